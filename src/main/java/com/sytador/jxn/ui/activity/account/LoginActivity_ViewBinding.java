/*
 * Wires LoginActivity's views and clicks for ButterKnife. The constructor finds each required view
 * in the source tree and casts it into the activity's fields. It also attaches a
 * DebouncingOnClickListener that forwards all three clickable views to onViewClicked. Those views
 * are kept so unbind can detach their listeners; unbind then nulls the activity's fields and may
 * run only once.
 */
package com.sytador.jxn.ui.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytador.jxn.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View tvTopLoginView;
    private View tvForgetPwdView;
    private View loginBtnView;

    /**
     * Searches from the window's decor view, so it must run after setContentView has inflated the
     * layout.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or has another view type, so a layout
        // missing any of these ids fails at bind time.
        target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", TextInputEditText.class);
        target.etLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'etLoginPwd'", TextInputEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_top_login, "field 'tvTopLogin' and method 'onViewClicked'");
        target.tvTopLogin = Utils.castView(view, R.id.tv_top_login, "field 'tvTopLogin'", TextView.class);
        tvTopLoginView = view;
        // Debounced, so a repeat click arriving before the listener is re-enabled is ignored
        // instead of reaching onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onViewClicked'");
        target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
        tvForgetPwdView = view;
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
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etAccount = null;
        target.etLoginPwd = null;
        target.tvTopLogin = null;
        target.tvForgetPwd = null;
        target.loginBtn = null;

        tvTopLoginView.setOnClickListener(null);
        tvTopLoginView = null;
        tvForgetPwdView.setOnClickListener(null);
        tvForgetPwdView = null;
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
    }
}
