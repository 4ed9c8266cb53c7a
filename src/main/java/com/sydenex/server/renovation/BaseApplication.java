/*
 * Sets up app-wide state when the process starts. It keeps a static handle to itself and
 * configures ImageLoader with an unlimited disc cache in the directory that FileSystemManager
 * returns. It also tracks screens through lifecycle callbacks: activitys gains a screen when it is
 * created and loses it when it is destroyed. currentActivity holds the class name of the last
 * screen created or resumed, and onTerminate finishes every tracked screen.
 */
package com.sydenex.server.renovation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sydenex.server.renovation.tools.FileSystemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    /**
     * Null until onCreate runs; Global.sp() reads preferences through it, so it fails if called
     * before then.
     */
    private static BaseApplication instance;
    /** 打开着的页面 */
    public static List<Activity> activitys = new ArrayList<Activity>();
    /** 当前页面的类名 */
    public static String currentActivity = "";

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .discCache(new UnlimitedDiscCache(new File(FileSystemManager.getCacheImgFilePath(this))))
                .build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activitys.add(activity);
                // Set on creation as well, so a screen is named even before its first resume.
                currentActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activitys.remove(activity);
            }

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
        });
    }

    /** 退出应用：关闭所有页面 */
    @Override
    public void onTerminate() {
        // Loops over a copy so that removals from activitys while screens finish cannot break the
        // iteration; clear then empties the list even for screens not yet destroyed.
        for (Activity activity : new ArrayList<Activity>(activitys)) {
            activity.finish();
        }
        activitys.clear();
    }
}
