/*
 * Binds DashboardActivity's toolbar and pager fields, sends clicks on the toolbar, back, skip and
 * right-icon views to the activity's handlers, and reads a dimension into its width field. Each
 * clickable view is kept in its own field so unbind can detach its listener. Unbind nulls the view
 * fields, leaving the primitive width as it is.
 */
package com.apps.embr.wristify.ui.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.widgets.CustomViewPager;
import com.apps.embr.wristify.ui.widgets.Toolbar;

public final class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  private View toolbarClickView;

  private View backClickView;

  private View skipClickView;

  private View rightIconClickView;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar is both a bound field and a click target, so it is looked up once, cast, and
    // stored for unbind.
    view = Utils.findRequiredView(source, R.id.toolbar_view, "field 'toolbar' and method 'toolBarClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar_view, "field 'toolbar'", Toolbar.class);
    toolbarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toolBarClicked();
      }
    });
    // The pager is only assigned to a field and gets no click listener.
    target.dashboardPager = Utils.findRequiredViewAsType(source, R.id.dashboard_pager, "field 'dashboardPager'", CustomViewPager.class);
    // Back, skip and the right icon have handlers but no fields in the activity. They are held
    // here only to remove their listeners later.
    view = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "method 'skipClicked'");
    skipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.skipClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIconClicked'");
    rightIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.rightIconClicked();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimension returns pixels as a float, scaled by screen density. For example, 10dp on a
    // density 3.0 screen gives 30.0.
    target.width = res.getDimension(R.dimen.dp_30);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only object fields are cleared. The width value read at bind time stays on the activity.
    target.toolbar = null;
    target.dashboardPager = null;

    toolbarClickView.setOnClickListener(null);
    toolbarClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    skipClickView.setOnClickListener(null);
    skipClickView = null;
    rightIconClickView.setOnClickListener(null);
    rightIconClickView = null;
  }
}
