/*
 * Checks HintsBL's choice of message through getHint alone. One test puts a profile in the session
 * and builds hints with one rule each, then counts which messages come back over twelve calls; the
 * other checks the order in which weighted hints take turns. Each hint's message is its own map
 * key, so a returned string names the rule that let it through. Dates are built relative to the
 * current year so the ranges hold in any year.
 */
package com.apps.embr.wristify.data.firebase;

import static org.junit.Assert.assertEquals;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.Hint;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.data.model.WaveForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Which hints the usage page may show for today's minutes, the baseline and the profile, and in
 * which order they take turns.
 */
@RunWith(RobolectricTestRunner.class)
public class HintsBLTest {

    @Test
    public void eachRuleMakesItsHintEligible() {
        User user = new User();
        user.setGender("Female");
        // Current year minus 30, so getAge gives exactly 30; the age rules below hinge on that
        // value.
        user.setBirthyear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30));
        user.setWeight("150 lbs");
        // The profile goes into the session singleton before HintsBL is built, since the gender,
        // age and weight rules are checked against it.
        Session.getInstance().setUser(user);
        HashMap<String, Hint> hints = new HashMap<>();
        hints.put("cooling day", hint("usage_type", "cooling", "baseline_type", "cooling"));
        hints.put("warming day", hint("usage_type", "warming", "baseline_type", "warming"));
        hints.put("twelve minutes", hint("usage_value", "12"));
        hints.put("eleven minutes", hint("usage_value", "11"));
        hints.put("women in their thirties", hint("gender_type", "female", "age_lower_limit", "29", "age_upper_limit", "40"));
        hints.put("women over thirty", hint("gender_type", "female", "age_lower_limit", "30"));
        hints.put("under 150 lbs", hint("weight_upper_limit", "150"));
        hints.put("over 140 lbs", hint("weight_lower_limit", "140"));
        // Jan 1 this year to Jan 1 next year spans today; last year's range ends before it.
        hints.put("this year", hint("start_date", year(0) + "-01-01", "end_date", year(1) + "-01-01"));
        hints.put("last year", hint("start_date", year(-1) + "-01-01", "end_date", year(-1) + "-12-31"));
        hints.put("anyone", hint());
        hints.forEach((message, hint) -> hint.setHint_message(message));

        // Usage "12" matches only the twelve-minute hint; with these two waveforms the cooling-day
        // hint is expected and the warming one is not.
        HintsBL hintsBL = new HintsBL("12", "3", waveForm("10"), waveForm("40"), hints);
        HashMap<String, Integer> shown = new HashMap<>();
        // Twelve calls over six eligible hints: an even rotation shows each one exactly twice.
        for (int i = 0; i < 12; i++) {
            shown.merge(hintsBL.getHint(), 1, Integer::sum);
        }
        // The expected set fixes the boundaries: age 30 fails a bare lower limit of 30 but passes
        // 29 to 40, and weight 150 passes a lower limit of 140 but fails an upper limit of 150.
        assertEquals(6, shown.size());
        assertEquals(Integer.valueOf(2), shown.get("cooling day"));
        for (String eligible : new String[]{"twelve minutes", "women in their thirties", "over 140 lbs", "this year", "anyone"}) {
            assertEquals(eligible, Integer.valueOf(2), shown.get(eligible));
        }
    }

    @Test
    public void leastShownHintComesFirstThenTheHeaviest() {
        HashMap<String, Hint> hints = new HashMap<>();
        hints.put("a", weighted("light", "1"));
        hints.put("b", weighted("heavy", "5"));
        hints.put("c", weighted("unweighted", ""));
        HintsBL hintsBL = new HintsBL(null, null, null, null, hints);
        // All start unshown, so the heaviest (5) comes first, then 1, then the empty weight; once
        // each has been shown once, heavy leads again.
        assertEquals("heavy", hintsBL.getHint());
        assertEquals("light", hintsBL.getHint());
        assertEquals("unweighted", hintsBL.getHint());
        assertEquals("heavy", hintsBL.getHint());
        // An empty map gives an empty string, not null.
        assertEquals("", new HintsBL(null, null, null, null, new HashMap<>()).getHint());
    }

    /** A hint from field/value pairs. */
    private static Hint hint(String... fields) {
        Hint hint = new Hint();
        // Fields come in name/value pairs; an odd count runs past the array, and an unknown name
        // throws IllegalArgumentException.
        for (int i = 0; i < fields.length; i += 2) {
            String value = fields[i + 1];
            switch (fields[i]) {
                case "usage_type": hint.setUsage_type(value); break;
                case "usage_value": hint.setUsage_value(value); break;
                case "baseline_type": hint.setBaseline_type(value); break;
                case "gender_type": hint.setGender_type(value); break;
                case "age_lower_limit": hint.setAge_lower_limit(value); break;
                case "age_upper_limit": hint.setAge_upper_limit(value); break;
                case "weight_lower_limit": hint.setWeight_lower_limit(value); break;
                case "weight_upper_limit": hint.setWeight_upper_limit(value); break;
                case "start_date": hint.setStart_date(value); break;
                case "end_date": hint.setEnd_date(value); break;
                default: throw new IllegalArgumentException(fields[i]);
            }
        }
        return hint;
    }

    private static Hint weighted(String message, String weight) {
        Hint hint = new Hint();
        hint.setHint_message(message);
        hint.setHint_weight(weight);
        return hint;
    }

    private static WaveForm waveForm(String duration) {
        WaveForm waveForm = new WaveForm();
        waveForm.setDuration(duration);
        return waveForm;
    }

    private static int year(int offset) {
        return Calendar.getInstance().get(Calendar.YEAR) + offset;
    }
}
