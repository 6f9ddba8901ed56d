/*
 * Shows the transition layout and, once its views are bound, cross-fades the parent layout's
 * background over 500 ms.
 */
package com.apps.embr.wristify.ui.base.legacy;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.base.BaseActivity;

@Deprecated
public class TransitionActivity extends BaseActivity {

    @BindView(R.id.parent)
    RelativeLayout parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
        ButterKnife.bind(this);

        // The cast needs the layout to give parent a transition drawable background, and any other
        // drawable throws here. Binding must come first or parent is still null.
        TransitionDrawable transition = (TransitionDrawable) parent.getBackground();
        transition.startTransition(500);
    }
}
