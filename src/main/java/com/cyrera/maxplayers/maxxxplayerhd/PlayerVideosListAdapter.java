/*
 * Shows a list of PlayerVideo records as RecyclerView rows with title, duration, resolution, size
 * and a thumbnail. On each bind, the adapter turns the video's file path into a content Uri. It
 * then starts an AsyncTask that finds a thumbnail path off the main thread and loads it into the
 * row's image with Picasso. The holder keeps that task, so binding the row again cancels the
 * earlier one first. Selection is stored apart from the data, keyed by adapter position; binding
 * reads it to choose the row background, and callers toggle, clear and read it back.
 */
package com.cyrera.maxplayers.maxxxplayerhd;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.cyrera.maxplayers.PlayerUtils.PlayerExtractThumbUtility;
import com.cyrera.maxplayers.Playermodels.PlayerVideo;
import com.cyrera.maxplayers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerVideosListAdapter extends RecyclerView.Adapter<PlayerVideosListAdapter.VideoViewHolder> {

    private Context context;
    private List<PlayerVideo> playerVideos;
    /**
     * Holds only selected positions; a missing key reads as false, so a fresh adapter has nothing
     * selected.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public PlayerVideosListAdapter(Context context, List<PlayerVideo> playerVideos) {
        this.context = context;
        this.playerVideos = playerVideos;
    }


    @Override
    public PlayerVideosListAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item_sufi, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerVideosListAdapter.VideoViewHolder holder, int position) {
        try {
            PlayerVideo video = playerVideos.get(position);
            holder.tvTitle.setText(video.getTitle());
            holder.tvDuration.setText(video.getDuration());
            holder.tvResolution.setText(video.getResolution());
            holder.tvSize.setText(video.getSizeReadable());
            // This content Uri is what the background task uses to look up the thumbnail.
            Uri uri = PlayerExtractThumbUtility.getVideoContentUri(context, new File(video.getData()));
            VideoAndView videoAndView = new VideoAndView();
            videoAndView.uri = uri;
            videoAndView.imageView = holder.ivVideoThumbnail;



            // A holder may be rebound before its last task ends; cancelling it makes its
            // onPostExecute skip, so an older video's thumbnail is not drawn into the reused image
            // view.
            if (holder.asyncLoadThumbs == null) {
                holder.asyncLoadThumbs = new AsyncLoadThumbs();
            } else {
                holder.asyncLoadThumbs.cancel(true);
                holder.asyncLoadThumbs = new AsyncLoadThumbs();
            }

            holder.asyncLoadThumbs.execute(videoAndView);

            // Both branches set the background, because a recycled holder keeps whatever
            // background it had before.
            if (selectedItems.get(position, false)) {
                holder.setItemActivated();
            } else {
                holder.setItemDeactivated();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return playerVideos.size();
    }

    @Override
    public void onViewRecycled(PlayerVideosListAdapter.VideoViewHolder holder) {
        super.onViewRecycled(holder);

        // Cancels any Picasso load still pending for this view so it cannot land on the next video
        // bound here, then shows the default drawable meanwhile.
        Picasso.get().cancelRequest(holder.ivVideoThumbnail);
        Picasso.get().load(R.drawable.default_video).into(holder.ivVideoThumbnail);
    }

    public void removeItem(int position) {
        playerVideos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * For example, toggling position 3 twice first stores it and then deletes it, so the array's
     * size always equals the count of selected rows.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps keys sorted, so selecting 5 and then 2 returns [2, 5].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Looks up the row's child views once and keeps the thumbnail task last started for this row.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView cvItem;
        RelativeLayout rlytVideoItemLayout;
        TextView tvTitle;
        TextView tvDuration;
        TextView tvResolution;
        ImageView ivVideoThumbnail;
        TextView tvSize;
        AsyncLoadThumbs asyncLoadThumbs;

        VideoViewHolder(View view) {
            super(view);
            cvItem = view.findViewById(R.id.video_item);
            rlytVideoItemLayout = view.findViewById(R.id.video_item_layout);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDuration = view.findViewById(R.id.tv_duration);
            tvResolution = view.findViewById(R.id.tv_resolution);
            ivVideoThumbnail = view.findViewById(R.id.iv_video_thumb);
            tvSize = view.findViewById(R.id.tv_size);
        }

        public void setItemActivated() {
            rlytVideoItemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated() {
            rlytVideoItemLayout.setBackgroundResource(R.color.colorTransparent);
        }
    }

    private class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public final VideoAndView doInBackground(VideoAndView... videoAndViews) {
            VideoAndView videoAndView = videoAndViews[0];
            // Runs on a background thread; only the thumbnail field is filled in, and the same
            // carrier object is returned.
            videoAndView.thumbnail = PlayerExtractThumbUtility.getThumbnailPathForLocalFile(context, videoAndView.uri);

            return videoAndView;
        }

        @Override
        public void onPostExecute(VideoAndView videoAndView) {
            // Cancelled tasks are skipped, since their image view may now show another video.
            if(!isCancelled()) {
                Uri uri = null;
                try {
                    // If the thumbnail path is null, creating the File throws; the error is
                    // printed, and uri stays null when passed to Picasso.
                    uri = Uri.fromFile(new File(videoAndView.thumbnail));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Picasso.get().
                        load(uri).
                        placeholder(R.drawable.default_video).
                        into(videoAndView.imageView);
            }
        }
    }

    /**
     * Carries a task's input (content Uri and target view) and its output (thumbnail path) between
     * threads.
     */
    class VideoAndView {
        Uri uri;
        ImageView imageView;
        String thumbnail;
    }
}
