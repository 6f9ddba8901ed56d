package com.apps.embr.wristify.host;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.embr.wristify.R;

/** What a user does to reach a row of the dashboard's settings page and tap it. */
public final class SettingsRows {

    private SettingsRows() {
    }

    /**
     * On the dashboard: taps the settings icon until the settings page shows, scrolls to the row
     * titled label and taps it.
     */
    public static void click(Activity dashboard, String label) {
        ViewPager pages = dashboard.findViewById(R.id.dashboard_pager);
        for (int taps = 0; pages.getCurrentItem() < 2 && taps < 2; taps++) {
            dashboard.findViewById(R.id.right_icon).performClick();
            Screens.idle(500);
        }
        if (pages.getCurrentItem() != 2) {
            throw new AssertionError("The settings page did not open");
        }
        RecyclerView list = dashboard.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.idle(100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView title = row == null ? null : row.itemView.findViewById(R.id.item_title);
            if (title != null && label.contentEquals(title.getText())) {
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("No settings row " + label);
    }
}
