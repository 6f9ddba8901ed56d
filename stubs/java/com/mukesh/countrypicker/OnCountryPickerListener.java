// Stand-in for country-picker's OnCountryPickerListener (com.mukesh.countrypicker), a UI library
// that the registry does not serve.
package com.mukesh.countrypicker;

public interface OnCountryPickerListener {

    void onSelectCountry(Country country);
}
