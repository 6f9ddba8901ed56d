/*
 * Binds the shared phone-entry views of PhoneNumberBaseActivity with ButterKnife. Each required
 * view is looked up under the given root and stored in the activity's fields. The flag image and
 * the arrow next to it both call onCountryFlagClicked through debounced listeners. unbind() nulls
 * those fields and detaches the listeners, and it may run only once per binding.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.widgets.PinEntryEditText;
import com.apps.embr.wristify.ui.widgets.Toolbar;
import com.google.android.material.textfield.TextInputEditText;

public class PhoneNumberBaseActivity_ViewBinding implements Unbinder {
  private PhoneNumberBaseActivity target;

  private View view7f0a00a0;

  private View view7f0a00e5;

  @UiThread
  public PhoneNumberBaseActivity_ViewBinding(PhoneNumberBaseActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneNumberBaseActivity_ViewBinding(final PhoneNumberBaseActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'toolbar'", Toolbar.class);
    target.phoneLayout = Utils.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout'");
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneNumber'", TextInputEditText.class);
    target.pinCode = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'pinCode'", PinEntryEditText.class);
    target.verificationLayout = Utils.findRequiredView(source, R.id.verification_layout, "field 'verificationLayout'");
    // One lookup serves both the countryFlag field and its click handler; castView throws if the
    // view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.country_flag, "field 'countryFlag' and method 'onCountryFlagClicked'");
    target.countryFlag = Utils.castView(view, R.id.country_flag, "field 'countryFlag'", ImageView.class);
    view7f0a00a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryFlagClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flag_down_arrow, "method 'onCountryFlagClicked'");
    view7f0a00e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryFlagClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneNumberBaseActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.phoneLayout = null;
    target.phoneNumber = null;
    target.pinCode = null;
    target.verificationLayout = null;
    target.countryFlag = null;

    // The listeners are detached so these views no longer reference the activity through them.
    view7f0a00a0.setOnClickListener(null);
    view7f0a00a0 = null;
    view7f0a00e5.setOnClickListener(null);
    view7f0a00e5 = null;
  }
}
