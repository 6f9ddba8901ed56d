/*
 * Process-wide singleton that caches the signed-in User. It loads the user lazily from preferences
 * by the current Firebase uid and writes through to preferences on every set. clearSession drops
 * only the cached copy, so the next getUser reloads from storage. It also provides a static helper
 * that reformats MAC addresses for display.
 */
package com.apps.embr.wristify.application;

import android.text.TextUtils;

import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.util.EmbrPrefs;
import com.google.firebase.auth.FirebaseAuth;

public class Session {
    private static Session INSTANCE;

    private User user;

    public static synchronized Session getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Session();
        }
        return INSTANCE;
    }

    /**
     * Loads from preferences only while the cache is empty. Once a user is found it stays cached
     * until clearSession is called.
     */
    public User getUser() {
        if (user == null) {
            user = EmbrPrefs.getUser(EmbrApplication.getContext(), FirebaseAuth.getInstance().getUid());
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        EmbrPrefs.saveUser(EmbrApplication.getContext(), user);
    }

    public void clearSession() {
        this.user = null;
    }

    /**
     * Converts macAddress to an IOS address - mainly for display purposes.
     */
    public static String convertMacToIOSFormat(String macAddress) {
        if(TextUtils.isEmpty(macAddress)) {
            return "";
        } else {
            String[] mac = macAddress.split(":");
            StringBuilder convertedOutput = new StringBuilder();
            convertedOutput.append("");
            // Takes the segments split on colons. A segment starting with a digit keeps that digit
            // and has the rest uppercased; any other segment is capitalised and lowercased. For
            // example, "ab:3c" becomes "Ab:3C".
            for (int x = 0; x < mac.length; x++) {
                String b = mac[x].substring(0, 1);
                char c = b.charAt(0);
                if (Character.isDigit(c)) {
                    convertedOutput.append(b).append(mac[x].substring(1).toUpperCase());
                } else {
                    convertedOutput.append(mac[x].substring(0, 1).toUpperCase()).append(mac[x].substring(1).toLowerCase());
                }
                if (x != mac.length - 1) {
                    convertedOutput.append(":");
                }
            }
            return convertedOutput.toString();
        }
    }

}
