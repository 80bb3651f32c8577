/*
 * Connects TopLoginActivity's seven view fields to their layout ids and routes clicks on the four
 * clickable views to onViewClicked through DebouncingOnClickListener. The clickable views are kept
 * in their own fields so unbind can remove their listeners after nulling the activity's fields.
 * unbind on an already cleared binding throws IllegalStateException.
 */
package com.sytador.jxn.ui.activity.topaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytador.jxn.R;

public class TopLoginActivity_ViewBinding implements Unbinder {
  private TopLoginActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View forgetPwdBtnView;

  private View loginBtnView;

  private View changeSchoolView;

  private View btnBackJxnView;

  @UiThread
  public TopLoginActivity_ViewBinding(TopLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopLoginActivity_ViewBinding(final TopLoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the typed field, stored for
    // unbind and given the listener.
    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'account'", TextInputEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'password'", TextInputEditText.class);
    // The description names both the field and the method, so the exception for a missing view
    // says what needed it.
    view = Utils.findRequiredView(source, R.id.forgetPwd_btn, "field 'forgetPwdBtn' and method 'onViewClicked'");
    target.forgetPwdBtn = Utils.castView(view, R.id.forgetPwd_btn, "field 'forgetPwdBtn'", TextView.class);
    forgetPwdBtnView = view;
    // The debouncing listener keeps a quick double tap from running onViewClicked twice, for
    // example starting two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_school, "field 'changeSchool' and method 'onViewClicked'");
    target.changeSchool = Utils.castView(view, R.id.change_school, "field 'changeSchool'", TextView.class);
    changeSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_jxn, "field 'btnBackJxn' and method 'onViewClicked'");
    target.btnBackJxn = Utils.castView(view, R.id.btn_back_jxn, "field 'btnBackJxn'", TextView.class);
    btnBackJxnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopLoginActivity target = this.target;
    // target is nulled first, so a second unbind throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.account = null;
    target.password = null;
    target.forgetPwdBtn = null;
    target.loginBtn = null;
    target.changeSchool = null;
    target.btnBackJxn = null;

    // Listeners are removed so the views no longer hold a reference that calls back into the
    // released activity.
    forgetPwdBtnView.setOnClickListener(null);
    forgetPwdBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    changeSchoolView.setOnClickListener(null);
    changeSchoolView = null;
    btnBackJxnView.setOnClickListener(null);
    btnBackJxnView = null;
  }
}
