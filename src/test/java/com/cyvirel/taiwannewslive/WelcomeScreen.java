/*
 * Prepares a Robolectric device and the app's static state, then starts WelcomeActivity through
 * its launcher intent and reads the list rows and action bar title it shows. Call freshStart and
 * the device setup methods (install, offlineWithYouTube) before the constructor, because the
 * constructor drives the activity through setup() at once. After that, rows, title and showPage
 * read or drive that one activity, and idle pumps the main looper so posted work runs.
 */
package com.cyvirel.taiwannewslive;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.playlist.support.AppHelper;
import app.playlist.support.NewsStore;

import com.cyvirel.taiwannewslive.video.VideoListDemoFragment_MyFavority;
import com.cyvirel.taiwannewslive.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Sets up the device for the tests and the start, launches WelcomeActivity as Android does, and
 * reads what its screen shows.
 */
public class WelcomeScreen {
    public final ActivityController<WelcomeActivity> controller;
    public final WelcomeActivity activity;

    /**
     * A fresh process: Robolectric keeps the app's static fields from one test to the next.
     */
    public static void freshStart() throws Exception {
        NewsStore.items = new TreeMap<>();
        NewsStore.unlocked = false;
        AppHelper.errorCount = 0;
        VideoListDemoFragment_MyFavority.setFavorites(null);
        // updateTask is not public, so it is cleared by reflection; passing null as the target
        // works only because it is a static field.
        Field updateTask = NewsStore.class.getDeclaredField("updateTask");
        updateTask.setAccessible(true);
        updateTask.set(null, null);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    /**
     * A device with the YouTube app and no network: no download starts, so the saved or packaged
     * playlist shows.
     */
    public static void offlineWithYouTube() {
        install("com.google.android.youtube");
        // With no active network info, ConnectivityManager reports no connection to the app.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public WelcomeScreen() throws InterruptedException {
        // The launcher intent starts the activity as a home screen tap would, and setup() takes it
        // through create, start, resume and visible.
        controller = Robolectric.buildActivity(WelcomeActivity.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).setup();
        activity = controller.get();
        // A download runs on a background thread and hands the list over on the main looper.
        for (int i = 0; i < 100 && rows().isEmpty(); i++) {
            // Polls at most 100 times at 100 ms each, about ten seconds, and stops at the first
            // shown row; if nothing appears, the constructor returns with rows still empty.
            Thread.sleep(100);
            idle();
        }
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    public List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Only children the RecyclerView has laid out are read, so off-screen rows are
            // missing; a child without a tv_title TextView makes this throw.
            rows.add(((TextView) list().getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return rows;
    }

    public String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    public void showPage(int page) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        idle();
    }
}
