/*
 * Shows the user's favourite videos as a list, backed by one static list of VideoEntry objects
 * that the static helpers add to, remove from, replace, and store as JSON in SharedPreferences
 * through Gson. refreshList builds a new ThumbnailAdapter from copies of those favourites when the
 * fragment starts or a refresh request arrives, and shows a "no data" view instead when the list
 * is empty. Each row loads a YouTube thumbnail through a loader kept by the adapter. Each row also
 * has a heart button that adds or removes the video and posts message 7340801 to RefreshHandler,
 * which calls refreshList again. The fragment registers with its host in onViewCreated and casts
 * getActivity() to WelcomeActivity throughout, so it must be hosted by that activity.
 */
package com.cyvirel.taiwannewslive.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.playlist.support.AppHelper;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvirel.taiwannewslive.R;
import com.cyvirel.taiwannewslive.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoListDemoFragment_MyFavority extends Fragment implements WelcomeActivity.WelcomeEventListener {

    private ListView listView;
    private List<VideoEntry> entries;
    private ThumbnailAdapter adapter;
    private TextView noDataView;
    /**
     * Passed to every adapter so that heart clicks can ask for a rebuild through a message instead
     * of calling refreshList directly from inside getView's listener.
     */
    private RefreshHandler handler=new RefreshHandler();
    /**
     * Static, so it is shared by every instance and outlives the fragment; it stays null until
     * addFavorite or setFavorites assigns it, and loadFavorites does not assign it.
     */
    private static ArrayList<VideoEntry> favorites=null;  //我的最愛

    /**
     * 將一筆"影片資訊"加入到"我的最愛" 連結
     * @param favoriteEntry
     */
    public static void addFavorite(VideoEntry favoriteEntry)
    {   if(favoriteEntry==null)
            return;
        // The first favourite creates the list, so no duplicate check is needed on this path.
        if(favorites==null)
        {
            favorites=new ArrayList<>();
            favorites.add(favoriteEntry);
        }
        else
        {   boolean found=false;
            // Matching uses videoId ignoring case, so "AbC" and "abc" count as one video; null
            // entries and entries without an id are skipped, and an entry whose own videoId is
            // null never matches and is always appended.
            for(VideoEntry favoriteObj:favorites)
            {
                if(favoriteObj!=null && favoriteObj.videoId!=null)
                {
                    if(favoriteObj.videoId.equalsIgnoreCase(favoriteEntry.videoId))
                    {
                        found=true;
                        break;
                    }

                }
            }

            if(!found)
            {
                favorites.add(favoriteEntry);
            }
        }

    }

    /**
     * 取得"我的最愛"列表
     */
    public static ArrayList<VideoEntry> getFavorites()
    {
        // Returns the live list itself, not a copy, so callers see and make changes directly; it
        // may be null.
        return favorites;

    }

    /**
     * 從 SharedPreferences 讀取"我的最愛"
     * @param activity
     * @return 回傳"我的最愛"列表
     */
    public static synchronized ArrayList<VideoEntry> loadFavorites(Activity activity)
    {
        if(activity==null)
            return null;

        // The file name "MyFavority" and key "MyFavority_key" must match the ones saveFavorites
        // writes.
        SharedPreferences sharedPref = activity.getSharedPreferences("MyFavority", Context.MODE_PRIVATE);
        String favoritesJson = sharedPref.getString("MyFavority_key", null);

        if(favoritesJson!=null)
        {
            Gson gson = new Gson();
            // The TypeToken lets Gson build VideoEntry objects instead of generic maps; malformed
            // JSON makes Gson throw, and the exception reaches the caller, who must also pass the
            // result to setFavorites for it to take effect.
            return gson.fromJson(favoritesJson, new TypeToken<List<VideoEntry>>(){}.getType());
        }

        // No saved value gives null, the same result as a null activity.
        return null;
    }

    public static void removeFavorite(VideoEntry favoriteEntry)
    {
        if(favoriteEntry==null)
            return;
        if(favorites!=null)
        {
            // Only the first entry with a matching id (ignoring case) is removed.
            for(VideoEntry favoriteObj:favorites)
            {
                if(favoriteObj!=null && favoriteObj.videoId!=null)
                {
                    if(favoriteObj.videoId.equalsIgnoreCase(favoriteEntry.videoId))
                    {
                        favorites.remove(favoriteObj);
                        // Leaving the loop right after remove stops the for-each iterator from
                        // advancing on the changed list, which would otherwise throw
                        // ConcurrentModificationException.
                        break;
                    }

                }
            }
        }
    }

    /**
     * 將"我的最愛"儲存到 SharedPreferences
     * @param activity
     * @return 是否儲存成功
     */
    public static synchronized boolean saveFavorites(Activity activity, List<?> favoriteList)
    {
        if(activity==null)
            return false;
        try {
            SharedPreferences sharedPref = activity.getSharedPreferences("MyFavority", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Any list is serialised as given; a null list is written as the JSON text "null",
            // which loadFavorites later reads back as null.
            editor.putString("MyFavority_key", new Gson().toJson(favoriteList));
            // commit writes synchronously, but its boolean result is not checked, so a true return
            // only means no exception was thrown.
            editor.commit();

        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 設定已下載的最愛影片列表資料
     * @param myFavorites
     */
    public static void setFavorites(ArrayList<VideoEntry> myFavorites)
    {
        // Stores the caller's list reference without copying, so later addFavorite and
        // removeFavorite calls change that same list.
        favorites=myFavorites;
    }

    private static final class ThumbnailAdapter extends BaseAdapter {

        private RefreshHandler handler;
        private final List<VideoEntry> entries;
        private final LayoutInflater inflater;

        private final ThumbnailListener listener;
        /**
         * Filled in onInitializationSuccess, one loader per thumbnail view, so recycled rows can
         * load a new video without initialising again.
         */
        private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> loaders;
        private boolean showText;

        public ThumbnailAdapter(Context context, RefreshHandler handler, List<VideoEntry> entries) {
            this.entries = entries;
            loaders = new HashMap<>();
            inflater = LayoutInflater.from(context);
            listener = new ThumbnailListener();
            showText = true;
            this.handler=handler;
        }

        @Override
        public VideoEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            try {
                final VideoEntry videoEntry = entries.get(position);
                YouTubeThumbnailView thumbnailView;
                if (view == null) {
                    view = inflater.inflate(R.layout.video_list_item, parent, false);
                    thumbnailView = view.findViewById(R.id.thumbnail);
                    if (thumbnailView != null) {
                        // Initialisation finishes asynchronously, so the video id rides on the
                        // view's tag for onInitializationSuccess to read.
                        thumbnailView.setTag(videoEntry.videoId);

                        thumbnailView.initialize("YOUR_YOUTUBE_API_KEY", listener);
                    }
                } else {
                    thumbnailView = view.findViewById(R.id.thumbnail);
                    if (videoEntry != null && videoEntry.videoId != null) {
                        // In a recycled row whose loader is not ready yet, only the tag is updated
                        // so the pending initialisation loads this row's video; otherwise the
                        // existing loader is pointed at the new video.
                        YouTubeThumbnailLoader loader = loaders == null ? null : loaders.get(thumbnailView);
                        if (loader == null) {
                            thumbnailView.setTag(videoEntry.videoId);
                        } else {

                            thumbnailView.setImageResource(R.drawable.loading_thumbnail);
                            loader.setVideo(videoEntry.videoId);
                        }
                    }
                }

                TextView textView = view.findViewById(R.id.text);
                // Numbers rows from one, so position 0 with text "News" shows "(1)News".
                textView.setText("("+(position+1)+")" + videoEntry.text);
                textView.setVisibility(showText ? View.VISIBLE : View.GONE);
                ImageButton btn_love = view.findViewById(R.id.btn_love);
                if(btn_love!=null)
                {
                    // A new listener is set on each bind, capturing this row's entry, so a
                    // recycled button never acts on the entry it showed before.
                    btn_love.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoEntry.b_love=!videoEntry.b_love;
                            btn_love.setSelected(videoEntry.b_love);
                            if(videoEntry.b_love)
                                VideoListDemoFragment_MyFavority.addFavorite(videoEntry);
                            else
                                VideoListDemoFragment_MyFavority.removeFavorite(videoEntry);

                            // The message has arg1 set to 1, so RefreshHandler calls
                            // refreshList(true) and the whole list is rebuilt; a video that was
                            // just un-hearted is no longer in favorites and its row disappears.
                            if(handler!=null)
                            {
                                android.os.Message msg=new android.os.Message();
                                msg.what=7340801;
                                msg.arg1=1;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    // Sets the button state from the entry each time the row is bound.
                    btn_love.setSelected(videoEntry.b_love);
                }


            }catch (Exception exp)
            {
                exp.printStackTrace();
            }

            return view;
        }

        /**
         * Releases every loader but leaves them in the map; callers drop the adapter straight
         * afterwards.
         */
        public void releaseLoaders() {
            for (YouTubeThumbnailLoader loader : loaders.values()) {
                loader.release();
            }
        }

        private final class ThumbnailListener
                implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {

            @Override
            public void onInitializationFailure(
                    YouTubeThumbnailView view, YouTubeInitializationResult loader) {
                view.setImageResource(R.drawable.no_thumbnail);
            }

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
                loader.setOnThumbnailLoadedListener(this);
                // Registering the loader before loading lets getView reuse it for the next video
                // bound to this view.
                loaders.put(view, loader);
                view.setImageResource(R.drawable.loading_thumbnail);
                // Reads the id that getView stored on the tag before calling initialize.
                loader.setVideo((String) view.getTag());
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
                view.setImageResource(R.drawable.no_thumbnail);
            }
        }
    }

    /**
     * bfReload false keeps an existing adapter as it is; true forces a rebuild from the current
     * favorites.
     */
    private void refreshList(boolean bfReload)
    {   if(listView==null)
        {
            ((WelcomeActivity) getActivity()).showProgress();
            // Before onCreateView sets listView, only the progress indicator is shown and nothing
            // is built.
            return;
        }

        // An empty or null favorites list discards the adapter and its loaders and shows
        // noDataView in place of the list.
        if(favorites==null ||  favorites.size()<=0)
        {
            ((WelcomeActivity) getActivity()).hideProgress();
            if(adapter!=null)
            {
                adapter.notifyDataSetInvalidated();
                adapter.releaseLoaders();
                adapter=null;
            }

            if(listView!=null)
            {
                listView.setAdapter(null);
            }
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        else
        {   if(bfReload==false)
        {
            // Without a reload request an existing adapter is kept and only the progress indicator
            // is hidden.
            if(adapter!=null)
            {
                Log.d("TaiwanNewsLive","bypass. adapter != null");
                ((WelcomeActivity) getActivity()).hideProgress();
                return;
            }

        }
        else
        {
            //非初始化狀態
            if(adapter!=null)
            {
                adapter.notifyDataSetChanged();
            }

            if(listView!=null)
            {
                listView.setAdapter(null);
            }
        }

        }

        ((WelcomeActivity) getActivity()).showProgress();

        // Copies text and videoId of each non-null favourite into new entries built with true as
        // the third argument, so row state lives on the copies while add and remove still match
        // the shared list by videoId.
        List<VideoEntry> mentries=new ArrayList<>();

        for(int i=0;i<favorites.size();i++)
        {
            if(favorites.get(i)!=null)
            {
                String text=favorites.get(i).text;
                String videoId=favorites.get(i).videoId;
                mentries.add(new VideoEntry(text, videoId, true));
            }
        }

        // Any previous adapter is dropped and its loaders released before a new one is built, so
        // each refresh starts with fresh loaders.
        if(adapter!=null)
        {
            adapter.notifyDataSetInvalidated();
            adapter.releaseLoaders();
            adapter=null;
        }

        if(listView!=null)
        {
            listView.setAdapter(null);
        }
        // When every favourite is null the list is left empty, and neither noDataView nor the
        // progress state is changed.
        if(mentries.size()==0)
        {
            return;
        }
        // The adapter and the click listener share this read-only list.
        entries = Collections.unmodifiableList(mentries);

        try
        {
            adapter = new ThumbnailAdapter(getActivity(), handler,entries);
            if(listView!=null && adapter!=null)
            {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try
                        {

                            // Guards against a position without a video before anything is
                            // released.
                            if(entries==null || entries.get(position)==null || entries.get(position).videoId==null)
                                return;

                            // Releasing the loaders and clearing adapter before playback means the
                            // next refreshList call, even with false, builds a new adapter.
                            if(adapter != null)
                            {
                                adapter.notifyDataSetInvalidated();
                                adapter.releaseLoaders();
                                adapter=null;
                            }


                            // Passes the row position within this favourites list.
                            WelcomeActivity.playVideo(getActivity(),position);
                        }catch (Exception exp)
                        {
                            exp.printStackTrace();
                            // Errors are shown in a dialog instead of ending the activity.
                            AppHelper.showErrorDialog(getActivity(),"error: "+exp.getLocalizedMessage());
                        }
                    }
                });
            }
            else
            {
                Log.e("TaiwanNewsLive","No listview || no adapter.");
                return;
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            AppHelper.showErrorDialog(getActivity(),e.getLocalizedMessage());
        }
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        ((WelcomeActivity) getActivity()).hideProgress();
    }
    @Override
    public void onWelcomeEvent(int event,int position) {

        // Only event 7340801 is handled; refreshList(false) rebuilds only when no adapter exists.
        if(event==7340801)
        {
            refreshList(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 13 recreates the whole activity, which rebuilds this fragment and its list.
        if(requestCode==13)
        {
            getActivity().recreate(); //本功能終止執行，並re-generate
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network connection a dialog is shown, but creation carries on.
        if(!AppHelper.isNetworkConnected(getActivity()))
        {
            AppHelper.showCloseDialog(getActivity(),true,true,getString(R.string.no_internet_connection));
        }

        if(!AppHelper.isYouTubeAvailable(getActivity()))
        {
            // The activity is finished only when YouTube is unavailable and AppHelper.errorCount
            // is at least one.
            if(AppHelper.errorCount>=1)
            {
                AppHelper.showToast(getActivity(),"error! please install youtube app first.");
                getActivity().finish();
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.video_list_demo_fragment, parent, false);
        // listView and noDataView must be set here before refreshList can do anything beyond
        // showing progress.
        listView = rootView.findViewById(R.id.listview);
        noDataView = rootView.findViewById(R.id.tv_nodata);
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the list every time the fragment starts, so changes made on other screens
        // appear.
        refreshList(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class RefreshHandler extends  android.os.Handler
    {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages can arrive after the fragment has left its activity; they are dropped then,
            // since refreshList needs the activity.
            if(getActivity()==null || getActivity().isFinishing())
            {
                Log.d("TaiwanNewsLive","bypass. act is null ...");
                return;
            }
            if(msg.what==7340801)
            {
                // arg1 equal to 1 requests a full reload, any other value keeps an existing
                // adapter.
                boolean bfReload=msg.arg1==1;
                refreshList(bfReload);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((WelcomeActivity) getActivity()).addListener(this);
    }
}
