package com.apps.embr.wristify.host;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.embr.wristify.R;

/**
 * The dashboard's settings page as a user works it: open the page, find a row by its title,
 * tap it.
 */
public final class Settings {

    private Settings() {
    }

    /** The toolbar's right icon leads page by page to settings, the dashboard's last page. */
    public static void open(Activity dashboard) {
        ViewPager pages = dashboard.findViewById(R.id.dashboard_pager);
        for (int taps = 0; pages.getCurrentItem() < 2 && taps < 2; taps++) {
            dashboard.findViewById(R.id.right_icon).performClick();
            Screens.idle(500);
        }
        if (pages.getCurrentItem() != 2) {
            throw new AssertionError("The settings page did not open");
        }
    }

    /** The row with that title, scrolling the list until it shows. */
    public static View row(Activity dashboard, String title) {
        RecyclerView list = dashboard.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        Screens.idle(100);
        for (int scrolls = 0; scrolls < 20; scrolls++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView rowTitle = list.getChildAt(i).findViewById(R.id.item_title);
                if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                    return list.getChildAt(i);
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            Screens.idle(100);
        }
        throw new AssertionError("no settings row " + title);
    }

    /** Taps the row after the time a user takes between taps (the page ignores taps within 600 ms). */
    public static void tap(Activity dashboard, String title) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        row(dashboard, title).performClick();
        Screens.idle(300);
    }
}
