/*
 * Hosts a three-page pager of the channel list, the favourites and the key page. onCreate loads
 * the saved favourites into the static holder before building the pager, so page 1 finds them
 * ready. It then starts the update check. Pages register through addListener, and the activity
 * forwards pager scrolls, page selections and activity results to every listener in order. onStop
 * writes the favourites back, so changes made on page 1 persist only once the activity stops.
 */
package com.cyvirel.taiwannewslive.welcome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvirel.taiwannewslive.R;
import com.cyvirel.taiwannewslive.key.KeyFragment;
import com.cyvirel.taiwannewslive.video.VideoListDemoFragment_MyFavority;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import news.fetch.AppUpdateChecker;

/**
 * The launcher: a pager of the channel list, the favourites and the key page, with one progress
 * indicator beside it.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * What the pages hear from the activity; each overrides only what it needs.
     */
    public interface WelcomeEventListener {
        default void onPageScrolled(int position, int positionOffsetPixels) {
        }

        default void onResult(int requestCode, int resultCode) {
        }

        default void onWelcomeEvent(int event, int position) {
        }
    }

    /**
     * The contains check stops a page that attaches again from being registered twice and hearing
     * each event twice.
     */
    private final ArrayList<WelcomeEventListener> listeners = new ArrayList<>();
    /**
     * Set in onCreate; showProgress and hideProgress throw a NullPointerException if called before
     * it.
     */
    private View progressBar;
    private boolean adsStarted = false;

    public void addListener(WelcomeEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The flag makes MobileAds.initialize run at most once per activity instance, however often
     * the key page asks; KeyPageTest expects one MobileAds log entry.
     */
    public void initAdMobAdAndService() {
        if (!adsStarted) {
            adsStarted = true;
            MobileAds.initialize(this);
        }
    }

    /**
     * Opens the row's URL in YouTube. The callers have already checked the lock.
     */
    public static void openPlaylist(Activity activity, String url, boolean wall, int lock) {
        // setPackage binds the intent to the YouTube app, so the link never opens in a browser;
        // with no YouTube app installed, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.youtube");
        activity.startActivity(intent);
    }

    /**
     * Plays the favourite at that position in YouTube.
     */
    public static void playVideo(Activity activity, int position) {
        String videoId = VideoListDemoFragment_MyFavority.getFavorites().get(position).videoId;
        openPlaylist(activity, "https://www.youtube.com/watch?v=" + videoId, false, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        progressBar = findViewById(R.id.progressBar);
        VideoListDemoFragment_MyFavority.setFavorites(VideoListDemoFragment_MyFavority.loadFavorites(this));

        ViewPager pager = findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state; its neighbours stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new WelcomeFragment_tvlist();
                }
                // Positions 0 to 2 are the only ones getCount allows, so any position other than 0
                // and 1 means the key page.
                return position == 1 ? new VideoListDemoFragment_MyFavority() : new KeyFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (WelcomeEventListener listener : listeners) {
                    listener.onPageScrolled(position, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (WelcomeEventListener listener : listeners) {
                    // Every page hears event 7340801 with the newly selected position and decides
                    // for itself whether it is now showing.
                    listener.onWelcomeEvent(7340801, position);
                }
            }
        });

        // Runs the update check once per onCreate; FavouritesTest shows it logging a PlayCore
        // request at start.
        new AppUpdateChecker(this).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are passed on; the result Intent is not forwarded.
        for (WelcomeEventListener listener : listeners) {
            listener.onResult(requestCode, resultCode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving here rather than on each change means a removal reaches storage when the activity
        // stops, as FavouritesTest drives with pause().stop().
        VideoListDemoFragment_MyFavority.saveFavorites(this, VideoListDemoFragment_MyFavority.getFavorites());
    }
}
