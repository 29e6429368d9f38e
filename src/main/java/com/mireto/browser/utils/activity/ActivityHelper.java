/*
 * A process-wide singleton that builds intents and starts activities, and keeps a list of live
 * activities fed by the lifecycle callbacks. The startActivity overloads differ only in what they
 * get. With an Activity, the start runs from that activity, optionally with a request code,
 * options, extras or a transition. Without one, the start goes through the application with
 * FLAG_ACTIVITY_NEW_TASK. The last list element is the most recently created or resumed activity,
 * which getTopActivity returns and finishAllActivities includes. Every read or change of the list
 * is synchronized on the list itself.
 */
package com.mireto.browser.utils.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mireto.browser.app.AppBase;
import com.mireto.browser.utils.activity.callback.IActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts activities and tracks the live ones (AppBase registers it for the lifecycle callbacks).
 */
public class ActivityHelper implements IActivityHelper, Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily by getHelper.
     */
    private static ActivityHelper sHelper;
    /**
     * Ordered by creation, with a resumed activity moved to the end; guarded by its own monitor.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityHelper() {
    }

    /**
     * Synchronized so two threads arriving first at once cannot create two helpers.
     */
    public static synchronized ActivityHelper getHelper() {
        if (sHelper == null) {
            sHelper = new ActivityHelper();
        }
        return sHelper;
    }

    /**
     * Explicit intent to a class; extras are copied in only when given.
     */
    private static Intent intentOf(Context context, Class<?> clazz, Bundle extras) {
        Intent intent = new Intent(context, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * Targets an activity by package and class name; the component picks the activity, and
     * ACTION_VIEW is only passed along.
     */
    private static Intent intentOf(String pkg, String cls, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(pkg, cls));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    private static void startFromApp(Intent intent, Bundle options) {
        // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the platform
        // rejects it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppBase.getInstance().startActivity(intent, options);
    }

    private static void startWithAnim(Activity activity, Intent intent, Bundle options, int enterAnim, int exitAnim) {
        activity.startActivity(intent, options);
        // Called right after the start, so the transition applies to the activity just started.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz) {
        activity.startActivity(intentOf(activity, clazz, null));
    }

    /**
     * Starts for a result.
     */
    public void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz, int requestCode) {
        // The request code comes back in the caller's onActivityResult; no extras are sent.
        activity.startActivityForResult(intentOf(activity, clazz, null), requestCode);
    }

    @Override
    public void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz, int requestCode, Bundle extras) {
        activity.startActivityForResult(intentOf(activity, clazz, extras), requestCode);
    }

    @Override
    public void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz, int enterAnim, int exitAnim) {
        startWithAnim(activity, intentOf(activity, clazz, null), null, enterAnim, exitAnim);
    }

    @Override
    public void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz, @NonNull Bundle extras) {
        activity.startActivity(intentOf(activity, clazz, extras));
    }

    @Override
    public void startActivity(@NonNull Activity activity, @NonNull String pkg, @NonNull String cls) {
        activity.startActivity(intentOf(pkg, cls, null));
    }

    @Override
    public void startActivity(@NonNull Activity activity, @NonNull String pkg, @NonNull String cls, int enterAnim, int exitAnim) {
        startWithAnim(activity, intentOf(pkg, cls, null), null, enterAnim, exitAnim);
    }

    /**
     * Here the Bundle is start options, not extras; the intent carries none.
     */
    @Override
    public void startActivity(@NonNull Activity activity, @NonNull String pkg, @NonNull String cls, @NonNull Bundle options) {
        activity.startActivity(intentOf(pkg, cls, null), options);
    }

    /**
     * A leading Bundle is always start options; extras, when taken, come last.
     */
    @Override
    public void startActivity(@NonNull Bundle options, @NonNull Activity activity, @NonNull Class<?> clazz) {
        activity.startActivity(intentOf(activity, clazz, null), options);
    }

    @Override
    public void startActivity(@NonNull Bundle bundle, @NonNull Activity activity, @NonNull Class<?> clazz, int enterAnim, int exitAnim) {
        startWithAnim(activity, intentOf(activity, clazz, null), bundle, enterAnim, exitAnim);
    }

    @Override
    public void startActivity(@NonNull Bundle options, @NonNull Activity activity, @NonNull Class<?> clazz, @NonNull Bundle extras) {
        activity.startActivity(intentOf(activity, clazz, extras), options);
    }

    @Override
    public void startActivity(@NonNull Bundle options, @NonNull Activity activity, @NonNull String pkg, @NonNull String cls) {
        activity.startActivity(intentOf(pkg, cls, null), options);
    }

    @Override
    public void startActivity(@NonNull Bundle bundle, @NonNull Activity activity, @NonNull String pkg, @NonNull String cls, int enterAnim, int exitAnim) {
        startWithAnim(activity, intentOf(pkg, cls, null), bundle, enterAnim, exitAnim);
    }

    @Override
    public void startActivity(@NonNull Bundle options, @NonNull Activity activity, @NonNull String pkg, @NonNull String cls, @NonNull Bundle extras) {
        activity.startActivity(intentOf(pkg, cls, extras), options);
    }

    @Override
    public void startActivity(@NonNull Bundle options, @NonNull Class<?> clazz) {
        // No Activity is given, so the application starts it in a new task.
        startFromApp(intentOf(AppBase.getInstance(), clazz, null), options);
    }

    @Override
    public void startActivity(@NonNull Bundle options, @NonNull Class<?> clazz, @NonNull Bundle extras) {
        startFromApp(intentOf(AppBase.getInstance(), clazz, extras), options);
    }

    @Override
    public void startActivity(@NonNull Bundle options, @NonNull String pkg, @NonNull String cls) {
        startFromApp(intentOf(pkg, cls, null), options);
    }

    @Override
    public void startActivity(@NonNull Bundle options, @NonNull String pkg, @NonNull String cls, @NonNull Bundle extras) {
        startFromApp(intentOf(pkg, cls, extras), options);
    }

    @Override
    public void startActivity(@NonNull Class<?> clazz) {
        startFromApp(intentOf(AppBase.getInstance(), clazz, null), null);
    }

    @Override
    public void startActivity(@NonNull Class<?> clazz, @NonNull Bundle extras) {
        startFromApp(intentOf(AppBase.getInstance(), clazz, extras), null);
    }

    @Override
    public void startActivity(@NonNull String pkg, @NonNull String cls) {
        startFromApp(intentOf(pkg, cls, null), null);
    }

    @Override
    public void startActivity(@NonNull String pkg, @NonNull String cls, @NonNull Bundle extras) {
        startFromApp(intentOf(pkg, cls, extras), null);
    }

    /**
     * Sends the user to the home screen; the calling activity stays as it is.
     */
    public void categoryHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home activity open in its own task instead of the caller's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public String getLauncherActivity(@NonNull String pkg) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        List<ResolveInfo> infos = AppBase.getInstance().getPackageManager().queryIntentActivities(intent, 0);
        // When a package has several launcher activities, only the first match is used; "" when
        // none match or the package is absent.
        return infos == null || infos.isEmpty() ? "" : infos.get(0).activityInfo.name;
    }

    @Override
    public boolean isActivityExists(@NonNull String pkg, @NonNull String cls) {
        try {
            // Only the exception signals absence; the returned info itself is not needed.
            AppBase.getInstance().getPackageManager().getActivityInfo(new ComponentName(pkg, cls), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void startAppByPackageName(Activity context, String pkg) {
        // null when the package is not installed or has no launch activity; then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public Activity getTopActivity() {
        synchronized (mActivities) {
            // null when no activity is tracked.
            return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
    }

    @Override
    public void finishAllActivities() {
        List<Activity> activities;
        synchronized (mActivities) {
            // Finishing runs on a copy and outside the lock, so removals by onActivityDestroyed
            // cannot disturb the loop.
            activities = new ArrayList<>(mActivities);
        }
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (mActivities) {
            mActivities.add(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity becomes the top one.
        synchronized (mActivities) {
            // Only an activity already tracked is moved. For example, a list of [A, B] becomes [B,
            // A] when A resumes, and getTopActivity then returns A.
            if (mActivities.remove(activity)) {
                mActivities.add(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (mActivities) {
            // Removing an activity that is not in the list leaves it unchanged.
            mActivities.remove(activity);
        }
    }

    /**
     * Start, pause, stop and state saving leave the list and its order untouched.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
