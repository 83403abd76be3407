/*
 * Shows a list of videos in a two-column grid and lets the user play, inspect or delete them. The
 * source list is chosen once in onCreateView from the fragment arguments: the home activity's
 * shared list when there are no arguments, the watch history when a "history" entry is present,
 * and otherwise the videos of "folder_path". Touches reach a gesture detector through the item
 * touch listener. A tap either plays the video or, while a contextual action mode is open, toggles
 * its selection, and a long press opens that mode. Deletion updates the adapter at once, then
 * removes the files in AsyncDeleteVideos and asks the home activity to reload, reaching it through
 * a static weak reference set in onAttach.
 */
package com.cyrera.maxplayers.Playerfragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.splunk.mint.Mint;
import com.cyrera.maxplayers.PlayerActivities.a_HomeActivity;
import com.cyrera.maxplayers.PlayerActivities.a_VideoPlayerActivity;
import com.cyrera.maxplayers.PlayerUtils.PlayerHistoryUtility;
import com.cyrera.maxplayers.PlayerUtils.PlayerMyRecyclerView;
import com.cyrera.maxplayers.PlayerUtils.PlayerVideosAndFoldersUtility;
import com.cyrera.maxplayers.Playermodels.PlayerTheUtility;
import com.cyrera.maxplayers.Playermodels.PlayerVideo;
import com.cyrera.maxplayers.R;
import com.cyrera.maxplayers.maxxxplayerhd.PlayerVideosListAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class a_PlayerVideosFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {
    /**
     * Static weak reference to the hosting home activity, written in onAttach and read by
     * AsyncDeleteVideos so the background task keeps no strong reference to the activity; the most
     * recently attached instance overwrites it.
     */
    private static WeakReference<a_HomeActivity> wrActivity;
    AdView adView;
    InterstitialAd interstitialAd;
    private GestureDetectorCompat gestureDetector;
    private PlayerMyRecyclerView rvVideos;
    private View view;
    private Bundle fragArgs;
    private Context context;
    /**
     * Adapter positions index straight into this list, so play, delete and details all look videos
     * up by the adapter position.
     */
    private List<PlayerVideo> playerVideos = new ArrayList<>();
    /**
     * Non-null only while the contextual action mode is running; onClick uses it to choose between
     * selecting and playing, and onDestroyActionMode resets it.
     */
    private ActionMode actionMode;
    private PlayerVideosListAdapter videosAdapter;

    public a_PlayerVideosFragment() {
    }

    /**
     * Because onInterceptTouchEvent always returns false, the RecyclerView does not route gestures
     * here, so this only logs.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent me) {
        Log.d("TAG", "onTouchEvent: " + me);
    }

    /**
     * Nothing to do, as this listener never intercepts and so holds no touch state to release.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached for the adapter, the history lookups and resource strings used after
        // onCreateView.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_videos_sufi, container, false);
        // Registers the device for test ads and initializes the ad SDK before the banner is
        // created and loaded into banner_container.
        AdSettings.addTestDevice("8fa93e37-68ec-4b25-8ac3-b30042a4b379");
        AudienceNetworkAds.initialize(getContext());
        adView = new AdView(getContext(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        fragArgs = getArguments();

        // Source choice, for example: arguments holding "history" load the history, and if
        // getHistory returns null the list keeps its previous value (empty on first creation);
        // arguments without it load the folder at "folder_path".
        if (fragArgs == null) {
            // Takes the same list object as the activity's static field rather than a separate
            // list.
            playerVideos = a_HomeActivity.playerVideos;
        } else if (fragArgs.getString("history") != null) {
            List<PlayerVideo> temp = PlayerHistoryUtility.getHistory(context);
            if (temp != null) {
                playerVideos = temp;
            }
        } else {
            playerVideos = new PlayerVideosAndFoldersUtility(getActivity()).fetchVideosByFolder(fragArgs.getString("folder_path"));
        }

        videosAdapter = new PlayerVideosListAdapter(context, playerVideos);
        rvVideos = view.findViewById(R.id.rv_videos);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideos.setLayoutManager(linearLayoutManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        // The two-column grid is the manager in effect because it is set last.
        rvVideos.setLayoutManager(gridLayoutManager);
        // Every touch on the list now passes through onInterceptTouchEvent to the gesture detector
        // created next.
        rvVideos.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        return view;
    }

    @Override
    public void onPause() {
        // Ends selection when leaving the screen; onDestroyActionMode then clears actionMode and
        // the adapter's selections.
        if (actionMode != null)
            actionMode.finish();
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host is not a_HomeActivity the cast throws, the exception is logged, and
            // wrActivity keeps its earlier value (null if never set).
            wrActivity = new WeakReference<>((a_HomeActivity) getActivity());
        } catch (Exception e) {
            Mint.logException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks the title by the same three-way rule as the source in onCreateView, whose fragArgs
        // value this relies on.
        if (fragArgs == null) {
            ((a_HomeActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.home));
        } else if (fragArgs.getString("history") != null) {
            ((a_HomeActivity) getActivity()).setActionBarTitle(context.getResources().getString(R.string.history));
        } else {
            ((a_HomeActivity) getActivity()).setActionBarTitle(fragArgs.getString("folder_name"));
        }
    }

    public static a_PlayerVideosFragment newInstance() {
        return new a_PlayerVideosFragment();
    }

    @Override
    public void onClick(View v) {
        // v is null when the tap lands outside any item; getChildAdapterPosition can return -1 for
        // a view without a position, which playVideo rejects.
        if (v != null && v.getId() == R.id.video_item) {
            int idx = rvVideos.getChildAdapterPosition(v);
            // In selection mode a tap toggles the item and invalidate reruns onPrepareActionMode;
            // deselecting the last item closes the mode.
            if (actionMode != null) {
                myToggleSelection(idx);
                actionMode.invalidate();
                if (videosAdapter.getSelectedItemCount() == 0) {
                    actionMode.finish();
                }
                return;
            }
            playVideo(idx);
        }
    }

    private void playVideo(int index) {
        // Not attached or a negative index means nothing starts, and an entry whose data path is
        // null is not played.
        if (isAdded() && index >= 0) {
            Intent videoActivity = new Intent(getActivity(), a_VideoPlayerActivity.class);
            if (playerVideos.get(index).getData() != null) {
                Bundle videoInfo = new Bundle();
                videoInfo.putInt("video_index", index);
                // The whole list goes with the index so the player can reach the other videos; the
                // cast throws if the list implementation is not Serializable.
                videoInfo.putSerializable("video_list", (Serializable) playerVideos);
                videoActivity.putExtra("video_info", videoInfo);
                startActivity(videoActivity);
            }
        }
    }

    /**
     * Toggle the selection state of an item and update the action mode title with the selected count.
     *
     * <p>Note that the selection must already be started (actionMode must not be null).
     */
    private void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        // For example, with three items selected the title is the selected_count string formatted
        // with 3.
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent me) {
        // Feeds every event to the detector and returns false so the RecyclerView still scrolls
        // normally; taps and long presses arrive through RecyclerViewOnGestureListener.
        gestureDetector.onTouchEvent(me);
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        // Returning true lets the mode start with the inflated menu.
        return true;

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The first menu item shows only for a single selection; at zero its visibility is left as
        // it was.
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Positions in the adapter, used directly as indexes into playerVideos.
        final List<Integer> selectedItems = videosAdapter.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.menu_play:
                // Plays the first selected position.
                playVideo(selectedItems.get(0));
                return true;
            case R.id.menu_delete:
                // Without write permission this tap only requests it and shows no dialog, so
                // deletion happens on a later tap once granted.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("MYTAG", "Permission Granted");
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.delete_video))
                            .setMessage(getResources().getString(R.string.this_will_delete_video))
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int idx;
                                    List<Long> videos = new ArrayList<>();
                                    // Walking backwards keeps the positions still to be handled
                                    // valid after removeItem shifts later entries, provided the
                                    // selection is in ascending order; an out-of-range index is
                                    // logged and skipped.
                                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                                        try {
                                            idx = selectedItems.get(i);
                                            // The ID is read before removeItem changes what this
                                            // position holds in the adapter.
                                            videos.add(playerVideos.get(idx).get_ID());
                                            videosAdapter.removeItem(idx);
                                            // History is pruned by the same position as the
                                            // visible list, so only while this fragment shows
                                            // history; for other sources the index refers to a
                                            // different ordering.
                                            if (fragArgs != null && fragArgs.getString("history") != null) {
                                                PlayerHistoryUtility.removeItemAt(context, idx);
                                            }
                                        } catch (IndexOutOfBoundsException e) {
                                            Mint.logException("VideosFragment", "Delete Dialog Builder On click", e);
                                        }
                                    }
                                    // File deletion runs off the main thread on the collected IDs,
                                    // after the visible list has already been updated.
                                    new AsyncDeleteVideos().execute(videos);//--- deleting the selected files
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }

                return true;


            case R.id.menu_details:
                int idx = -1;
                // One selection shows the full details; otherwise the sizes are summed, for
                // example 1024 and 2048 bytes give 3072 passed to humanReadableByteCount.
                if (videosAdapter.getSelectedItemCount() == 1) {
                    idx = selectedItems.get(0);
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Video Details")
                            .setMessage(setSingleVideoDetailMessage(playerVideos.get(idx)))
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else {
                    long totalSize = 0;
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        idx = selectedItems.get(i);
                        totalSize += playerVideos.get(idx).getSize();
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Video Details")
                            .setMessage("Selected Videos : " + videosAdapter.getSelectedItemCount() + "\nTotal Size : " + PlayerTheUtility.humanReadableByteCount(totalSize, false))
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                // Leaves the switch, so details returns false while play and delete return true.
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Builds one field per paragraph; a null field prints as "null" through string concatenation.
     */
    private String setSingleVideoDetailMessage(PlayerVideo video) {
        String title = "Title : " + video.getTitle();
        String name = "\n\nName : " + video.getName();
        String path = "\n\nPath : " + video.getData();
        String dateAdded = "\n\nCreated Date : " + video.getDateAdded();
        String videoType = "\n\nVideo Type : " + video.getMime();
        String resolution = "\n\nResolution : " + video.getResolution();
        String duration = "\n\nDuration : " + video.getDuration();
        String size = "\n\nSize : " + video.getSizeReadable();
        return title + name + path + dateAdded + videoType + resolution + duration + size;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resetting lets the next tap play again and the next long press open a new mode.
        actionMode = null;
        videosAdapter.clearSelections();
    }

    @Override
    public void onDestroyView() {
        // Each view gets its own banner in onCreateView, so each banner goes with its view.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Turns raw touches into a tap or long press on the child under the finger.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // A null view is passed on and ignored by onClick.
            a_PlayerVideosFragment.this.onClick(view);

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // A long press on empty space, or while a mode is already open, does nothing.
            if (actionMode != null || view == null) {
                return;
            }
            // The mode must be stored before myToggleSelection, which sets its title.
            actionMode = getActivity().startActionMode(a_PlayerVideosFragment.this);
            myToggleSelection(rvVideos.getChildAdapterPosition(view));
            super.onLongPress(e);
        }
    }

    /**
     * AsyncTask to delete selected videos in a background thread
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @SafeVarargs
        @Override
        public final Void doInBackground(List<Long>... data) {
            // Skips deletion if the activity is gone or finishing; data[0] is the ID list passed
            // to execute.
            Activity activity = wrActivity.get();
            if (activity != null && !activity.isFinishing()) {
                new PlayerVideosAndFoldersUtility(activity).deleteVideos(data[0]);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Void v) {
            // Reloads the home activity's lists after deletion, under the same activity check.
            Activity activity = wrActivity.get();
            if (activity != null && !activity.isFinishing()) {
                ((a_HomeActivity) activity).loadVideosAndFoldersList(true);
            }
        }
    }
}
