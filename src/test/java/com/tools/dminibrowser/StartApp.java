/*
 * Runs the app's launch path as one Robolectric test. It starts the local HTTP server, launches
 * the launcher activity, and follows each activity started in turn until none is left. After each
 * activity it runs the services started so far and advances the main looper with real sleeps
 * between steps, so background replies can arrive. The last activity's visible texts are printed
 * and its decor view is drawn into a PNG. main runs the same test through JUnitCore and turns the
 * result into the exit code.
 */
package com.tools.dminibrowser;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import ads.manager.PrivacyPrefs;
import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here as Android would: the manifest's LAUNCHER activity, its timers run, each
 * activity it starts is started in turn; then prints the resumed activity and its visible texts
 * and writes the screen to target/screen.png. The local replacement server answers the app's
 * web services meanwhile. Run: mvn -B -q test -Dtest=StartApp (or its main with the test class path);
 * -Dstartapp.accepted=true starts as a later start does, the privacy statement already accepted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // The exit code is 0 only when every test in the class passed, so scripts can check it.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started before the first activity, so its earliest requests find the server; the null
        // check at the end allows for no server.
        HttpServer server = LocalServer.start(LocalServer.PORT);
        // Boolean.getBoolean reads the system property and is true only for the text true, in any
        // case.
        if (Boolean.getBoolean("startapp.accepted")) {
            // Set before any activity reads it, so the launcher takes the path of a later start.
            PrivacyPrefs.putBoolean("havent_accept", true);
        }
        android.content.Context context = RuntimeEnvironment.getApplication();
        // null when the package declares no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // setup() runs create, start, postCreate, resume and visible, so the activity is
            // resumed and laid out as on a device.
            activity = Robolectric.buildActivity(activityClass(intent.getComponent().getClassName()), intent).setup().get();
            // Services run right after their activity, so their results exist while that
            // activity's timers run.
            runStartedServices();
            // Each step moves the looper clock 100 ms and then sleeps 60 ms of real time, so
            // network threads can post replies between steps.
            for (int i = 0; i < 50; i++) {   // five seconds of the app's timers, with its network replies
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(60);
            }
            // Only activities started by this one are followed; null ends the chain and leaves the
            // last activity as the one reported.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Resumed: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // At xhdpi, 2 pixels per dp, the configured 360dp by 640dp screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class makes draw produce real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
        if (server != null) {
            server.stop(0);
        }
    }

    /** The services the screens started, run as Android runs them. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Drains the queue of started services until it is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            // An IntentService does its work in handleIntent, which is called directly here; other
            // services get one onStartCommand with flags 0 and startId 1.
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(name);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden branches are
        // skipped entirely.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; subclasses such as Button and EditText print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in index order, depth first, so the output follows the layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
