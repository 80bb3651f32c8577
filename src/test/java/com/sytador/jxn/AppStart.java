/*
 * Walks the app's start-up under Robolectric from the launcher intent: it builds each screen the
 * app starts, grants what the permission library asks, answers runtime permission requests, and
 * prints and saves every other screen. Between screens it runs the main looper until a new one
 * starts. One deadline bounds the whole walk, which also ends at an intent without a component.
 */
package com.sytador.jxn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytador.sharelib.constant.UrlConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as its host starts it: the manifest's launcher activity through the real
 * Application, against the server stand-in (stubs/server). Not part of the test run; start it with
 * mvn test -Dtest=AppStart -Djxn.server=http://127.0.0.1:8089/
 * Grants the permissions when asked, lets the app's clock run, and prints each screen it reaches
 * (saved as target/start-N-Screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("jxn.server", "http://127.0.0.1:8089/");
        UrlConstant.JXN_BASE_URL = server;
        UrlConstant.SCHOOL_BASE_URL = server;
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screens = 0;
        // One 30-second wall-clock budget covers both loops, so an app that keeps starting
        // screens, or never starts one, still ends.
        long end = System.currentTimeMillis() + 30_000;
        while (next != null && System.currentTimeMillis() < end) {
            // Implicit intents carry no component here, so they are taken as leaving the app and
            // the walk stops.
            if (next.getComponent() == null) {
                System.out.println("LEAVES THE APP: " + next);
                break;
            }
            String name = next.getComponent().getClassName();
            // The permissions named in the screen's extra are granted before it is built, so it
            // finds them already held.
            if (name.startsWith("com.yanzhenjie.permission")) {
                // the user allows every permission asked for
                shadowOf(app).grantPermissions(next.getStringArrayExtra("KEY_INPUT_PERMISSIONS"));
            }
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next)
                    .setup().get();
            // A screen that requested runtime permissions is answered instead of printed; new
            // int[n] is n zeros, and zero is PERMISSION_GRANTED, so every permission counts as
            // allowed.
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            } else {
                // Only printed screens are counted, so file numbers start at 1 and skip permission
                // screens.
                print(activity, ++screens);
            }
            next = null;
            // Each round sleeps 50 ms so background work such as network calls can progress, then
            // runs 100 ms of main-looper time so delayed posts come due.
            while (next == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(app).getNextStartedActivity();
                if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    next = null; // the system's permission dialog: answered above
                }
            }
        }
    }

    /**
     * Logs the visible texts, then renders the window at 480 by 800 pixels; measure and layout
     * must come before draw or the views have no size. For n = 3 and a class named Home the file
     * is target/start-3-Home.png.
     */
    private static void print(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + n + ": " + activity.getClass().getSimpleName() + " " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that skips any view not VISIBLE together with its children, and adds the
     * text of each non-empty TextView, which includes buttons and edit fields since they extend
     * TextView.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
