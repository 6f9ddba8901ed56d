// Stand-in for country-picker's CountryPicker (com.mukesh.countrypicker), a UI library that the
// registry does not serve. The countries are java.util.Locale's ISO countries; their dial codes
// come from libphonenumber (countries without one are left out). showDialog lists them in a
// dialog; a tap hands the country to the listener.
package com.mukesh.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {

    private static final int SORT_BY_NAME = 1;
    private static final int SORT_BY_ISO = 2;
    private static final int SORT_BY_DIAL_CODE = 3;

    private final Context context;
    private final OnCountryPickerListener listener;
    private final List<Country> countries;

    private CountryPicker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        countries = allCountries();
        Comparator<Country> order = null;
        if (builder.sortBy == SORT_BY_NAME) {
            order = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        } else if (builder.sortBy == SORT_BY_ISO) {
            order = (a, b) -> a.getCode().compareTo(b.getCode());
        } else if (builder.sortBy == SORT_BY_DIAL_CODE) {
            order = (a, b) -> Integer.compare(Integer.parseInt(a.getDialCode().substring(1)),
                    Integer.parseInt(b.getDialCode().substring(1)));
        }
        if (order != null) {
            Collections.sort(countries, order);
        }
    }

    private static List<Country> allCountries() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            int dialCode = phoneNumberUtil.getCountryCodeForRegion(code);
            if (dialCode != 0) {
                countries.add(new Country(code, new Locale("", code).getDisplayCountry(), "+" + dialCode));
            }
        }
        return countries;
    }

    /**
     * The country of the SIM card, or null without a SIM or for an unknown country.
     */
    public Country getCountryFromSIM() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return null;
        }
        String iso = telephonyManager.getSimCountryIso();
        if (!TextUtils.isEmpty(iso)) {
            for (Country country : countries) {
                if (country.getCode().equalsIgnoreCase(iso)) {
                    return country;
                }
            }
        }
        return null;
    }

    public void showDialog(@NonNull FragmentManager supportFragmentManager) {
        CountryDialog dialog = new CountryDialog();
        dialog.picker = this;
        dialog.show(supportFragmentManager, "COUNTRY_PICKER");
    }

    /**
     * The list of countries, name and dial code on each row.
     */
    public static class CountryDialog extends DialogFragment {

        CountryPicker picker;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<Country> countries = picker != null ? picker.countries : allCountries();
            String[] rows = new String[countries.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = countries.get(i).getName() + "  " + countries.get(i).getDialCode();
            }
            return new AlertDialog.Builder(requireContext())
                    .setItems(rows, (dialog, which) -> {
                        if (picker != null && picker.listener != null) {
                            picker.listener.onSelectCountry(countries.get(which));
                        }
                    })
                    .create();
        }
    }

    public static class Builder {

        private Context context;
        private OnCountryPickerListener listener;
        private int sortBy;

        public Builder with(@NonNull Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(@NonNull OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 0 keeps ISO order; 1 sorts by name, 2 by ISO code, 3 by dial code.
         */
        public Builder sortBy(int sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
