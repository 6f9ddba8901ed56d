package com.apps.embr.wristify.host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does (README: "Start the app"): the application from the
 * manifest, the launcher activity with the launcher intent, then each activity that the app
 * starts in turn, until a screen waits for the user. Writes a PNG of each screen under
 * target/screens and prints the screens it went through.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> screens = new ArrayList<>();
        while (intent != null && intent.getComponent() != null) {
            Activity activity = Screens.launch(intent);
            intent = Screens.nextActivity(activity, 10_000);
            screens.add(activity.getClass().getSimpleName());
            String name = screens.size() + "-" + activity.getClass().getSimpleName();
            System.out.println("Screen " + name + ": " + Screens.screenshot(activity, name));
        }
        System.out.println("Screens: " + String.join(" -> ", screens));
    }
}
