/*
 * Shows whether the shared NewsStore.unlocked flag is set and offers a way to set it. The flag
 * turns true when a particular other package is found installed. That is checked when the view is
 * created and again on each button press; a press without the package opens a store prompt
 * instead. updateKeyStatus runs once per created view, while updateOffer and updateTitle run on
 * each resume. The host must be a WelcomeActivity, since onCreate and onActivityCreated cast to
 * it.
 */
package com.cyvirel.taiwannewslive.key;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.playlist.support.AppHelper;
import app.playlist.support.NewsStore;

import com.cyvirel.taiwannewslive.R;
import com.cyvirel.taiwannewslive.welcome.WelcomeActivity;

public class KeyFragment extends Fragment implements WelcomeActivity.WelcomeEventListener {

    private Button getKeyButton;
    private TextView keyStatusText;
    private TextView offerText;

    /**
     * Shows the offer text and button while locked and clears both once unlocked.
     */
    private void updateOffer() {

        if(NewsStore.unlocked == false) {
            getKeyButton.setVisibility(View.VISIBLE);
            offerText.setText("Get " + getString(R.string.item_info) + "?");
        } else {
            getKeyButton.setVisibility(View.GONE);
            offerText.setText("");
        }
    }

    /**
     * Picks the status string from the flag and sets the button visibility the same way
     * updateOffer does, so the two methods never disagree.
     */
    private void updateKeyStatus() {

        String keyStatusStr = getString(R.string.you_not_have_key);

        if(NewsStore.unlocked == true) {
            keyStatusStr = getString(R.string.you_got_key);
            getKeyButton.setVisibility(View.GONE);
        } else {
            getKeyButton.setVisibility(View.VISIBLE);
        }

        keyStatusText.setText(keyStatusStr);
    }

    /**
     * Puts a fixed symbol before the app name while unlocked and asks the activity to rebuild its
     * options menu. The cast requires an AppCompatActivity host, and without an action bar nothing
     * changes.
     */
    private void updateTitle() {
        // get the ActionBar
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true); //re-enable title.

            String title =  getString(R.string.app_name);

            if(NewsStore.unlocked == true) {
                title = "\uD83D\uDD11" + title;
            }

            actionBar.setTitle(title);
            getActivity().invalidateOptionsMenu();
        }
    }


    /**
     * Required by WelcomeEventListener; this screen ignores scrolling.
     */
    @Override
    public void onPageScrolled(int position, int positionOffsetPixels) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((WelcomeActivity)getActivity()).addListener(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("TaiwanNewsLive", "onConfigurationChanged().");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WelcomeActivity)getActivity()).initAdMobAdAndService();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // get the view for this fragment.
        setHasOptionsMenu(false);
        View view = inflater.inflate(R.layout.fragment_key, container, false);

        // Only raises the flag: once true it stays true here even if the package is later removed,
        // and the else branch rewrites a value that is already false.
        if(NewsStore.unlocked == false) {
            if (AppHelper.isPackageInstalled(getActivity(), "com.example.renthouse") == true) {
                NewsStore.unlocked = true;
            } else {
                NewsStore.unlocked = false;
            }
        }

        getKeyButton = view.findViewById(R.id.show_video_button);
        // The handler changes only the flag; the button, status text and title show the new state
        // after the next onCreateView or onResume.
        getKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isPackageInstalled(getActivity(), "com.example.renthouse") == true) {
                    AppHelper.showErrorDialog(getActivity(), getString(R.string.thanks_install_renthouse_app));
                    NewsStore.unlocked = true;
                } else {
                    NewsStore.unlocked = false;
                    AppHelper.showGooglePlayPrompt(getActivity());
                }
            }
        });

        keyStatusText = view.findViewById(R.id.coin_count_text);
        // Must run after getKeyButton and keyStatusText are bound, since it writes to both.
        updateKeyStatus();

        // offerText is first used by updateOffer in onResume, which runs after this view is
        // created.
        offerText = view.findViewById(R.id.timer);

        // return the view for the Fragment -- this view will be added automatically.
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so offerText and getKeyButton are already bound.
        updateOffer();
        updateTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
