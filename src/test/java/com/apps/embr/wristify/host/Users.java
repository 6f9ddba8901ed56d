package com.apps.embr.wristify.host;

import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.stubs.wristband.Wristband;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The state a returning user has after onboarding and pairing: signed in, the users/<uid> record
 * holding the profile and the band's MAC, the session user that the splash screen sets, and the
 * band bonded with the phone.
 */
public final class Users {

    private Users() {
    }

    public static User pairedUser() {
        FirebaseAuth.getInstance().signInAnonymously();
        User user = new User();
        user.uuid = FirebaseAuth.getInstance().getUid();
        user.setFirstname("Alex");
        user.setLastname("Doe");
        user.setEmail("alex@mail.example");
        user.setBirthyear("1985");
        user.setGender("Male");
        user.setHeight("5'10''");
        user.setWeight("160 lbs");
        user.setMac(Wristband.MAC);
        new UserManager().insert(user);
        Session.getInstance().setUser(user);
        Wristband.get().bonded();
        return user;
    }
}
