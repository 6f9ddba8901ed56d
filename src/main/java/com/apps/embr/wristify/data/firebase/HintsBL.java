/*
 * Chooses one hint message to show, using a map of hints and the user's cooling and warming
 * figures for today and for the baseline. getHint first collects every hint that passes
 * isHintEligible, keeping a use count and a numeric weight for each. It then sorts them so the
 * least-shown hint comes first, with the heavier hint first among equals, and returns that hint's
 * message after counting it. The eligible list is built once per instance and reused, so repeated
 * getHint calls on the same object rotate through the eligible hints. Eligibility reads the
 * current user from Session on each check.
 */
package com.apps.embr.wristify.data.firebase;

import android.text.TextUtils;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.model.Hint;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.data.model.WaveForm;
import com.apps.embr.wristify.util.DateUtils;
import com.apps.embr.wristify.util.WristifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HintsBL {

    private HashMap<String, Hint> hintsHashMap;
    private ArrayList<HintHelper> eligibleHints;

    private String todayCoolingData;
    private String todayWarmingData;

    private WaveForm baselineWarmingData;
    private WaveForm baselineCoolingData;


    private String COOLING = "cooling";
    private String WARMING = "warming";

    public HintsBL(String todayCoolingData,
                   String todayWarmingData,
                   WaveForm baselineWarmingData,
                   WaveForm baselineCoolingData,
                   HashMap<String, Hint> hintHashMap) {
        eligibleHints = new ArrayList<>();
        this.hintsHashMap = hintHashMap;
        this.todayCoolingData = todayCoolingData;
        this.todayWarmingData = todayWarmingData;
        this.baselineWarmingData = baselineWarmingData;
        this.baselineCoolingData = baselineCoolingData;
    }

    /**
     * Example: if hints A (weight 5) and B (weight 3) are both eligible, calls return A, then B,
     * then A again, because each pick raises that hint's count and counts are compared before
     * weights. Returns an empty string when no hint qualifies.
     */
    public String getHint() {

        iterateAllHints();
        sort();
        return getMostEligibleHint();
    }

    private void sort() {
        Collections.sort(eligibleHints, new Comparator<HintHelper>() {
            @Override
            public int compare(HintHelper t1, HintHelper t2) {
                // Sorts by count ascending, then by weight descending, so a tie in count favours
                // the higher weight.
                int compare = t1.count - t2.count;
                if (compare != 0) {
                    return compare;
                }
                compare = t2.weight - t1.weight;

                return compare;
            }
        });
    }


    private String getMostEligibleHint() {
        if (eligibleHints == null || eligibleHints.size() == 0) return "";
        HintHelper hintHelper = eligibleHints.get(0);
        // The count lives in the list element and persists across calls, which is what drives the
        // rotation.
        hintHelper.count++;
        // The helper key was taken from this map, so the lookup finds a hint as long as the map is
        // left unchanged after the first getHint.
        Hint hint = hintsHashMap.get(hintHelper.key);
        return hint.getHint_message();

    }

    private void iterateAllHints() {
        // A non-empty list means eligibility was already worked out. If no hint qualified, the
        // list stays empty and every call scans the map again.
        if (eligibleHints.size() > 0) return;
        for (Map.Entry<String, Hint> eachHint : hintsHashMap.entrySet()) {
            if (isHintEligible(eachHint)) {
                String hintWeight = eachHint.getValue().getHint_weight();
                int weight = 0;
                // An empty weight counts as 0, and a non-numeric one makes Integer.parseInt throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(hintWeight)) {
                    weight = Integer.parseInt(hintWeight);
                }
                HintHelper hintHelper = new HintHelper(eachHint.getKey(), 0, weight);
                eligibleHints.add(hintHelper);
            }
        }

    }

    private class HintHelper {
        public String key;
        public int count;
        public int weight;

        public HintHelper(String key, int count, int weight) {
            this.key = key;
            this.count = count;
            this.weight = weight;
        }
    }


    /**
     * A hint qualifies if any one rule matches. The rules are: today's and the baseline's dominant
     * modes both equal its types; today's value equals its usage value; the gender matches
     * together with either the age range or the baseline mode; the user's weight is in range;
     * today falls in its date range; or it sets none of its targeting fields. Checks stop at the
     * first match.
     */
    private boolean isHintEligible(Map.Entry eachHint) {
        if (eachHint == null) return false;

        Hint hint = (Hint) eachHint.getValue();

        if (hint == null) return false;

        if (isTodaySameUsageMode(hint) && isBaselineSameUsageMode(hint)) {
            return true;
        }
        if (isSameTodayUsageValue(hint)) {
            return true;
        }
        if (isSameGender(hint) && isUnderAgeLimit(hint)) {
            return true;
        }
        if (isSameGender(hint) && isBaselineSameUsageMode(hint)) {
            return true;
        }
        if (isUnderWeightLimit(hint)) {
            return true;
        }
        if (isUnderDateLimit(hint)) {
            return true;
        }
        if (isNoAttributeAvailable(hint)) {
            return true;
        }
        return false;

    }

    private boolean isUnderDateLimit(Hint hint) {
        if (hint == null) return false;
        // Both dates must be set. They are parsed in year-month-day format, and the range is
        // inclusive at both ends, measured against the current instant.
        if ((isEmpty(hint.getStart_date())) || (isEmpty(hint.getEnd_date()))) return false;
        Date today = new Date();
        Date startDate = DateUtils.getFormatDate(hint.getStart_date(), DateUtils.FORMAT_YEAR_MONTH_DAY);
        Date endDate = DateUtils.getFormatDate(hint.getEnd_date(), DateUtils.FORMAT_YEAR_MONTH_DAY);

        if ((startDate.getTime() <= today.getTime()) && (today.getTime() <= endDate.getTime())) {
            return true;
        }

        return false;

    }

    private boolean isNoAttributeAvailable(Hint hint) {
        if (hint == null) return false;

        // A hint with no targeting at all acts as a catch-all that is always eligible.
        if (isEmpty(hint.getAge_upper_limit())
                && isEmpty(hint.getAge_lower_limit())
                && isEmpty(hint.getUsage_type())
                && isEmpty(hint.getUsage_value())
                && isEmpty(hint.getBaseline_type())
                && isEmpty(hint.getBaseline_value())
                && isEmpty(hint.getWeight_upper_limit())
                && isEmpty(hint.getWeight_lower_limit())
                && isEmpty(hint.getGender_type())
                && isEmpty(hint.getStart_date())
                && isEmpty(hint.getEnd_date())) {
            return true;
        }

        return false;
    }

    private boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    private boolean isUnderWeightLimit(Hint hint) {
        if (hint == null) return false;
        User user = Session.getInstance().getUser();

        if (user == null) return false;
        // Weight limits of zero or below count as unset, and set bounds are strict. Example: lower
        // 50 and upper 80 accept 70 but not 50 or 80, while an upper limit of 80 alone accepts
        // anything below 80. With both limits unset, the rule fails.
        String weight = user.excludeWeightUnit();
        if (!isEmpty(weight)) {
            double user_weight = Double.parseDouble(weight);
            double weight_upper_limit = WristifyUtil.getValidValue(hint.getWeight_upper_limit());
            double weight_lower_limit = WristifyUtil.getValidValue(hint.getWeight_lower_limit());

            if ((weight_upper_limit > 0) && (weight_lower_limit > 0)) {
                if ((user_weight < weight_upper_limit) && (user_weight > weight_lower_limit)) {
                    return true;
                }
            } else if (weight_upper_limit > 0) {
                if (user_weight < weight_upper_limit) {
                    return true;
                }
            } else if (weight_lower_limit > 0) {
                if (user_weight > weight_lower_limit) {
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isUnderAgeLimit(Hint hint) {
        if (hint == null) return false;
        User user = Session.getInstance().getUser();

        if (user == null) return false;
        String birthYear = user.getBirthyear();
        if (!isEmpty(birthYear)) {
            // The same bound rules as for weight apply to the age derived from the birth year, so
            // lower 18 and upper 30 accept ages 19 to 29.
            int age = WristifyUtil.getAge(birthYear);
            double age_upper_limit = WristifyUtil.getValidValue(hint.getAge_upper_limit());
            double age_lower_limit = WristifyUtil.getValidValue(hint.getAge_lower_limit());

            if ((age_upper_limit > 0) && (age_lower_limit > 0)) {
                if ((age < age_upper_limit) && (age > age_lower_limit)) {
                    return true;
                }
            } else if (age_upper_limit > 0) {
                if (age < age_upper_limit) {
                    return true;
                }
            } else if (age_lower_limit > 0) {
                if (age > age_lower_limit) {
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isSameGender(Hint hint) {
        if (hint == null) return false;
        User user = Session.getInstance().getUser();

        if (user == null) return false;
        String gender = user.getGender();

        if (isEmpty(gender)) return false;
        // The match is case-insensitive, and a null hint gender does not match.
        if (gender.equalsIgnoreCase(hint.getGender_type())) {
            return true;
        }
        return false;

    }

    private boolean isSameTodayUsageValue(Hint hint) {
        if (hint == null) return false;

        String todayMode = getTodayMode();
        if (todayMode == null) {
            return false;
        }
        // Today's figure for the dominant mode must exactly equal the hint's usage_value.
        long usage_value = WristifyUtil.getValidValue(hint.getUsage_value());
        long todayUsageValue = 0;
        if (todayMode.equalsIgnoreCase(COOLING)) {
            todayUsageValue = WristifyUtil.getValidValue(todayCoolingData);
        } else {
            todayUsageValue = WristifyUtil.getValidValue(todayWarmingData);
        }

        if (todayUsageValue == usage_value) {
            return true;
        }

        return false;
    }

    private boolean isBaselineSameUsageMode(Hint hint) {

        if (hint == null) return false;

        String mode = getBaselineMode();
        if (mode == null) {
            return false;
        }

        // Case-insensitive comparison against the hint's baseline_type.
        if (mode.equalsIgnoreCase(hint.getBaseline_type())) {
            return true;
        }

        return false;
    }

    private boolean isTodaySameUsageMode(Hint hint) {
        if (hint == null) return false;

        String mode = getTodayMode();
        if (mode == null) {
            return false;
        }

        if (mode.equalsIgnoreCase(hint.getUsage_type())) {
            return true;
        }

        return false;
    }


    private String getTodayMode() {
        return getMode(todayCoolingData, todayWarmingData);
    }

    /**
     * The baseline mode compares the stored durations of the cooling and warming wave forms, and
     * either side may be missing.
     */
    private String getBaselineMode() {
        if ((baselineWarmingData == null) && (baselineCoolingData == null)) return null;
        return getMode(baselineCoolingData != null ? baselineCoolingData.getDuration() : null,
                baselineWarmingData != null ? baselineWarmingData.getDuration() : null);
    }

    /**
     * valueA is the cooling figure and valueB the warming one. Warming wins only when strictly
     * larger, so ties give cooling: cooling "30" and warming "45" give warming, while 45 and 45
     * give cooling. Returns null only when both inputs are null.
     */
    private String getMode(String valueA, String valueB) {

        if ((valueA == null) && (valueB == null)) {
            return null;
        }

        long a = WristifyUtil.getValidValue(valueA);
        long b = WristifyUtil.getValidValue(valueB);
        if (a < b) {
            return WARMING;
        } else {
            return COOLING;
        }
    }

}
