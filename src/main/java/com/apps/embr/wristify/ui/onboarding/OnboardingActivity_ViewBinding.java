/*
 * Connects OnboardingActivity's annotated fields and handlers to views found under a root view,
 * and detaches them again in unbind. Each view is looked up as required, so a missing id fails at
 * bind time with a message naming the field or method. Views that receive a listener are also kept
 * in the view7f0a… fields so that unbind can remove exactly those listeners, and the inherited
 * fields are bound and cleared by the parent binding.
 */
package com.apps.embr.wristify.ui.onboarding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.ui.widgets.PinEntryEditText;

public class OnboardingActivity_ViewBinding extends PhoneNumberBaseActivity_ViewBinding
{
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    private OnboardingActivity target;

    private View view7f0a01f3;

    private View view7f0a015b;

    private View view7f0a00ce;

    private TextWatcher view7f0a00ceTextWatcher;

    private View view7f0a0051;

    private View view7f0a01bd;

    public OnboardingActivity_ViewBinding(OnboardingActivity target)
    {
        // Binds against the window's decor view, so the layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public OnboardingActivity_ViewBinding(final OnboardingActivity target, View source)
    {
        // The parent binding fills in the inherited fields before this class binds its own.
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.terms, "field 'terms' and method 'onTermsCheckChange'");
        target.terms = Utils.castView(view, R.id.terms, "field 'terms'", CheckBox.class);
        view7f0a01f3 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1)
            {
                // The new checked state is ignored, because the handler re-reads the checkbox
                // itself.
                target.onTermsCheckChange();
            }
        });
        target.termsText = Utils.findRequiredViewAsType(source, R.id.terms_text, "field 'termsText'", TextView.class);
        target.emailLayout = Utils.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
        target.dateLayout = Utils.findRequiredView(source, R.id.date_layout, "field 'dateLayout'");
        target.genderLayout = Utils.findRequiredView(source, R.id.gender_layout, "field 'genderLayout'");
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClickNext'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        view7f0a015b = view;
        // The debouncing listener collapses rapid repeated taps on next into one call.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickNext(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'onEmailChange'");
        target.email = Utils.castView(view, R.id.email, "field 'email'", EditText.class);
        view7f0a00ce = view;
        // Kept in a field so that unbind can remove this exact watcher instance.
        view7f0a00ceTextWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                // Only onTextChanged forwards; the other two callbacks are no-ops.
                target.onEmailChange();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
            }

            @Override
            public void afterTextChanged(Editable p0)
            {
            }
        };
        ((TextView) view).addTextChangedListener(view7f0a00ceTextWatcher);
        target.birthYearEt = Utils.findRequiredViewAsType(source, R.id.birthyear_et, "field 'birthYearEt'", PinEntryEditText.class);
        target.genderNumberPicker = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderNumberPicker'", NumberPickerView.class);
        // Back and skip have handlers but no fields in the activity.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClickBack'");
        view7f0a0051 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.skip, "method 'onClickSkip'");
        view7f0a01bd = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickSkip(p0);
            }
        });
    }

    /**
     * Clears the activity's fields first, then removes each listener, then lets the parent clear
     * its own bindings.
     */
    @Override
    public void unbind()
    {
        OnboardingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.terms = null;
        target.termsText = null;
        target.emailLayout = null;
        target.dateLayout = null;
        target.genderLayout = null;
        target.next = null;
        target.email = null;
        target.birthYearEt = null;
        target.genderNumberPicker = null;

        ((CompoundButton) view7f0a01f3).setOnCheckedChangeListener(null);
        view7f0a01f3 = null;
        view7f0a015b.setOnClickListener(null);
        view7f0a015b = null;
        ((TextView) view7f0a00ce).removeTextChangedListener(view7f0a00ceTextWatcher);
        view7f0a00ceTextWatcher = null;
        view7f0a00ce = null;
        view7f0a0051.setOnClickListener(null);
        view7f0a0051 = null;
        view7f0a01bd.setOnClickListener(null);
        view7f0a01bd = null;

        super.unbind();
    }
}
