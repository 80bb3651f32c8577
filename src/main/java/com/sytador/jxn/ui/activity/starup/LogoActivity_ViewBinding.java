/*
 * Connects LogoActivity's clLogo field to the ConstraintLayout with id cl_logo, looked up in the
 * window's decor view unless another source view is given. unbind clears the field and the target,
 * and calling it twice throws IllegalStateException.
 */
package com.sytador.jxn.ui.activity.starup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytador.jxn.R;

public class LogoActivity_ViewBinding implements Unbinder {
  private LogoActivity target;

  @UiThread
  public LogoActivity_ViewBinding(LogoActivity target) {
    // The decor view holds cl_logo only after setContentView, so this must run after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoActivity_ViewBinding(LogoActivity target, View source) {
    this.target = target;

    target.clLogo = Utils.findRequiredViewAsType(source, R.id.cl_logo, "field 'clLogo'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clLogo = null;
  }
}
