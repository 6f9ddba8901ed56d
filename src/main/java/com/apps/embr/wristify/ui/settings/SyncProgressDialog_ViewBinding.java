/*
 * Connects a SyncProgressDialog's progress bar and title text fields to views in its layout, and
 * clears them again on unbind.
 */
package com.apps.embr.wristify.ui.settings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apps.embr.wristify.R;

public final class SyncProgressDialog_ViewBinding implements Unbinder {
    private SyncProgressDialog target;

    public SyncProgressDialog_ViewBinding(SyncProgressDialog target) {
        // With no explicit root, the dialog window's decor view is searched, so the dialog's
        // content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SyncProgressDialog_ViewBinding(SyncProgressDialog target, View source) {
        this.target = target;

        // Throws when a view id is absent or the view has another type, rather than leaving the
        // field null.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        SyncProgressDialog target = this.target;
        // Because target is cleared first, a second unbind fails with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.titleTextView = null;
    }
}
