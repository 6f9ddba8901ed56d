package com.apps.embr.wristify.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.apps.embr.wristify.data.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app keeps on the phone between starts: one user per sign-in uid, only the newest
 * what's-new version marked seen, the band's firmware version ("N/A" until read).
 */
@RunWith(RobolectricTestRunner.class)
public class EmbrPrefsTest {

    @Test
    public void usersPerUidNewestWhatsNewAndFirmwareVersion() {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"Ann", "Ben"}) {
            User user = new User();
            user.uuid = "uid-" + name;
            user.setFirstname(name);
            EmbrPrefs.saveUser(app, user);
        }
        assertEquals("Ann", EmbrPrefs.getUser(app, "uid-Ann").getFirstname());
        assertEquals("Ben", EmbrPrefs.getUser(app, "uid-Ben").getFirstname());
        assertNull(EmbrPrefs.getUser(app, "uid-Cy"));

        EmbrPrefs.setWhatsNewVersionSeen(app, "6");
        EmbrPrefs.setWhatsNewVersionSeen(app, "7");
        assertFalse(EmbrPrefs.isWhatsNewVersionSeen(app, "6"));
        assertTrue(EmbrPrefs.isWhatsNewVersionSeen(app, "7"));

        assertEquals("N/A", EmbrPrefs.getCurrentFirmwareVersion(app));
        // as the band's read stores it
        EmbrPrefs.setCurrentFirmwareVersion(app, "31.0");
        assertEquals("31", EmbrPrefs.getCurrentFirmwareVersion(app));
    }
}
