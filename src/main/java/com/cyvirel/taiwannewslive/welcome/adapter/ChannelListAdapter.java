/*
 * Builds the rows for one page from NewsStore.items at construction and renders each with a
 * numbered title, a background color and an icon. A click on a folder row posts a message to the
 * given handler so the hosting fragment opens the target page. A click on a leaf row or its wall
 * button opens a playlist through WelcomeActivity.openPlaylist. Locked rows are refused with an
 * error dialog while NewsStore.unlocked is false. The row list is filled only in the constructor,
 * so a different page or updated items need a new adapter.
 */
package com.cyvirel.taiwannewslive.welcome.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.playlist.support.AppHelper;
import app.playlist.support.NewsStore;
import app.playlist.support.VideoItem;

import com.cyvirel.taiwannewslive.R;
import com.cyvirel.taiwannewslive.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the items of one page taken from NewsStore.items. Fields are read as follows: pageId is the
 * owning page id, playlistId below 0 hides the item, and targetPageId 0 or above makes it a folder.
 * Lock 1 or more means locked, and type chooses how a leaf opens.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {
    /**
     * The filtered rows in the order the constructor collected them, and every position indexes
     * into this list.
     */
    private ArrayList<VideoItem> channels;
    /**
     * Background colors for the even rows, one entry per pair of rows.
     */
    private final String[] colors;
    private Activity activity = null;
    private Handler handler = null;

    /**
     * Looks up the row views and attaches both click listeners once per holder. Each listener
     * reads its position at click time.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        public Button wallButton;
        public TextView titleView;
        public RelativeLayout container;
        public ImageView iconView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rel_all);
            titleView = itemView.findViewById(R.id.tv_title);
            wallButton = itemView.findViewById(R.id.btn_tv_wall);
            iconView = itemView.findViewById(R.id.iv1);

            wallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked, so a recycled holder acts on the row it
                    // currently shows.
                    final int position = getBindingAdapterPosition();
                    if(null==activity || activity.isFinishing()) return;
                    // A locked row needs NewsStore.unlocked, and otherwise an error dialog is
                    // shown and nothing opens.
                    if (!NewsStore.unlocked && channels.get(position).getLock() >= 1) {
                        AppHelper.showErrorDialog(activity, activity.getString(R.string.nokey));
                        return;
                    }

                    String url = channels.get(position).getUrl();
                    // The wall button passes true as the third argument, and row clicks pass
                    // false.
                    WelcomeActivity.openPlaylist(activity, url, true, channels.get(position).getLock());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final int position = getBindingAdapterPosition();
                    if (null == channels || null == channels.get(position)) {
                        return;
                    }

                    // A folder row is one whose target page id is 0 or more.
                    if (channels.get(position).getTargetPageId() >= 0) {
                        if (!NewsStore.unlocked && channels.get(position).getLock() >= 1) {
                            AppHelper.showErrorDialog(activity, activity.getString(R.string.nokey));
                            return;
                        }
                        if (null != handler) //---to delegate the action to upper activity iface.
                        {
                            // Code 7340801 matches the sub-page case in the fragment's
                            // MessageHandler, which pushes arg1 onto its page stack. Example:
                            // target page 3 sends arg1 3.
                            Message msg = new Message();
                            msg.what = 7340801;
                            msg.arg1 = channels.get(position).getTargetPageId();
                            handler.sendMessage(msg);
                            return;
                        }
                    } else {
                        // Type -1 or less shows the closed message. Type 2 asks for an age
                        // confirmation first. Any other value opens the playlist directly.
                        int type=channels.get(position).getType();
                        if(type<=-1){
                            AppHelper.showErrorDialog(activity, activity.getString(R.string.str_close_msg));
                        }else if (type==2) {
                            final String warning = activity.getString(R.string.str_18_warning);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(warning);
                            // The neutral button has no listener, so cancel just closes the
                            // dialog.
                            builder.setNeutralButton(R.string.str_cancel, null);
                            builder.setPositiveButton(R.string.yes_iam_18, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(null==activity || activity.isFinishing()) return;
                                    // The lock is checked again on confirmation because it is read
                                    // at that moment.
                                    if (!NewsStore.unlocked && channels.get(position).getLock() >= 1) {
                                        AppHelper.showErrorDialog(activity, activity.getString(R.string.nokey));
                                        return;
                                    }

                                    String url = channels.get(position).getUrl();
                                    WelcomeActivity.openPlaylist(activity, url, false, channels.get(position).getLock());
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            if(null==activity || activity.isFinishing()) return;
                            if (!NewsStore.unlocked && channels.get(position)!=null && channels.get(position).getLock() >= 1) {
                                AppHelper.showErrorDialog(activity, activity.getString(R.string.nokey));
                                return;
                            }
                            String url = channels.get(position).getUrl();
                            WelcomeActivity.openPlaylist(activity, url, false, channels.get(position).getLock());
                        }
                    }
                }
            });

        }
    }

    /**
     * Stores the activity and handler and loads the color array. The activity must not be null
     * because its resources are read here.
     */
    public ChannelListAdapter(Activity inActivity, Handler inHandler, int curpageId) {
        activity = inActivity;
        handler = inHandler;
        colors = inActivity.getResources().getStringArray(R.array.colors_listitem);

        channels = new ArrayList<VideoItem>();
        if(null!=NewsStore.items){
            for (Map.Entry<Integer, VideoItem> entry : NewsStore.items.entrySet()) {
                VideoItem item=entry.getValue();
                if(null==item){
                    continue;
                }
                // Keeps only items whose pageId equals curpageId and whose playlistId is 0 or more.
                // Row order follows the iteration order of NewsStore.items.
                if(item.getPageId()!=curpageId){
                    continue;
                }
                if(item.getPlaylistId()<0){
                    continue;
                }
                channels.add(item);
            }
        }
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        VideoItem channel = channels.get(position);
        // Numbering is 1-based. Row 0 reads "(1)", or "*18+(1)" when the type is 2, followed by
        // the trimmed name.
        String no="("+(position+1)+")";
        if(channel.getType()==2){
            no="*18+"+no;
        }
        no = no + channel.getName().trim();
        holder.titleView.setText(no);
        // Even rows use colors[position / 2]: row 0 uses colors[0], row 2 uses colors[1] and row 4
        // uses colors[2], while odd rows are white. The array needs at least (count + 1) / 2
        // entries.
        if (position % 2 == 0) {
            String color = colors[position / 2];
            holder.container.setBackgroundColor(Color.parseColor(color));
        } else {
            holder.container.setBackgroundColor(Color.WHITE);
        }

        // The wall button appears only on non-folder items whose wall is above 0.
        if (channel.getTargetPageId() < 0 && channel.getWall()>0) {
            holder.wallButton.setVisibility(View.VISIBLE);
        } else {
            holder.wallButton.setVisibility(View.GONE);
        }

        // The lock icon takes priority. Otherwise a leaf gets the TV icon and a folder gets the
        // folder icon.
        if(channel.getLock()>=1){
            holder.iconView.setImageResource(R.drawable.ic_lock_512_16);
        }
        else if(channel.getTargetPageId()<0){
            holder.iconView.setImageResource(R.drawable.ic_retro_tv);
        }else{
            holder.iconView.setImageResource(R.drawable.ic_opened_folder_512);
        }

    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so layout params from the root of the XML are
        // not applied.
        View v = View.inflate(parent.getContext(), R.layout.listitem_recycleview, null);
        return new ChannelViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if(null==channels){
            return 0;
        }
        return channels.size();
    }
}
