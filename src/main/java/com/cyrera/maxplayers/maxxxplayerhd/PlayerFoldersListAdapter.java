/*
 * Binds a list of PlayerFolder items to RecyclerView rows, showing each folder's name and video
 * count, and tracks a multi-selection by adapter position. The selection lives in a
 * SparseBooleanArray keyed by position. toggleSelection and clearSelections change it and ask
 * RecyclerView to rebind, and onBindViewHolder reads it to choose each row's background.
 */
package com.cyrera.maxplayers.maxxxplayerhd;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrera.maxplayers.Playermodels.PlayerFolder;
import com.cyrera.maxplayers.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerFoldersListAdapter extends RecyclerView.Adapter<PlayerFoldersListAdapter.FolderViewHolder> {
    /**
     * Held as passed to the constructor, so removeItem changes the caller's list as well.
     */
    private List<PlayerFolder> playerFolders;
    /**
     * Only selected positions are stored, each mapped to true, and unselected positions are
     * absent, so size() equals the selected count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private Context context;

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlytFolderItemLayout;
        TextView tvFolderName;
        TextView tvTotalVideos;

        FolderViewHolder(View view){
            super(view);
            rlytFolderItemLayout = view.findViewById(R.id.folder_item_layout);
            tvFolderName = view.findViewById(R.id.tv_folder_name);
            tvTotalVideos = view.findViewById(R.id.tv_total_videos);
        }

        public void setItemActivated(){
            rlytFolderItemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated(){
            rlytFolderItemLayout.setBackgroundResource(R.color.colorTransparent);
        }
    }

    public PlayerFoldersListAdapter(Context context, List<PlayerFolder> playerFolders) {
        this.context = context;
        this.playerFolders = playerFolders;
    }

    @Override
    public int getItemCount() {
        return playerFolders.size();
    }

    @Override
    public void onBindViewHolder(PlayerFoldersListAdapter.FolderViewHolder holder, int position) {
        PlayerFolder playerFolder = playerFolders.get(position);
        holder.tvFolderName.setText(playerFolder.getName());
        // For example, a folder with 12 videos shows "videos 12".
        holder.tvTotalVideos.setText("videos " + playerFolder.getTotalVideos());


        // Both branches set a background because recycled holders keep the previous row's
        // background, and without the else a reused row could show a stale selection.
        if(selectedItems.get(position, false)) {
            holder.setItemActivated();
        }
        else {
            holder.setItemDeactivated();
        }
    }

    @Override
    public PlayerFoldersListAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false);
        return new FolderViewHolder(itemView);
    }

    public void removeItem(int position) {
        playerFolders.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        // Deleting the key rather than storing false keeps getSelectedItemCount equal to the
        // number of selected rows.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }
        else {
            selectedItems.put(pos, true);
        }
        // Only the toggled row is rebound, which reruns onBindViewHolder to swap its background.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Any row may have been selected, so every row is rebound.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        // keyAt walks keys in ascending order, so the positions come out sorted: toggling 5 and
        // then 2 returns [2, 5].
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
