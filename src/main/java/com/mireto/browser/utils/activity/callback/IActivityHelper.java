package com.mireto.browser.utils.activity.callback;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;

/**
 * Launch helpers grouped by how the target is named (Class or package plus class name) and by what
 * is attached (extras, launch options, transition animations); overloads whose first argument is a
 * Bundle take it as launch options.
 */
public interface IActivityHelper {
    /**
     * Launch the specified activity.
     *
     * @param activity    The calling activity
     * @param clazz       The destination
     */
    void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz);

    /**
     * Variant that starts for a result with the given request code and passes the Bundle as
     * extras, read by the started activity from getIntent().getExtras().
     */
    void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz, int requestCode, Bundle extras);

    /**
     * Launch the specified activity.
     *
     * @param activity   The calling activity
     * @param clazz      The destination
     * @param enterAnim
     * @param exitAnim
     */
    void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz, @AnimRes int enterAnim, @AnimRes int exitAnim);

    /**
     * Launch the specified activity with extras.
     *
     * @param activity The calling activity
     * @param clazz    The destination
     */
    void startActivity(@NonNull Activity activity, @NonNull Class<?> clazz, @NonNull Bundle extras);

    /**
     * Launch the specified activity.
     *
     * @param activity The calling activity
     * @param pkg      The destination package
     * @param cls
     */
    void startActivity(@NonNull Activity activity, @NonNull String pkg, @NonNull String cls);

    /**
     * Launch the specified activity.
     *
     * @param activity
     * @param pkg      The destination package
     * @param cls
     * @param enterAnim
     * @param exitAnim
     */
    void startActivity(@NonNull Activity activity, @NonNull String pkg, @NonNull String cls, @AnimRes int enterAnim, @AnimRes int exitAnim);

    /**
     * Package and class name variant whose Bundle is treated as launch options, not extras.
     */
    void startActivity(@NonNull Activity activity, @NonNull String pkg, @NonNull String cls, @NonNull Bundle options);

    /**
     * @param clazz       The destination
     * @param options
     */
    void startActivity(@NonNull Bundle options, @NonNull Activity activity, @NonNull Class<?> clazz);

    /**
     * @param bundle
     * @param enterAnim
     * @param exitAnim
     */
    void startActivity(@NonNull Bundle bundle, @NonNull Activity activity, @NonNull Class<?> clazz, @AnimRes int enterAnim, @AnimRes int exitAnim);

    /**
     * Launch the specified activity with extras.
     *
     * @param options
     * @param clazz   The destination
     * @param extras
     */
    void startActivity(@NonNull Bundle options, @NonNull Activity activity, @NonNull Class<?> clazz, @NonNull Bundle extras);

    /**
     * @param options
     * @param pkg     The destination package
     * @param cls
     */
    void startActivity(@NonNull Bundle options, @NonNull Activity activity, @NonNull String pkg, @NonNull String cls);

    /**
     * @param bundle
     * @param pkg      The destination package
     * @param cls
     * @param enterAnim
     * @param exitAnim
     */
    void startActivity(@NonNull Bundle bundle, @NonNull Activity activity, @NonNull String pkg, @NonNull String cls, @AnimRes int enterAnim, @AnimRes int exitAnim);

    /**
     * @param options
     * @param pkg     The destination package
     * @param cls
     * @param extras
     */
    void startActivity(@NonNull Bundle options, @NonNull Activity activity, @NonNull String pkg, @NonNull String cls, @NonNull Bundle extras);

    /**
     * Launch a new activity specified by the given application context.
     *
     * @param options
     * @param clazz   The destination
     */
    void startActivity(@NonNull Bundle options, @NonNull Class<?> clazz);

    /**
     * Launch a new activity specified by the given application context.
     *
     * @param clazz   The destination
     * @param extras
     */
    void startActivity(@NonNull Bundle options, @NonNull Class<?> clazz, @NonNull Bundle extras);

    /**
     * Launch a new activity specified by the given application context.
     *
     * @param options
     * @param pkg
     * @param cls
     */
    void startActivity(@NonNull Bundle options, @NonNull String pkg, @NonNull String cls);

    /**
     * @param options
     * @param pkg     The destination package
     * @param cls
     * @param extras
     */
    void startActivity(@NonNull Bundle options, @NonNull String pkg, @NonNull String cls, @NonNull Bundle extras);

    /**
     * Launch a new activity specified by the given application context.
     *
     * @param clazz      The destination
     */
    void startActivity(@NonNull Class<?> clazz);

    /**
     * Launch a new activity specified by the given application context.
     *
     * @param clazz      The destination
     * @param extras
     */
    void startActivity(@NonNull Class<?> clazz, @NonNull Bundle extras);

    /**
     * Launch a new activity specified by the given application context.
     *
     * @param pkg The destination package
     * @param cls
     */
    void startActivity(@NonNull String pkg, @NonNull String cls);

    /**
     * Launch a new activity specified by the given application context with
     * extras.
     *
     * @param pkg    The destination package
     * @param cls
     * @param extras
     */
    void startActivity(@NonNull String pkg, @NonNull String cls, @NonNull Bundle extras);

    /**
     * Returns the launcher activity class name for the given package.
     */
    String getLauncherActivity(@NonNull String pkg);

    /**
     * Return true if the activity exists.
     *
     * @param pkg The destination package
     * @param cls
     */
    boolean isActivityExists(@NonNull String pkg, @NonNull String cls);

    /**
     * Starts the app that owns the given package name from the calling activity.
     */
    void startAppByPackageName(Activity context, String pkg);

    /**
     * Return the top activity.
     *
     * @return the top activity
     */
    Activity getTopActivity();

    /**
     * Finishes every activity this helper is tracking.
     */
    void finishAllActivities();
}
