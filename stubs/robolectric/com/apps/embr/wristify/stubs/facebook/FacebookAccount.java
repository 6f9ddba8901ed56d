/*
 * Stands in for the one Facebook account that Facebook's sign-in service knows here (its login
 * screen, ShadowFacebookLogin, and its Graph API, ShadowGraphApi): the user id, the profile that
 * Graph serves and the access token Facebook issues the account for this app.
 */
package com.apps.embr.wristify.stubs.facebook;

import java.util.HashMap;
import java.util.Map;

public final class FacebookAccount {
    public static final String ID = "10001";
    public static final String NAME = "Ada Lovelace";
    public static final String EMAIL = "ada@mail.example";
    /** Issued each time the account accepts this app's login request. */
    public static final String TOKEN = "EAAGwristifytestaccount10001";

    /** The account's Graph user fields by name; Graph leaves out the ones an account has no value for. */
    static final Map<String, String> PROFILE = new HashMap<>();

    static {
        PROFILE.put("id", ID);
        PROFILE.put("name", NAME);
        PROFILE.put("first_name", "Ada");
        PROFILE.put("last_name", "Lovelace");
        PROFILE.put("email", EMAIL);
    }

    private FacebookAccount() {
    }
}
