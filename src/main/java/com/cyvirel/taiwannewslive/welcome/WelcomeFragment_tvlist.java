/*
 * Shows a navigable list of channel pages inside WelcomeActivity and keeps a stack of page ids
 * whose last entry is the page on screen. Row clicks in ChannelListAdapter post messages to the
 * inner MessageHandler, which pushes a page id or resets the stack, and the home and exit actions
 * pop it. Each navigation change drops the shared adapter, so refreshList builds a new
 * ChannelListAdapter for the top page, wraps it in a NoAnimationAdapter and updates the action
 * bar. The action bar update invalidates the menu, which runs onPrepareOptionsMenu. Loading starts
 * in onCreate through NewsStore.refresh, which is handed the same handler.
 */
package com.cyvirel.taiwannewslive.welcome;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playlist.support.AppHelper;
import app.playlist.support.NewsStore;

import com.cyvirel.taiwannewslive.R;
import com.cyvirel.taiwannewslive.welcome.adapter.ChannelListAdapter;
import com.cyvirel.taiwannewslive.welcome.adapter.NoAnimationAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class WelcomeFragment_tvlist extends Fragment implements WelcomeActivity.WelcomeEventListener {
    private static final String TAG = "TaiwanNewsLive";
    /**
     * Because this field is static, every instance of this fragment class shares it. Null means
     * the list must be rebuilt, and refreshList treats a non-null value as already showing the
     * current page.
     */
    private static ChannelListAdapter channelAdapter = null;
    private Dialog dialog = null;
    private RecyclerView recyclerView = null;

    /**
     * Navigation stack of page ids that starts with page 0, and its last element is the current
     * page. refreshList reads the top without checking, so the stack must not be empty when it
     * runs.
     */
    private ArrayList<Integer> pageIds = new ArrayList<Integer>(Arrays.asList(0));
    private MessageHandler handler=new MessageHandler();

    /**
     * Removes the top page id, then notifies and discards the current adapter and rebuilds the
     * list for the new top. Example: the stack [0, 5] becomes [0] and page 0 is listed again.
     */
    private void popPage() {
        if (null != pageIds) {
            pageIds.remove(pageIds.size() - 1);
        }

        if (null != channelAdapter) {
            channelAdapter.notifyDataSetChanged();
            channelAdapter=null;
        }

        refreshList();
    }

    /**
     * Receives the messages that ChannelListAdapter posts through this handler. The no-argument
     * Handler constructor binds it to the looper of the thread that created the fragment.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(final Message msg){
            // A message that arrives after the activity is gone or finishing is dropped before it
            // touches pageIds or any view.
            if(null==getActivity() || getActivity().isFinishing()){
                AppHelper.showErrorDialog(getActivity(),"bypass because this activity was finished.");
                Log.e(TAG, "bypass because this activity was finished.");
                return;
            }

            boolean refresh=false;
            switch (msg.what) {
                // arg1 carries the target page id, and a negative id is ignored. Example: arg1 3
                // on the stack [0] gives [0, 3] and a list for page 3.
                case 7340801:{ // open a sub page
                    final int newpageId = msg.arg1;
                    if(newpageId>=0) {
                        if(pageIds==null) {
                            return;
                        }
                        pageIds.add(newpageId);
                        if (null != channelAdapter) {
                            channelAdapter.notifyDataSetChanged();
                            channelAdapter = null;
                        }
                        refresh=true;
                    }
                }
                break;

                // The stack is reset to the root, and loadChannels receives false for
                // allowDownload. It only calls NewsStore.refresh when NewsStore.items is null or
                // empty.
                case 7340802: { // reload from the first page
                    if (null != pageIds) {
                        pageIds.clear();
                        pageIds.add(0); //clean the path.
                    }
                    loadChannels(false);
                    refresh=true;
                }
                break;

                // obj must be a String, and a null obj shows nothing.
                case 152043537: { // show an error text
                    if(msg.obj != null) {
                        AppHelper.showErrorDialog(getActivity(), (String) msg.obj);
                    }
                }
                break;

                default:
                    super.handleMessage(msg);
                    break;
            }

            // refreshList runs once after the switch, and only for the two navigation cases.
            if(refresh){
                refreshList();
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registers with the hosting activity so its onResult callbacks reach this fragment. The
        // cast fails if the host is not a WelcomeActivity.
        super.onActivityCreated(savedInstanceState);

        ((WelcomeActivity) getActivity()).addListener(this);
    }

    @Override
    public void onResult(int requestCode, int resultCode) {
        // Only request code 7340801, the same value as the sub-page message, pops the stack. Other
        // results are ignored.
        if (requestCode == 7340801) {
            popPage();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cancels any dialog held in the dialog field when the configuration changes, then forgets
        // it.
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Progress is shown only when no items exist yet, and refreshList hides it once an adapter
        // is set.
        if(null==NewsStore.items || NewsStore.items.size()==0) {
            ((WelcomeActivity) getActivity()).showProgress();
        }
        // allowDownload is true here, unlike in the reload message.
        loadChannels(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu called");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_tv, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enabling the options menu makes the fragment receive onCreateOptionsMenu and
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true);
        final View rootView = inflater.inflate(R.layout.fragment_tvlist, container, false);
        // Each new view gets its list set up, and the adapter is dropped so refreshList sets one
        // for the current page on it.
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        channelAdapter = null;

        refreshList();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_exit:
                // With more than one page id, home or exit goes back one page. On the root page
                // the stack is reset to [0] and the activity finishes.
                if (null != pageIds && pageIds.size() > 1) { //not last one page.
                    popPage();
                } else {
                    pageIds.clear();
                    pageIds.add(0);
                    System.gc();
                    getActivity().finish();
                }
                // Navigation items return true here without calling super. The about and more-apps
                // items fall through to super.
                return true;
            case R.id.menu_about:
                new AppHelper().showAboutDialog(getActivity());
                break;
            case R.id.action_moreapp:
                AppHelper.showGooglePlayPrompt(getActivity());
                System.gc();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        final MenuItem aboutItem = menu.findItem(R.id.menu_about);
        final MenuItem moreItem = menu.findItem(R.id.action_moreapp);
        final MenuItem exitItem = menu.findItem(R.id.menu_exit);

        if (null != aboutItem) {
            // The about and more-apps items are hidden on sub pages and shown on the root page,
            // while exit stays visible on every page.
            if (null != pageIds && pageIds.size() > 1) { //not last one page.
                aboutItem.setVisible(false);
            }else{
                aboutItem.setVisible(true);
            }
        }

        if (null != moreItem) {
            if (null != pageIds && pageIds.size() > 1) { //not last one page.
                moreItem.setVisible(false);
            }else{
                moreItem.setVisible(true);
            }
        }

        if (null != exitItem) {
            exitItem.setVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        channelAdapter = null;
    }

    /**
     * Synchronized on the fragment instance. It drops the current adapter and asks
     * NewsStore.refresh for items only when NewsStore.items is null or empty. A false result shows
     * a no-connection toast.
     */
    private synchronized void loadChannels(final boolean allowDownload) {
        if (null != channelAdapter) {
            channelAdapter.notifyDataSetChanged();
            channelAdapter=null;
        }
        if(NewsStore.items==null || NewsStore.items.size()==0){
            if(!NewsStore.refresh(getActivity(),handler, allowDownload)){
                AppHelper.showToast(getActivity(), "bypass "+getString(R.string.no_internet_connection));
            }
        }
    }

    private void updateActionBar() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null == actionBar) {
            AppHelper.showToast(getActivity(), "error at actionbar==null.");
            return;
        }


        // -1 is used only when the stack is empty, and the title then ends with (-1).
        int curpageId = -1;
        if(null!=pageIds && pageIds.size()>0) {
            curpageId = pageIds.get(pageIds.size() - 1);
        }

        // Example: on page 4 the title is the app name followed by (4).
        final String title = getString(R.string.app_name) + "(" + curpageId + ")";
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Up navigation appears only for page ids above 0, so the root page 0 shows no up arrow.
        if (curpageId <= 0) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A fixed prefix is added to the title while NewsStore.unlocked is true.
        actionBar.setTitle(NewsStore.unlocked ? "\uD83D\uDD11" + title : title);

        getActivity().invalidateOptionsMenu(); //-- Refreshes the menu items in ActionBar ==> trigger calls the onPrepareOptionsMenu() method.
    }

    /**
     * Shows progress and returns when there is no view yet or NewsStore.items is null. An existing
     * adapter is kept and progress is just hidden. Otherwise a new adapter is built for the top
     * page id.
     */
    private void refreshList() {
        if (null == recyclerView) {
            ((WelcomeActivity) getActivity()).showProgress();
            return;
        }
        if(null==NewsStore.items) {
            ((WelcomeActivity) getActivity()).showProgress();
            return;
        }

        if (null != channelAdapter) {
            ((WelcomeActivity) getActivity()).hideProgress();
            return;
        }

        // Requires pageIds to be non-null and non-empty.
        int curpageId=pageIds.get(pageIds.size() - 1);
        channelAdapter = new ChannelListAdapter(getActivity(),handler,curpageId);
        // The plain adapter is set first and then replaced by the NoAnimationAdapter that wraps
        // it. The wrapper forwards counts, binding and observers to the plain adapter.
        recyclerView.setAdapter(channelAdapter);
        NoAnimationAdapter adapter = new NoAnimationAdapter(channelAdapter, recyclerView);
        recyclerView.setAdapter(adapter);

        // updateActionBar also invalidates the options menu, so menu visibility follows the new
        // page.
        updateActionBar();
        ((WelcomeActivity) getActivity()).hideProgress();
    }
}
