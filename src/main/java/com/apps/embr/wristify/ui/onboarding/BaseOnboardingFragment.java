/*
 * Base for onboarding fragments that extends BaseFragment; its onCreateView and onCreate overrides
 * only call the superclass, so subclasses get BaseFragment's behaviour unchanged.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.embr.wristify.ui.base.BaseFragment;

public class BaseOnboardingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
