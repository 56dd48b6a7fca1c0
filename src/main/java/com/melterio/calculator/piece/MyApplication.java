package com.melterio.calculator.piece;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application class. Keeps the process-wide instance for the context-less helpers, and the
 * activity in front, for dialogs opened when a reply arrives (UpdatePresenter, DialogHelper).
 */
public class MyApplication extends Application {

    private static MyApplication mApplication;
    /**
     * Set when an activity is created and when it is resumed, so it already points at an activity
     * during its onCreate. Cleared when that same activity is destroyed.
     */
    private static Activity mCurrentActivity;

    public static MyApplication getApplication() {
        return mApplication;
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }
}
