/*
 * Parses feet-and-inches height strings, formats numbers, title-cases names and applies typeface
 * or size spans to text. convertHeightInches relies on getHeightFeet and getHeightInches, which
 * both locate the first apostrophe, so input must look like 5'11'' with both signs present.
 */
package com.apps.embr.wristify.util

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan

import com.apps.embr.wristify.application.EmbrApplication

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

import java.text.DecimalFormat

object StringUtil {
    const val HEIGHT_FEET_SIGN = "'"
    /**
     * indexOf with this finds the first pair of adjacent apostrophes, which in 5'11'' is at index
     * 4.
     */
    const val HEIGHT_INCHES_SIGN = "''"

    @JvmStatic
    fun getHeightFeet(stHeight: String?): String? {
        if (TextUtils.isEmpty(stHeight)) {
            return null
        }
        val height = stHeight as String
        val feetSignIndex = height.indexOf(HEIGHT_FEET_SIGN)
        var feet: String? = null
        if (feetSignIndex != -1) {
            // For 5'11'' the first apostrophe is at 1, giving "5"; with no apostrophe the result
            // is null.
            feet = height.substring(0, feetSignIndex)
        }
        return feet
    }

    @JvmStatic
    fun getHeightInches(strHeight: String?): String? {
        if (TextUtils.isEmpty(strHeight)) {
            return null
        }
        val height = strHeight as String
        val feetSignIndex = height.indexOf(HEIGHT_FEET_SIGN)
        val inchesSignIndex = height.indexOf(HEIGHT_INCHES_SIGN)
        var stInches: String? = null
        if (feetSignIndex != -1) {
            // For 5'11'' the indexes are 1 and 4, so substring(2, 4) gives "11"; a single sign
            // with no double sign leaves an end of -1, which substring rejects by throwing.
            stInches = height.substring(feetSignIndex + 1, inchesSignIndex)
        }
        return stInches
    }

    @JvmStatic
    fun convertHeightInches(strHeight: String?): String? {
        if (TextUtils.isEmpty(strHeight)) {
            return null
        }
        if (strHeight != null) {
            // !! throws if either part is null; 5'11'' gives 5*12 + 11 = 71, formatted as "71",
            // and fractional feet keep up to two decimals.
            val feet = getHeightFeet(strHeight)!!.toDouble()
            val inches = getHeightInches(strHeight)!!.toInt()
            val myFormatter = DecimalFormat("#.##")
            return myFormatter.format((feet * 12) + inches)
        }
        return null
    }

    @JvmStatic
    fun toStringTrimmed(number: Double): String {
        // Drops a zero fraction and keeps at most one decimal: 3.0 gives "3", 2.46 gives "2.5".
        val myFormatter = DecimalFormat("0.#")
        return myFormatter.format(number)
    }

    @JvmStatic
    fun titleCase(str: String?): String? {
        if (str == null) {
            return null
        }
        var b = StringBuilder()
        var capitalize = true
        for (c in str.toCharArray()) {
            val converted = if (capitalize) {
                c.toTitleCase()
            } else {
                c.toLowerCase()
            }
            b.append(converted)
            // A letter is capitalised only at the start or after a space, apostrophe, hyphen or
            // slash, and others are lowered, so o'neil-SMITH becomes O'Neil-Smith.
            capitalize = " '-/".indexOf(converted) >= 0
        }
        return b.toString()
    }

    @JvmStatic
    @JvmOverloads
    fun bold(string: String, startIndex: Int, endIndex: Int, customSpan: CalligraphyTypefaceSpan? = null): SpannableString {
        // Copies the text into a new SpannableString, whereas the Spannable overload marks the
        // caller's object in place; INCLUSIVE_INCLUSIVE makes text inserted at either end take the
        // span too.
        val result = SpannableString(string)
        result.setSpan(
                customSpan
                        ?: CalligraphyTypefaceSpan(
                                TypefaceUtils.load(EmbrApplication.getContext().assets, "fonts/CenturyGothicPro-Bold.otf")
                        ),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return result
    }

    @JvmStatic
    @JvmOverloads
    fun bold(span: Spannable, startIndex: Int, endIndex: Int, customSpan: CalligraphyTypefaceSpan? = null): Spannable {
        span.setSpan(
                customSpan
                        ?: CalligraphyTypefaceSpan(
                                TypefaceUtils.load(EmbrApplication.getContext().assets, "fonts/CenturyGothicPro-Bold.otf")
                        ),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return span
    }

    @JvmStatic
    fun size(span: Spannable, startIndex: Int, endIndex: Int, sizeValue: Int): Spannable {
        // dip=false makes sizeValue a size in pixels, not dp.
        span.setSpan(
                AbsoluteSizeSpan(sizeValue, false),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return span
    }
}
