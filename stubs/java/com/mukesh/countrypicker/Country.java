// Stand-in for country-picker's Country (com.mukesh.countrypicker), a UI library that the registry
// does not serve: a country's ISO code, its name in the default locale and its dial code ("+44").
// There is no flag art: every country shows the platform's map icon.
package com.mukesh.countrypicker;

public class Country {

    private final String code;
    private final String name;
    private final String dialCode;

    Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * A drawable resource id.
     */
    public int getFlag() {
        return android.R.drawable.ic_dialog_map;
    }
}
