/*
 * Plain data holder for a hint record: thirteen string fields, each with a getter and a setter
 * whose names keep the underscore field names, so bean-style property names match the fields
 * exactly. Every value, including the age and weight limits, the dates, the weight and the usage
 * and baseline values, is kept as text. Nothing here parses, validates or converts them, so
 * callers must do that before comparing anything.
 */
package com.apps.embr.wristify.data.model;

public class Hint {

    /**
     * All fields are null until set, and no getter substitutes a default, so callers must handle
     * null.
     */
    private String age_lower_limit, age_upper_limit,
            baseline_type, baseline_value, end_date,
            gender_type, hint_message, hint_weight,
            start_date, usage_type, usage_value,
            weight_lower_limit, weight_upper_limit;

    /**
     * Lower and upper limits are independent strings: nothing checks that lower is at most upper,
     * and comparing them as text puts "10" before "9", so parse them before any range check.
     */
    public String getAge_lower_limit() {
        return age_lower_limit;
    }

    public void setAge_lower_limit(String age_lower_limit) {
        this.age_lower_limit = age_lower_limit;
    }

    public String getAge_upper_limit() {
        return age_upper_limit;
    }

    public void setAge_upper_limit(String age_upper_limit) {
        this.age_upper_limit = age_upper_limit;
    }

    public String getBaseline_type() {
        return baseline_type;
    }

    public void setBaseline_type(String baseline_type) {
        this.baseline_type = baseline_type;
    }

    public String getBaseline_value() {
        return baseline_value;
    }

    public void setBaseline_value(String baseline_value) {
        this.baseline_value = baseline_value;
    }

    /**
     * Dates are raw strings with no format enforced here; the reader decides how to interpret
     * them.
     */
    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getGender_type() {
        return gender_type;
    }

    public void setGender_type(String gender_type) {
        this.gender_type = gender_type;
    }

    public String getHint_message() {
        return hint_message;
    }

    public void setHint_message(String hint_message) {
        this.hint_message = hint_message;
    }

    /**
     * Stored as text like the other fields, so it must be parsed before it can be used as a number
     * for ranking.
     */
    public String getHint_weight() {
        return hint_weight;
    }

    public void setHint_weight(String hint_weight) {
        this.hint_weight = hint_weight;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getUsage_type() {
        return usage_type;
    }

    public void setUsage_type(String usage_type) {
        this.usage_type = usage_type;
    }

    public String getUsage_value() {
        return usage_value;
    }

    public void setUsage_value(String usage_value) {
        this.usage_value = usage_value;
    }

    /**
     * The weight limits follow the same rule as the age limits: both are text, and they are not
     * checked against each other.
     */
    public String getWeight_lower_limit() {
        return weight_lower_limit;
    }

    public void setWeight_lower_limit(String weight_lower_limit) {
        this.weight_lower_limit = weight_lower_limit;
    }

    public String getWeight_upper_limit() {
        return weight_upper_limit;
    }

    public void setWeight_upper_limit(String weight_upper_limit) {
        this.weight_upper_limit = weight_upper_limit;
    }
}
