/*
 * Binds the adapter's view holder to its skip label: the constructor finds the required view with
 * id skip inside the holder's root and stores it in textView, and unbind nulls that field.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public class TutorialAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TutorialAdapter.ViewHolder target;

  public TutorialAdapter$ViewHolder_ViewBinding(TutorialAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.skip, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    TutorialAdapter.ViewHolder target = this.target;
    // The first unbind clears the target, so any later call ends here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
