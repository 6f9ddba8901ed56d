/*
 * Wires a DeviceUsageFragment to its layout. The constructor looks up each view under source,
 * stores it in the fragment's fields, attaches debounced click listeners that call fragment
 * methods, and reads two dimensions and a string from resources. Each clickable view is also kept
 * in a private field here, so that unbind can later remove its listener. unbind clears the
 * fragment's view fields and those listeners, and a second call throws IllegalStateException. The
 * findRequired helpers throw when an id is missing from source, so the layout must contain every
 * id listed.
 */
package com.apps.embr.wristify.ui.deviceusage;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.widgets.DayView;
import com.apps.embr.wristify.ui.widgets.circle.CircleView;
import com.google.android.material.button.MaterialButton;

public class DeviceUsageFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * cleared.
   */
  private DeviceUsageFragment target;

  /**
   * Only views that get a click listener have a field like this one; text views bound purely as
   * fields, such as hintTv, have none because unbind has no listener to remove from them.
   */
  private View view7f0a016c;

  private View view7f0a01dc;

  private View view7f0a0215;

  private View view7f0a008a;

  private View view7f0a021d;

  private View view7f0a005d;

  private View view7f0a013a;

  private View view7f0a0227;

  private View view7f0a023f;

  private View view7f0a0207;

  private View view7f0a00e8;

  private View view7f0a019b;

  private View view7f0a01d8;

  private View view7f0a01bf;

  /**
   * Views are bound in order, so an exception from a missing id part-way leaves the fields
   * assigned before it set on the fragment.
   */
  public DeviceUsageFragment_ViewBinding(final DeviceUsageFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message when the view is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.overlay, "field 'overlay' and method 'setOverLayClicked'");
    target.overlay = view;
    view7f0a016c = view;
    // The debouncing listener ignores a click that arrives while another debounced click is still
    // pending, so a rapid double tap calls the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOverLayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sync_tv, "field 'topSyncText' and method 'onClickSync'");
    target.topSyncText = Utils.castView(view, R.id.sync_tv, "field 'topSyncText'", TextView.class);
    view7f0a01dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSync();
      }
    });
    view = Utils.findRequiredView(source, R.id.today_btn, "field 'todayBtn' and method 'onClickToday'");
    target.todayBtn = Utils.castView(view, R.id.today_btn, "field 'todayBtn'", MaterialButton.class);
    view7f0a0215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam passes the clicked view as a TextView, which works because MaterialButton is a
        // TextView subclass.
        target.onClickToday(Utils.castParam(p0, "doClick", 0, "onClickToday", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.compare_btn, "field 'compareBtn' and method 'onClickCompare'");
    target.compareBtn = Utils.castView(view, R.id.compare_btn, "field 'compareBtn'", MaterialButton.class);
    view7f0a008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCompare(Utils.castParam(p0, "doClick", 0, "onClickCompare", 0, TextView.class));
      }
    });
    // These five views are read or updated by the fragment but not clicked, so they are assigned
    // directly and get no listener.
    target.baseLineValueTv = Utils.findRequiredViewAsType(source, R.id.baseline_value, "field 'baseLineValueTv'", TextView.class);
    target.bottomHeadingTv = Utils.findRequiredViewAsType(source, R.id.bottom_heading, "field 'bottomHeadingTv'", TextView.class);
    target.hintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hintTv'", TextView.class);
    target.syncNowTipTv = Utils.findRequiredViewAsType(source, R.id.sync_now_tip_tv, "field 'syncNowTipTv'", TextView.class);
    target.circleParent = Utils.findRequiredViewAsType(source, R.id.circle_parent, "field 'circleParent'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.top_circle, "field 'topCircle' and method 'onTopCircleClicked'");
    target.topCircle = Utils.castView(view, R.id.top_circle, "field 'topCircle'", CircleView.class);
    view7f0a021d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopCircleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_circle, "field 'bottomCircle' and method 'onBottomCircleClicked'");
    target.bottomCircle = Utils.castView(view, R.id.bottom_circle, "field 'bottomCircle'", CircleView.class);
    view7f0a005d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomCircleClicked();
      }
    });
    // The seven weekday views share onClickDay, which receives the clicked view cast to DayView;
    // their list field is filled separately at the end of the constructor.
    view = Utils.findRequiredView(source, R.id.monday, "method 'onClickDay'");
    view7f0a013a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDay(Utils.castParam(p0, "doClick", 0, "onClickDay", 0, DayView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tuesday, "method 'onClickDay'");
    view7f0a0227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDay(Utils.castParam(p0, "doClick", 0, "onClickDay", 0, DayView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wednesday, "method 'onClickDay'");
    view7f0a023f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDay(Utils.castParam(p0, "doClick", 0, "onClickDay", 0, DayView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.thursday, "method 'onClickDay'");
    view7f0a0207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDay(Utils.castParam(p0, "doClick", 0, "onClickDay", 0, DayView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.friday, "method 'onClickDay'");
    view7f0a00e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDay(Utils.castParam(p0, "doClick", 0, "onClickDay", 0, DayView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.saturday, "method 'onClickDay'");
    view7f0a019b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDay(Utils.castParam(p0, "doClick", 0, "onClickDay", 0, DayView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sunday, "method 'onClickDay'");
    view7f0a01d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDay(Utils.castParam(p0, "doClick", 0, "onClickDay", 0, DayView.class));
      }
    });
    // skip_tv is bound for its click only, and the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.skip_tv, "method 'skipTv'");
    view7f0a01bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipTv();
      }
    });
    // The list is built in Monday-to-Sunday order, so index 0 is Monday; this differs from the
    // Calendar.DAY_OF_WEEK numbering (Sunday = 1) that DayComparisonHelper uses for its array.
    target.days = Utils.listFilteringNull(Utils.<DayView>findRequiredViewAsType(source, R.id.monday, "field 'days'", DayView.class), Utils.<DayView>findRequiredViewAsType(source, R.id.tuesday, "field 'days'", DayView.class), Utils.<DayView>findRequiredViewAsType(source, R.id.wednesday, "field 'days'", DayView.class), Utils.<DayView>findRequiredViewAsType(source, R.id.thursday, "field 'days'", DayView.class), Utils.<DayView>findRequiredViewAsType(source, R.id.friday, "field 'days'", DayView.class), Utils.<DayView>findRequiredViewAsType(source, R.id.saturday, "field 'days'", DayView.class), Utils.<DayView>findRequiredViewAsType(source, R.id.sunday, "field 'days'", DayView.class));
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimension returns the value already converted to pixels for the device's display density.
    target.dayViewWidth = res.getDimension(R.dimen.day_view_width_normal);
    target.dayViewToExpand = res.getDimension(R.dimen.day_view_width_to_expand);
    // The string is read once at bind time and stored on the fragment.
    target.syncDataString = res.getString(R.string.sync_data);
  }

  @Override
  public void unbind() {
    DeviceUsageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above.
    this.target = null;

    // Nulling these fields means the fragment no longer holds references to the views of its
    // destroyed layout.
    target.overlay = null;
    target.topSyncText = null;
    target.todayBtn = null;
    target.compareBtn = null;
    target.baseLineValueTv = null;
    target.bottomHeadingTv = null;
    target.hintTv = null;
    target.syncNowTipTv = null;
    target.circleParent = null;
    target.topCircle = null;
    target.bottomCircle = null;
    target.days = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // the fragment reachable.
    view7f0a016c.setOnClickListener(null);
    view7f0a016c = null;
    view7f0a01dc.setOnClickListener(null);
    view7f0a01dc = null;
    view7f0a0215.setOnClickListener(null);
    view7f0a0215 = null;
    view7f0a008a.setOnClickListener(null);
    view7f0a008a = null;
    view7f0a021d.setOnClickListener(null);
    view7f0a021d = null;
    view7f0a005d.setOnClickListener(null);
    view7f0a005d = null;
    view7f0a013a.setOnClickListener(null);
    view7f0a013a = null;
    view7f0a0227.setOnClickListener(null);
    view7f0a0227 = null;
    view7f0a023f.setOnClickListener(null);
    view7f0a023f = null;
    view7f0a0207.setOnClickListener(null);
    view7f0a0207 = null;
    view7f0a00e8.setOnClickListener(null);
    view7f0a00e8 = null;
    view7f0a019b.setOnClickListener(null);
    view7f0a019b = null;
    view7f0a01d8.setOnClickListener(null);
    view7f0a01d8 = null;
    view7f0a01bf.setOnClickListener(null);
    view7f0a01bf = null;
  }
}
