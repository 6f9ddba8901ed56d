/*
 * Existing-user tutorial page, created for view type 1 and for any unlisted type. It passes its
 * ids to BaseStep and labels the skip button next.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial.views;

import android.content.Context;
import android.text.Html;

import com.apps.embr.wristify.R;

public class Step1 extends BaseStep {
    public Step1(Context context) {
        super(context);
    }

    /**
     * Replaces the plain setter so the detail string is parsed as HTML markup. It runs from
     * BaseStep.init, before this class's own fields are initialized.
     */
    public void setDetail() {
        String text = getContext().getString(getDetailText());
        detail.setText(Html.fromHtml(text));
    }

    public int getDetailText() {
        return R.string.tutorial_step_1_detail;
    }

    public int getHeadingText() {
        return R.string.tutorial_step_1_header;
    }

    @Override
    public int getPrimaryImageResourceId() {
        return R.drawable.step1;
    }

    @Override
    protected int getSkipButtonText() {
        return R.string.next;
    }
}
