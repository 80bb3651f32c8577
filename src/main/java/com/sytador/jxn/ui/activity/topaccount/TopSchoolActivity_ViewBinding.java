/*
 * ButterKnife binding for TopSchoolActivity. The constructor finds each @BindView view under the
 * source view, assigns it to the activity's field, and attaches debouncing click listeners to the
 * three @OnClick views, which all route to onViewClicked. The required-view lookups throw if an id
 * is absent or has the wrong type. unbind reverses all of this: it nulls the fields and detaches
 * the listeners, and it throws if called a second time.
 */
package com.sytador.jxn.ui.activity.topaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytador.jxn.R;

public class TopSchoolActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings have already been cleared.
   */
  private TopSchoolActivity target;

  /**
   * The three clickable views are kept so unbind can remove the listeners that reference target.
   */
  private View ibtnCheckSchoolCodeView;
  private View btnConfirmView;
  private View tvBackJxnView;

  @UiThread
  public TopSchoolActivity_ViewBinding(TopSchoolActivity target) {
    // Uses the window's decor view as the root, so the views inflated by setContentView in
    // onCreate can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopSchoolActivity_ViewBinding(final TopSchoolActivity target, View source) {
    this.target = target;

    View view;
    target.ivSchoolLogo = Utils.findRequiredViewAsType(source, R.id.iv_school_logo, "field 'ivSchoolLogo'", ImageView.class);
    target.tvSchoolCodeHint = Utils.findRequiredViewAsType(source, R.id.tv_school_code_hint, "field 'tvSchoolCodeHint'", TextView.class);
    target.edInputSchoolCode = Utils.findRequiredViewAsType(source, R.id.ed_input_school_code, "field 'edInputSchoolCode'", EditText.class);
    // A single lookup serves both the field and the click listener; the type cast to Button is
    // checked separately.
    view = Utils.findRequiredView(source, R.id.ibtn_check_school_code, "field 'ibtnCheckSchoolCode' and method 'onViewClicked'");
    target.ibtnCheckSchoolCode = Utils.castView(view, R.id.ibtn_check_school_code, "field 'ibtnCheckSchoolCode'", Button.class);
    ibtnCheckSchoolCodeView = view;
    // The debouncing listener drops repeat taps arriving in quick succession, so one tap yields
    // one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlSchoolCode = Utils.findRequiredViewAsType(source, R.id.rl_school_code, "field 'rlSchoolCode'", RelativeLayout.class);
    // Bound as a plain View, so no cast is needed.
    target.vvLineOne = Utils.findRequiredView(source, R.id.vv_line_one, "field 'vvLineOne'");
    target.tvCheckInfo = Utils.findRequiredViewAsType(source, R.id.tv_check_info, "field 'tvCheckInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvSystemName = Utils.findRequiredViewAsType(source, R.id.tv_system_name, "field 'tvSystemName'", TextView.class);
    target.appCompanName = Utils.findRequiredViewAsType(source, R.id.app_compan_name, "field 'appCompanName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back_jxn, "field 'tvBackJxn' and method 'onViewClicked'");
    target.tvBackJxn = Utils.castView(view, R.id.tv_back_jxn, "field 'tvBackJxn'", TextView.class);
    tvBackJxnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.pb_check_loading = Utils.findRequiredViewAsType(source, R.id.pb_check_loading, "field 'pb_check_loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopSchoolActivity target = this.target;
    // A second unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSchoolLogo = null;
    target.tvSchoolCodeHint = null;
    target.edInputSchoolCode = null;
    target.ibtnCheckSchoolCode = null;
    target.rlSchoolCode = null;
    target.vvLineOne = null;
    target.tvCheckInfo = null;
    target.btnConfirm = null;
    target.tvSystemName = null;
    target.appCompanName = null;
    target.tvBackJxn = null;
    target.pb_check_loading = null;

    // Clearing the listeners drops the anonymous classes' captured reference to target.
    ibtnCheckSchoolCodeView.setOnClickListener(null);
    ibtnCheckSchoolCodeView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    tvBackJxnView.setOnClickListener(null);
    tvBackJxnView = null;
  }
}
