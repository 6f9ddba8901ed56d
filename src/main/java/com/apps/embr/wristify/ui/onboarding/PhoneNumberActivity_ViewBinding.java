/*
 * Wires PhoneNumberActivity's Next and Back views with ButterKnife on top of the base binding. The
 * superclass constructor binds the shared phone-entry views first. This class then looks up the
 * Next TextView and the Back view and attaches debounced click handlers that call the activity.
 * unbind() reverses this and then calls the base unbind, so one call clears both levels.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class PhoneNumberActivity_ViewBinding extends PhoneNumberBaseActivity_ViewBinding {
  private PhoneNumberActivity target;

  private View view7f0a015b;

  private View view7f0a0051;

  @UiThread
  public PhoneNumberActivity_ViewBinding(PhoneNumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneNumberActivity_ViewBinding(final PhoneNumberActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a missing Next view fails when the
    // binding is made rather than on click.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClickNext'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    view7f0a015b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view7f0a0051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneNumberActivity target = this.target;
    // A second unbind throws; the listeners are removed here before super.unbind() clears the base
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;

    view7f0a015b.setOnClickListener(null);
    view7f0a015b = null;
    view7f0a0051.setOnClickListener(null);
    view7f0a0051 = null;

    super.unbind();
  }
}
