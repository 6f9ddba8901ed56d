/*
 * Supplies the pages of the onboarding tutorial, one page per position, from two fixed sequences.
 * A user type of 1 selects the five new-user pages, and any other value selects the welcome-back,
 * Step1 and Step2 pages. getItemViewType returns the position itself, so onCreateViewHolder gets
 * the position as its view type and maps it straight to a page class. onBindViewHolder only
 * attaches the shared click listener to each page's skip label.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.onboarding.tutorial.views.NewUserStep1;
import com.apps.embr.wristify.ui.onboarding.tutorial.views.NewUserStep2;
import com.apps.embr.wristify.ui.onboarding.tutorial.views.NewUserStep3;
import com.apps.embr.wristify.ui.onboarding.tutorial.views.NewUserStep4;
import com.apps.embr.wristify.ui.onboarding.tutorial.views.NewUserStep5;
import com.apps.embr.wristify.ui.onboarding.tutorial.views.Step1;
import com.apps.embr.wristify.ui.onboarding.tutorial.views.Step2;
import com.apps.embr.wristify.ui.onboarding.tutorial.views.WelcomeBackStep;
import com.apps.embr.wristify.util.Logger;

public final class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.ViewHolder> {

    /**
     * Holds one page view. The page must contain a TextView with id skip, which ButterKnife binds
     * into textView, and binding fails if that view is missing.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View parent;
        @BindView(R.id.skip)
        TextView  textView;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.parent = view;
        }
    }

    /**
     * Shared by the skip labels of all pages. When it is null, no click handler is attached.
     */
    private View.OnClickListener onClickListener;

    /**
     * screenSizes is the item count, and usrType selects the page sequence.
     */
    private int screenSizes,usrType;

    TutorialAdapter(View.OnClickListener onClickListener, int screenSizes, int userType) {
        this.onClickListener = onClickListener;
        this.screenSizes = screenSizes;
        this.usrType= userType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.DEBUG_LOG(getClass().getName()," onCreateViewHolder "+viewType);
        if(usrType!=1){
            return showExistingUserTutorial(parent, viewType);
        }else{
            return showNewUserTutorial(parent, viewType);
        }
    }

    /**
     * Maps view types to existing-user pages: 0 gives the welcome-back page, 2 gives Step2, and 1
     * or any other value gives Step1. For example, with an item count of 4, position 3 shows Step1
     * again.
     */
    private ViewHolder showExistingUserTutorial(ViewGroup parent, int viewType) {
        Logger.DEBUG_LOG(getClass().getName()," showExistingUserTutorial "+viewType);
        switch (viewType) {
            case 0:
                WelcomeBackStep welcomeBackStep = new WelcomeBackStep(parent.getContext());
                return new ViewHolder(welcomeBackStep);
            case 2:
                Step2 step2 = new Step2(parent.getContext());
                return new ViewHolder(step2);
            case 1:
            default:
                Step1 step1 = new Step1(parent.getContext());
                return new ViewHolder(step1);
        }
    }

    /**
     * Maps view types 0 through 4 onto NewUserStep1 through NewUserStep5. Any other value, such as
     * 5 with an item count of 6, falls back to NewUserStep1.
     */
    private ViewHolder showNewUserTutorial(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 4 :
                NewUserStep5 newUserStep5 = new NewUserStep5(parent.getContext());
                return new ViewHolder(newUserStep5);
            case 3 :
                NewUserStep4 newUserStep4 = new NewUserStep4(parent.getContext());
                return new ViewHolder(newUserStep4);
            case 2 :
                NewUserStep3 newUserStep3 = new NewUserStep3(parent.getContext());
                return new ViewHolder(newUserStep3);
            case 1 :
                NewUserStep2 newUserStep2 = new NewUserStep2(parent.getContext());
                return new ViewHolder(newUserStep2);
            case 0 :
            default:
                NewUserStep1 newUserStep1 = new NewUserStep1(parent.getContext());
                return new ViewHolder(newUserStep1);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Logger.DEBUG_LOG(getClass().getName()," onBindViewHolder "+position);
        // Every page's skip label gets this one handler, so the same listener receives taps from
        // all pages.
        if (onClickListener != null) {
            viewHolder.textView .setOnClickListener(onClickListener);
        }



    }

    @Override
    public int getItemCount() {
        // The count is not limited to the number of defined pages. Extra positions repeat the
        // fallback page of the chosen sequence.
        return screenSizes;
    }

    @Override
    public int getItemViewType(int position) {
        // The position doubles as the view type, which is the value the two show methods switch
        // on.
        return position;
    }

}
