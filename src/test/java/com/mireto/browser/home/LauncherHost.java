/*
 * Prepares the Robolectric application the way a device would before opening the browser home
 * screen, then offers helpers to run it. launch starts StubServer and sets default location
 * properties, a device id and granted permissions. It then resolves the intent through the package
 * manager and builds BrowseHomeActivity from it. settle advances the main looper and starts any
 * services the app asked for, keeping their controllers in the shared SERVICES map. visibleTexts
 * reads the on-screen texts afterwards. launch comes first because it clears that map.
 */
package com.mireto.browser.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Starts the launcher as the host does: the stand-in server, the location setting, a device id and
 * the permissions the user grants, then the activity the package manager resolves for the launcher
 * intent (or for a VIEW intent of a URL).
 */
public final class LauncherHost {
    /**
     * Service controllers keyed by class name, so each service is created once and every later
     * start command goes to that same instance.
     */
    private static final Map<String, ServiceController<Service>> SERVICES = new HashMap<>();

    private LauncherHost() {
    }

    public static ActivityController<BrowseHomeActivity> launch(String url) {
        StubServer.start();
        SERVICES.clear();
        // Defaults apply only when lbs.city was not given, for example by -Dlbs.city on the
        // command line; in that case lbs.district is set too, replacing any district given without
        // a city.
        if (System.getProperty("lbs.city") == null) {
            System.setProperty("lbs.city", "北京");
            System.setProperty("lbs.district", "海淀区");
        }
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent;
        if (url == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
            // setPackage limits resolution to this app's own activities, so the class name taken
            // from the match comes from this app's manifest.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        // Fails at once if the manifest routes the launcher or VIEW intent to another activity,
        // instead of going on to test the wrong screen.
        if (!BrowseHomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new IllegalStateException("the manifest resolves " + intent.getComponent());
        }
        ActivityController<BrowseHomeActivity> controller = Robolectric.buildActivity(BrowseHomeActivity.class, intent);
        // setup() takes the activity through create, start and resume and makes it visible.
        controller.setup();
        return controller;
    }

    /**
     * Runs the main looper for this long, letting the server's answers arrive meanwhile, and runs
     * the services the app starts, as the host does.
     */
    @SuppressWarnings("unchecked")
    static void settle(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        // Wall-clock time bounds the loop. Each pass moves the looper's clock by 100 ms but sleeps
        // only 20 ms of real time, so 4000 ms allows at most 200 passes, up to 20 s of looper
        // time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent command;
            // Drains every service start the app queued during the pass; a repeated start for a
            // known class reuses its controller and only delivers the new intent.
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                String name = command.getComponent().getClassName();
                if (!SERVICES.containsKey(name)) {
                    try {
                        SERVICES.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), command).create());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
                SERVICES.get(name).withIntent(command).startCommand(0, 0);
            }
            try {
                // The short sleep gives network threads time to deliver answers before the next
                // looper pass; an interrupt ends settling early without rethrowing.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The texts of the text views shown on the screen (not moved off it), in layout order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and getGlobalVisibleRect returns false for a view with no part
        // on screen, which leaves out views scrolled or moved off it.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are walked in index order right after their parent, giving depth-first layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
