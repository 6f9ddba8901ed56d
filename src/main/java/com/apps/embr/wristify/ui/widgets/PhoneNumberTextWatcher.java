package com.apps.embr.wristify.ui.widgets;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;

/**
 * Keeps the country's dialing code at the start of the phone field and formats the digits typed
 * after it, e.g. "+1 555-123-4567". Digits pasted over or typed into the code are kept as the
 * number after it. Until a dialing code is set, the text is left alone.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
    private final TextInputEditText editText;
    private String dialingCode;
    private boolean selfChange;

    public PhoneNumberTextWatcher(TextInputEditText editText) {
        this.editText = editText;
    }

    /**
     * Only stores the code; the caller puts it into the field.
     */
    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The cursor stays after the same number of digits of the number as before formatting, and
     * never moves into the dialing code.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange || TextUtils.isEmpty(dialingCode)) return;
        String text = s.toString();
        String rest = getTextAfterDialingCode(text);
        String formatted = format(digitsOf(rest));
        if (formatted.equals(text)) return;

        int cursor = editText.getSelectionEnd();
        int digitsBeforeCursor = cursor < 0 ? Integer.MAX_VALUE
                : digitsOf(text.substring(text.length() - rest.length(), Math.max(cursor, text.length() - rest.length()))).length();

        selfChange = true;
        s.replace(0, s.length(), formatted);
        selfChange = false;

        int position = dialingCode.length();
        for (int digits = 0; position < formatted.length() && digits < digitsBeforeCursor; position++) {
            if (Character.isDigit(formatted.charAt(position))) digits++;
        }
        editText.setSelection(Math.min(position, s.length()));
    }

    /**
     * When the text no longer starts with the code, whatever part of the code is left at the
     * start is dropped, so "+ 555" with code "+1" leaves " 555".
     */
    private String getTextAfterDialingCode(String text) {
        int common = 0;
        while (common < text.length() && common < dialingCode.length()
                && text.charAt(common) == dialingCode.charAt(common)) {
            common++;
        }
        return text.substring(common);
    }

    private static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) digits.append(text.charAt(i));
        }
        return digits.toString();
    }

    /**
     * A number the formatter cannot place yet (it then hands back the raw input) is shown as the
     * code, a space and the digits, e.g. "+1 55512".
     */
    private String format(String digits) {
        if (digits.isEmpty()) return dialingCode;
        String formatted = PhoneNumberUtils.formatNumber(dialingCode + digits, Locale.getDefault().getCountry());
        if (formatted == null || !formatted.startsWith(dialingCode + " ")) {
            return dialingCode + " " + digits;
        }
        return formatted;
    }
}
