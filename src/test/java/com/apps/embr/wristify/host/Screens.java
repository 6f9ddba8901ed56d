package com.apps.embr.wristify.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a user does with the phone, for the start and the tests: open a screen, let time pass
 * while the app's background work runs, follow the screen the app opens next (and hand a result
 * back to the screen that asked for it), take a picture.
 */
public final class Screens {

    private Screens() {
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(intent.toString(), e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return type.cast(launch(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /**
     * Lets up to timeoutMs of clock time pass in 100 ms steps, running the main looper while
     * background threads work, until the condition holds; returns whether it did.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        for (long waited = 0; waited <= timeoutMs; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets clock time pass, running the main looper. */
    public static void idle(long ms) {
        idleUntil(() -> false, ms);
    }

    /** The next activity that the app starts from this screen (or its application), or null. */
    public static Intent nextActivity(Activity activity, long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        }, timeoutMs);
        return next[0];
    }

    /**
     * Runs the screen that a screen started for a result, as the system does: creates it, lets it
     * work until it finishes, then hands its result back.
     */
    public static void runForResult(Activity caller, Intent started, long timeoutMs) {
        returnResult(caller, started, launch(started), timeoutMs);
    }

    /**
     * Once the started screen finishes, hands its result to the screen that started it for one and
     * destroys it (pause, result, stop, destroy); the windows it left open, such as a dialog it
     * showed, close with it.
     */
    public static void returnResult(Activity caller, Intent started, Activity screen, long timeoutMs) {
        if (!idleUntil(screen::isFinishing, timeoutMs)) {
            throw new AssertionError(started.getComponent().getClassName() + " did not finish");
        }
        ActivityController<?> finished = reflector(Controlled.class, shadowOf(screen)).getController();
        finished.pause();
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        finished.stop().destroy();
        WindowManagerGlobal.getInstance().closeAll(screen.getActivityToken(), screen.getClass().getName(), "Activity");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @ForType(ShadowActivity.class)
    interface Controlled {
        @Accessor("controller")
        ActivityController<?> getController();
    }

    /** Draws the screen, and the dialog shown over it, into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f,
                    (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File file = new File(System.getProperty("basedir", ".") + "/target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
