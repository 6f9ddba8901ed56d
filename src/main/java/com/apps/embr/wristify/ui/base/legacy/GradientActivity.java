/*
 * Demo screen that binds a GradientView and drives it from two buttons: start switches the view to
 * mode 2 and runs its forward animation, and stop runs its backward animation. Two private helpers
 * build cross-fading TransitionDrawables from gradient pairs, one right away and one after a
 * one-second timer. Both keep their drawables in the step fields. Colors for every gradient are
 * resolved through getColorRes.
 */
package com.apps.embr.wristify.ui.base.legacy;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.ui.base.BaseActivity;
import com.apps.embr.wristify.ui.widgets.gradient.GradientView;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

@Deprecated
public class GradientActivity extends BaseActivity {

    @BindView(R.id.gradient_view)
    GradientView gradientView;
    RelativeLayout mRL;
    /**
     * Duration in milliseconds handed to startTransition, so 1000 gives a one-second cross-fade.
     */
    private int mInterval = 1000;
    private TransitionDrawable step1;
    private TransitionDrawable step2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradient);
        ButterKnife.bind(this);

    }

    private void initObservable() {

        // The timer waits off the main thread and then delivers on the main thread, because the
        // drawable work that follows touches resources used by views.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) throws Exception {
                        // Observable.timer emits a single value of 0, so this always logs 0.
                        Logger.LOG_E("LONG -->" + l + " ");
                        Logger.LOG_E(getClass().getName() + " :: " + System.currentTimeMillis());
                        GradientDrawable a = ViewUtil.getLinearGradient(getColorRes(R.color.cool_bottom_left),
                                getColorRes(R.color.cooling_color));

                        GradientDrawable b = ViewUtil.getLinearGradient(getColorRes(R.color.cool_bottom_left),
                                getColorRes(R.color.cool_bottom_left));

                        Drawable[] layers = new Drawable[2];
                        layers[0] = a;
                        layers[1] = b;
                        // A TransitionDrawable fades from layer 0 to layer 1. Here that runs from
                        // the cooling gradient to a solid bottom-left color.
                        step2 = new TransitionDrawable(layers);
                        step2.startTransition(mInterval);


                    }
                });

    }

    /**
     * Resolves a color resource id to its packed ARGB int using the application context, not this
     * activity.
     */
    private int getColorRes(@ColorRes int id) {
        return EmbrApplication.getContext().getResources().getColor(id);
    }

    private void initAnim() {

        // create the transition layers
        GradientDrawable a = ViewUtil.getLinearGradient(getColorRes(R.color.cooling_color),
                getColorRes(R.color.cooling_color));

        GradientDrawable b = ViewUtil.getLinearGradient(getColorRes(R.color.cool_bottom_left),
                getColorRes(R.color.cooling_color));

        Drawable[] layers = new Drawable[2];
        layers[0] = a;
        layers[1] = b;
        // Built but not started, so it shows layer 0 until startTransition is called on it.
        step1 = new TransitionDrawable(layers);


    }

    @OnClick(R.id.start)
    void onClickStart() {
        // The mode is set before forwardAnim so that the animation runs in mode 2.
        gradientView.setMode(2);
        gradientView.forwardAnim();
    }
    @OnClick(R.id.stop)
    void onClickReverse() {
        gradientView.backwardAnim();
    }

    /**
     * Toggles the mode: 1 becomes 2, and any other value, such as 2 or 0, becomes 1.
     */
    void onClick() {
        if (gradientView.getModeAnim() == 1)
            gradientView.setMode(2);
        else gradientView.setMode(1);
    }

}
