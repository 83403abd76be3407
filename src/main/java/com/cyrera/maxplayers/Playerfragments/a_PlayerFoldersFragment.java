/*
 * Shows the video folders from a_HomeActivity in a two-column grid with a banner ad. Taps open a
 * folder's video list, and a long press starts a contextual action mode for multi-select delete or
 * details. Touches reach a GestureDetector through onInterceptTouchEvent rather than through
 * per-item click listeners, and its callbacks call onClick or start the mode. Deleting removes
 * items from the adapter at once, deletes on disk in an AsyncTask, and then asks the home activity
 * to reload. The host is reached through a static weak reference set in onAttach, so background
 * work and gestures can check it without holding it.
 */
package com.cyrera.maxplayers.Playerfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.splunk.mint.Mint;
import com.cyrera.maxplayers.PlayerActivities.a_HomeActivity;
import com.cyrera.maxplayers.PlayerUtils.PlayerMyRecyclerView;
import com.cyrera.maxplayers.PlayerUtils.PlayerVideosAndFoldersUtility;
import com.cyrera.maxplayers.Playermodels.PlayerFolder;
import com.cyrera.maxplayers.Playermodels.PlayerTheUtility;
import com.cyrera.maxplayers.R;
import com.cyrera.maxplayers.maxxxplayerhd.PlayerFoldersListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class a_PlayerFoldersFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    /**
     * Non-null only while selection mode is active. onClick uses it to choose between toggling a
     * selection and opening a folder, and onDestroyActionMode clears it.
     */
    private ActionMode actionMode;
    private Context context;
    private GestureDetectorCompat gestureDetector;
    /**
     * Set in onCreateView to the same list object as a_HomeActivity.playerFolders; adapter
     * positions index into it.
     */
    private List<PlayerFolder> playerFolders = new ArrayList<>();
    private View view;
    private PlayerFoldersListAdapter foldersAdapter;
    /**
     * Static, so it is shared by all instances. It is read by the gesture listener and by
     * AsyncDeleteFolders to check that the host is still alive and not finishing.
     */
    private static WeakReference<a_HomeActivity> wrActivity;
    private PlayerMyRecyclerView rvFolders;
    AdView adView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = getActivity();
        this.view = inflater.inflate(R.layout.fragment_folders_sufi, container, false);
        // Registers a fixed device id as an ad test device before the SDK is initialized and the
        // banner is built.
        AdSettings.addTestDevice("2aec5e02-7cb8-4f31-8a96-c3ab7e0220b5");
        AudienceNetworkAds.initialize(getContext());
        // The banner's placement id comes from a string resource, and the banner uses the 50-high
        // size.
        adView = new AdView(getContext(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);

        adContainer.addView(adView);
        adView.loadAd();
        // Assigned before the adapter is built, so the adapter and this fragment work on the same
        // list.
        this.playerFolders = a_HomeActivity.playerFolders;
        this.foldersAdapter = new PlayerFoldersListAdapter(this.context, this.playerFolders);
        this.rvFolders = this.view.findViewById(R.id.rv_folders);
        LinearLayoutManager rvFoldersLayoutManager = new LinearLayoutManager(this.context);
        rvFoldersLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.rvFolders.setHasFixedSize(true);
        // Two columns, scrolling vertically; this is the layout manager actually attached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        this.rvFolders.setAdapter(this.foldersAdapter);

        this.rvFolders.setLayoutManager(gridLayoutManager);


        // The fragment sees every touch first. onInterceptTouchEvent only forwards it to the
        // gesture detector.
        this.rvFolders.addOnItemTouchListener(this);

        this.gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());


        return view;
    }

    @Override
    public void onPause() {
        // Ending the mode runs onDestroyActionMode, which also clears the adapter's selections.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        super.onPause();
    }

    /**
     * Requires the host to be an a_HomeActivity, since it casts to call setActionBarTitle.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((a_HomeActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.app_name));
    }

    @Override
    public void onDestroyView() {
        // Releases the banner along with the view that holds it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not an a_HomeActivity, the cast fails and the exception is logged. The
        // static wrActivity then keeps whatever it held before.
        try {
            wrActivity = new WeakReference<>((a_HomeActivity) getActivity());
        } catch (Exception e) {
            Mint.logException(e);
        }
    }

    public static a_PlayerFoldersFragment newInstance() {
        return new a_PlayerFoldersFragment();
    }

    /**
     * Receives the child under a confirmed tap, or null when the tap misses every item. In
     * selection mode it toggles the item and ends the mode once nothing is selected. Otherwise it
     * replaces the container with a_PlayerVideosFragment, passing the folder path and name, and
     * adds that to the back stack so Back returns here.
     */
    @Override
    public void onClick(View view) {
        if (view != null && view.getId() == R.id.folder_item) {
            int pos = rvFolders.getChildAdapterPosition(view);
            if (this.actionMode != null) {
                myToggleSelection(pos);
                if (this.foldersAdapter.getSelectedItemCount() == 0) {
                    this.actionMode.finish();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("folder_path", this.playerFolders.get(pos).getPath());
                bundle.putString("folder_name", this.playerFolders.get(pos).getName());
                Fragment videosFragment = new a_PlayerVideosFragment();
                videosFragment.setArguments(bundle);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, videosFragment, "open_folder")
                        .addToBackStack(a_PlayerVideosFragment.class.getSimpleName())
                        .commit();
            }
        }
    }

    private void myToggleSelection(int pos) {
        this.foldersAdapter.toggleSelection(pos);
        // The mode's title shows the current count through the selected_count format string.
        this.actionMode.setTitle(getString(R.string.selected_count, this.foldersAdapter.getSelectedItemCount()));

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        // Returning false leaves scrolling and child handling to the RecyclerView; the detector
        // only observes the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Skips the click once the host is gone or finishing.
            Activity activity = wrActivity.get();
            if (activity != null && !activity.isFinishing()) {
                onClick(rvFolders.findChildViewUnder(e.getX(), e.getY()));
            }
            return super.onSingleTapConfirmed(e);
        }

        public void onLongPress(MotionEvent e) {
            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            // A mode starts only when none is active and the press lands on an item. Later long
            // presses do nothing, and further selection happens through taps.
            if (actionMode == null && view != null) {
                // actionMode is assigned before the toggle because myToggleSelection sets the
                // title on it.
                actionMode = getActivity().startActionMode(a_PlayerFoldersFragment.this);
                myToggleSelection(rvFolders.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }
    }


    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        // Returning true lets the mode start with the folder menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
        // Selected positions are captured once, when the item is clicked, and both dialog buttons
        // later read that snapshot.
        final List<Integer> selectedItems = foldersAdapter.getSelectedItems();
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);

                TextView message = dialogView.findViewById(R.id.message);
                TextView title = dialogView.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_folder));
                message.setText(getResources().getString(R.string.this_will_delete_folder));
                Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
                Button btnOk = dialogView.findViewById(R.id.btn_ok);

                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(dialogView);
                dialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> deleteList = new ArrayList<>();
                        // Walks positions from last to first and reads each path before removing
                        // that item. When positions are ascending, for example [1, 4], removing 4
                        // first leaves position 1 pointing at the same folder.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            int p = selectedItems.get(i);
                            deleteList.add(playerFolders.get(p).getPath());
                            foldersAdapter.removeItem(p);
                        }
                        // The disk deletion runs off the main thread, and the list reload happens
                        // in onPostExecute.
                        new AsyncDeleteFolders().execute(deleteList);
                        dialog.dismiss();
                        // Finishing the mode clears the selections through onDestroyActionMode.
                        actionMode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The mode stays open behind the dialog; only OK finishes it.
                return true;


            case R.id.menu_details:
                long totalBytes = 0;
                View detailsView;
                Button btnOkDetails;
                // With one item selected, the loop runs once and fills the single-folder dialog.
                // With several, only their sizes are summed: for example 1,500,000 + 2,000,000
                // gives 3,500,000 bytes, shown as one readable total.
                if (foldersAdapter.getSelectedItemCount() == 1) {
                    detailsView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                    TextView folderName = detailsView.findViewById(R.id.folder_name);
                    TextView folderPath = detailsView.findViewById(R.id.folder_path);
                    TextView totalVideos = detailsView.findViewById(R.id.total_videos);
                    TextView totalSize = detailsView.findViewById(R.id.total_size);
                    btnOkDetails = detailsView.findViewById(R.id.btn_ok);

                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int p = selectedItems.get(i);
                        folderName.setText(playerFolders.get(p).getName());
                        folderPath.setText(playerFolders.get(p).getPath());
                        totalVideos.setText(String.format(Locale.US, "%d", playerFolders.get(p).getTotalVideos()));
                        totalSize.setText(PlayerTheUtility.humanReadableByteCount(playerFolders.get(p).getTotalSize(), false));
                    }

                } else {
                    detailsView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                    TextView totalBytesView = detailsView.findViewById(R.id.video_size);
                    btnOkDetails = detailsView.findViewById(R.id.btn_ok);
                    TextView totalSelected = detailsView.findViewById(R.id.total_selected);
                    totalSelected.setText(foldersAdapter.getSelectedItemCount() + "");
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int p = selectedItems.get(i);
                        totalBytes += playerFolders.get(p).getTotalSize();
                    }
                    totalBytesView.setText(PlayerTheUtility.humanReadableByteCount(totalBytes, false));
                }


                final Dialog dialogDetailsView = new Dialog(getActivity(), R.style.CustomDialog);
                dialogDetailsView.setContentView(detailsView);
                dialogDetailsView.show();

                btnOkDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogDetailsView.dismiss();
                    }
                });

                // Falls through to return false, and the mode stays open after the details dialog.
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Runs however the mode ends, whether by Back, finish() or losing the last selection, and
        // resets both the mode and the selections.
        this.actionMode = null;
        this.foldersAdapter.clearSelections();
    }

    /**
     * Deletes the given folder paths in the background, then has the home activity reload its
     * video and folder lists. Both steps are skipped if the host is gone or finishing.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @SafeVarargs
        @Override
        public final Void doInBackground(List<String>... deleteList) {
            Activity activity = wrActivity.get();
            if (activity != null && !activity.isFinishing()) {
                // Only the first list argument is used; execute is always given exactly one list
                // here.
                new PlayerVideosAndFoldersUtility(activity).deleteFolders(deleteList[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            // The cast assumes the live host is an a_HomeActivity, as onAttach's cast already
            // required.
            Activity activity = wrActivity.get();
            if (activity != null && !activity.isFinishing()) {
                ((a_HomeActivity) activity).loadVideosAndFoldersList(true);
            }
        }
    }

}
