package com.apps.embr.wristify.host;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.embr.wristify.R;

/** What a user does to reach a row of the dashboard's settings page and tap it. */
public final class SettingsRows {

    private SettingsRows() {
    }

    /**
     * From the dashboard's device page: taps the settings icon, scrolls to the row titled label
     * and taps it.
     */
    public static void click(Activity dashboard, String label) {
        RecyclerView list = dashboard.findViewById(R.id.recycler_view);
        if (!list.isShown()) {
            dashboard.findViewById(R.id.right_icon).performClick();
            Screens.idle(500);
        }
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
