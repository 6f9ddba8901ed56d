/*
 * Binds LoginActivity's views: the constructor looks up login_home, parent, guest and back into
 * the activity's fields and attaches debouncing click listeners that call onClickGuest,
 * onBackClicked, onClickMobile and onClickFB. The one-argument constructor uses the window's decor
 * view as the lookup root. unbind clears the fields and listeners and throws if the bindings were
 * already cleared, which is why showLoginOptions checks loginHome for null.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View guestView;
  private View backView;
  private View mobileView;
  private View facebookView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the layout lacks the id, so all six ids have to be present
    // in the bound layout.
    target.loginHome = Utils.findRequiredView(source, R.id.login_home, "field 'loginHome'");
    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
    view = Utils.findRequiredView(source, R.id.guest, "field 'guest' and method 'onClickGuest'");
    target.guest = view;
    guestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGuest();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onBackClicked'");
    // back is cast to ImageView, so the layout has to use that view type for this id.
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // The mobile and facebook views are wired only to click handlers and are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.mobile, "method 'onClickMobile'");
    mobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMobile();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "method 'onClickFB'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFB();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A null target marks an earlier unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginHome = null;
    target.parent = null;
    target.guest = null;
    target.back = null;

    guestView.setOnClickListener(null);
    guestView = null;
    backView.setOnClickListener(null);
    backView = null;
    mobileView.setOnClickListener(null);
    mobileView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
  }
}
