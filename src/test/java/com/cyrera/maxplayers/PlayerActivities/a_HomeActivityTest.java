/*
 * Robolectric tests that start a_HomeActivity over the fixture's rows and drive it through menu
 * clicks and synthetic touches on its lists. Each test begins from a fresh temporary root.
 * AsyncTask work runs inline, except where a test swaps in a collecting executor to run a delete
 * later, after leaving the screen. After every menu click, touch or dialog button the main looper
 * is idled, so that committed fragment transactions and posted callbacks have run before anything
 * is asserted. The fixed screen size keeps child indices and counts stable.
 */
package com.cyrera.maxplayers.PlayerActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrera.maxplayers.MediaStoreFixture;
import com.cyrera.maxplayers.PlayerUtils.PlayerHistoryUtility;
import com.cyrera.maxplayers.Playermodels.PlayerVideo;
import com.cyrera.maxplayers.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Home screen over the media-store stand-in, driven by the lists' own gestures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class a_HomeActivityTest {
    /**
     * A fresh directory per test, removed afterwards, so files deleted by one test cannot affect
     * another.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private File root;
    private a_HomeActivity home;

    @Before
    public void fillStore() throws Exception {
        root = temporaryFolder.getRoot();
        MediaStoreFixture.fill(root);
        // Picasso's provider is registered by hand, like the media provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Runnable::run makes each AsyncTask body run on the spot, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private a_HomeActivity startHome() {
        // Granting before setup makes onCreate take the granted branch, so the folders show at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        home = Robolectric.buildActivity(a_HomeActivity.class).setup().get();
        return home;
    }

    private void menu(int itemId) {
        // Menu handling commits a fragment transaction, which runs only when the main looper is
        // idled.
        shadowOf(home).clickMenuItem(itemId);
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list(int listId) {
        return home.findViewById(listId);
    }

    private static String text(View view, int textId) {
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    /**
     * Reads only the rows laid out as children, so it depends on the fixed screen size.
     */
    private List<String> titles() {
        RecyclerView videos = list(R.id.rv_videos);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < videos.getChildCount(); i++) {
            titles.add(text(videos.getChildAt(i), R.id.tv_title));
        }
        return titles;
    }

    /** A finger on the list's row for holdMillis: a tap when short, a long press past the timeout. */
    private static void touch(RecyclerView list, int position, long holdMillis) {
        // Throws if the row at that position is not laid out.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by holdMillis lets a pending long-press callback fire when the hold
        // passes its timeout.
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Waits out the double-tap timeout, so any tap confirmed only after it has been delivered
        // before the next gesture begins.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
    }

    private static void tap(RecyclerView list, int position) {
        touch(list, position, 0);
    }

    private static void longPress(RecyclerView list, int position) {
        // The extra 100 ms makes sure the long-press timeout has passed.
        touch(list, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private ActionBarContextView selectionBar() {
        // appcompat's action-mode bar, shown while items are selected; its title is the selection
        // count, such as "1 selected".
        return home.findViewById(androidx.appcompat.R.id.action_context_bar);
    }

    private void selectionMenu(int itemId) {
        // Menu items are views inside the bar, so a click on the view picks the item.
        selectionBar().findViewById(itemId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String dialogText(int textId) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), textId);
    }

    private a_VideoPlayerActivity play(Intent intent) {
        return Robolectric.buildActivity(a_VideoPlayerActivity.class, intent).setup().get();
    }

    /** The URI that the player view handed on to its VideoView. */
    private static String playing(a_VideoPlayerActivity player) {
        // The player view's first child is expected to be a VideoView, and its shadow records the
        // URI it was given.
        ViewGroup playerView = player.findViewById(R.id.andExoPlayerView);
        return shadowOf((VideoView) playerView.getChildAt(0)).getVideoURIString();
    }

    private a_VideoPlayerActivity playTappedVideo(int position) {
        tap(list(R.id.rv_videos), position);
        // getNextStartedActivity removes the intent it returns, so each call sees only later
        // starts.
        return play(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void asksForVideosThenShowsFoldersAndSwitchesLists() {
        home = Robolectric.buildActivity(a_HomeActivity.class).setup().get();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, asked[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not call the permission callback itself, so the test calls it with the
        // same request code 1.
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        // Four rows, grouped into three folders: Camera, Movies and Movies/Clips.
        assertEquals(4, a_HomeActivity.playerVideos.size());
        assertEquals(3, list(R.id.rv_folders).getAdapter().getItemCount());
        assertEquals("Max Player", home.getSupportActionBar().getTitle());
        menu(R.id.menu_home);
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma"), titles());
        assertEquals("Home", home.getSupportActionBar().getTitle());
        menu(R.id.menu_folders);
        assertEquals(3, list(R.id.rv_folders).getAdapter().getItemCount());
    }

    @Test
    public void folderShowsItsCountAndOpensItsVideos() {
        startHome();
        RecyclerView folders = list(R.id.rv_folders);
        // Camera sorts first by path. Movies counts only its two direct videos, because Gamma sits
        // in Clips.
        assertEquals("Camera", text(folders.getChildAt(0), R.id.tv_folder_name));
        assertEquals("videos 2", text(folders.getChildAt(1), R.id.tv_total_videos));

        tap(folders, 1);
        assertEquals("Movies", home.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Alpha", "Beta"), titles());

        // Back pops the entry pushed when the folder was opened and returns to the folders list.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Max Player", home.getSupportActionBar().getTitle());
        assertEquals(3, list(R.id.rv_folders).getChildCount());
    }

    @Test
    public void videoCardShowsItsFields() {
        startHome();
        menu(R.id.menu_home);

        View card = list(R.id.rv_videos).getChildAt(1);
        assertEquals("Beta", text(card, R.id.tv_title));
        // 3_725_000 ms gives 1:02:05, and 1024 bytes give 1.0 KiB.
        assertEquals("1:02:05", text(card, R.id.tv_duration));
        assertEquals("1280x720", text(card, R.id.tv_resolution));
        assertEquals("1.0 KiB", text(card, R.id.tv_size));
        assertEquals(R.drawable.default_video,
                shadowOf(((ImageView) card.findViewById(R.id.iv_video_thumb)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapPlaysTheVideoAndRecordsIt() {
        startHome();
        menu(R.id.menu_home);

        // Index 1 is Beta. The player gets that index and the whole list of four.
        a_VideoPlayerActivity player = playTappedVideo(1);

        Bundle info = player.getIntent().getBundleExtra("video_info");
        assertEquals(1, info.getInt("video_index"));
        assertEquals(4, ((List<?>) info.getSerializable("video_list")).size());
        assertEquals("Beta", PlayerHistoryUtility.getHistory(player).get(0).getTitle());
        assertEquals("Beta", text(player.getWindow().getDecorView(), R.id.top_title));
        // The player is handed the file path from DATA, not a content URI.
        assertEquals(new File(root, "Movies/Beta.mp4").getPath(), playing(player));
        player.findViewById(R.id.top_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerOpensADataUriAndClosesOnAnEmptyPath() {
        Uri uri = Uri.fromFile(new File(root, "Camera/Delta.mp4"));
        // An ACTION_VIEW intent's URI is played as given.
        a_VideoPlayerActivity player = play(new Intent(Intent.ACTION_VIEW, uri));
        assertEquals(uri.toString(), playing(player));
        assertFalse(player.isFinishing());

        PlayerVideo noPath = new PlayerVideo();
        noPath.setData("");
        Bundle info = new Bundle();
        info.putSerializable("video_list", new ArrayList<>(Arrays.asList(noPath)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), a_VideoPlayerActivity.class);
        // A list whose only video has an empty path makes the player finish at once.
        assertTrue(play(intent.putExtra("video_info", info)).isFinishing());
    }

    @Test
    public void historyListsPlayedVideosNewestFirst() {
        startHome();
        menu(R.id.menu_home);
        // Plays Alpha, then Delta, then Alpha again. The expected Delta-before-Alpha shows that
        // replaying Alpha adds no second entry and does not move it ahead.
        playTappedVideo(0);
        playTappedVideo(2);
        playTappedVideo(0);

        menu(R.id.menu_history);

        assertEquals("History", home.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Delta", "Alpha"), titles());
    }

    @Test
    public void longPressAndTapsDriveTheSelection() {
        startHome();
        menu(R.id.menu_home);
        RecyclerView videos = list(R.id.rv_videos);

        // A long press on Beta starts selection mode with one item.
        longPress(videos, 1);
        assertEquals("1 selected", selectionBar().getTitle());
        selectionMenu(R.id.menu_play);
        // Playing from the selection opens the player at Beta's index.
        assertEquals(1, shadowOf(home).getNextStartedActivity().getBundleExtra("video_info").getInt("video_index"));
        tap(videos, 0);
        assertEquals("2 selected", selectionBar().getTitle());
        // While selecting, taps toggle rows instead of playing them. Clearing row 0 and then row 1
        // empties the selection, and nothing is started.
        tap(videos, 0);
        tap(videos, 1);
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // With selection mode over, a tap plays again.
        tap(videos, 0);
        assertEquals(a_VideoPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingFromAFolderRemovesVideosKeepsHistoryAndSurvivesLeavingIt() {
        startHome();
        menu(R.id.menu_home);
        playTappedVideo(2);
        menu(R.id.menu_folders);
        tap(list(R.id.rv_folders), 1);
        RecyclerView videos = list(R.id.rv_videos);

        // Row 0 of the Movies folder is Alpha.
        longPress(videos, 0);
        selectionMenu(R.id.menu_delete);
        // Without the write permission, the first delete only asks for it. The second delete, once
        // it is granted, opens the confirmation.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        selectionMenu(R.id.menu_delete);
        List<Runnable> deleteTask = new ArrayList<>();
        // Swapped in just before the confirmation, so the only task captured is the delete's.
        ShadowPausedAsyncTask.overrideExecutor(deleteTask::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The list already shows only Beta before the delete task has run.
        assertEquals(Arrays.asList("Beta"), titles());
        home.onBackPressed(); // the user leaves the folder while the delete runs
        // Running the delete after Back checks that its completion still updates the lists once
        // the folder screen is gone.
        deleteTask.get(0).run();
        ShadowLooper.idleMainLooper();

        assertFalse(new File(root, "Movies/Alpha.mp4").exists());
        assertEquals(3, a_HomeActivity.playerVideos.size());
        // Row 1 is Movies, now holding only Beta.
        assertEquals("videos 1", text(list(R.id.rv_folders).getChildAt(1), R.id.tv_total_videos));
        // Deleting Alpha leaves the history entry for Delta in place.
        assertEquals("Delta", PlayerHistoryUtility.getHistory(home).get(0).getTitle());
    }

    @Test
    public void deletingFromHistoryPrunesIt() {
        startHome();
        // Granted up front, so delete goes straight to the confirmation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(R.id.menu_home);
        playTappedVideo(0);
        playTappedVideo(1);
        menu(R.id.menu_history);

        // History is Beta then Alpha, so row 0 deletes Beta and only Alpha remains.
        longPress(list(R.id.rv_videos), 0);
        selectionMenu(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("Alpha"), titles());
        assertEquals(1, PlayerHistoryUtility.getHistory(home).size());
    }

    @Test
    public void deletingAFolderRemovesItsVideos() {
        startHome();

        // Row 0 is Camera. Folder deletes confirm through a custom dialog's btn_ok.
        longPress(list(R.id.rv_folders), 0);
        selectionMenu(R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(new File(root, "Camera/Delta.mp4").exists());
        assertEquals(3, a_HomeActivity.playerVideos.size());
        assertEquals(2, list(R.id.rv_folders).getChildCount());
        assertEquals("Movies", text(list(R.id.rv_folders).getChildAt(0), R.id.tv_folder_name));

        List<Runnable> deleteTask = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(deleteTask::add);
        // Row 0 is now Movies. Deleting it removes only its direct videos, so Gamma in Clips
        // remains.
        longPress(list(R.id.rv_folders), 0);
        selectionMenu(R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The user leaves for the videos list before the queued delete runs.
        menu(R.id.menu_home); // the user leaves the folders while the delete runs
        deleteTask.get(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Gamma"), titles());
    }

    @Test
    public void detailsShowTheirFigures() {
        startHome();
        menu(R.id.menu_home);
        RecyclerView videos = list(R.id.rv_videos);
        longPress(videos, 0);
        selectionMenu(R.id.menu_details);
        String single = dialogText(android.R.id.message);
        assertTrue(single, single.startsWith("Title : Alpha\n\nName : Alpha.mp4\n\nPath : " + new File(root, "Movies/Alpha.mp4")));
        // Alpha's 65_000 ms and 2048 bytes show as "1:05" and "2.0 KiB".
        assertTrue(single, single.endsWith("Duration : 1:05\n\nSize : 2.0 KiB"));
        tap(videos, 1);
        selectionMenu(R.id.menu_details);
        // Alpha and Beta selected: 2048 + 1024 bytes = 3.0 KiB.
        assertEquals("Selected Videos : 2\nTotal Size : 3.0 KiB", dialogText(android.R.id.message));

        menu(R.id.menu_folders);
        RecyclerView folders = list(R.id.rv_folders);
        longPress(folders, 1);
        selectionMenu(R.id.menu_details);
        assertEquals("Movies", dialogText(R.id.folder_name));
        assertEquals("2", dialogText(R.id.total_videos));
        assertEquals("3.0 KiB", dialogText(R.id.total_size));
        tap(folders, 0);
        selectionMenu(R.id.menu_details);
        assertEquals("2", dialogText(R.id.total_selected));
        // Movies (3072 bytes) plus Camera (3072 bytes) give 6144 bytes, so 6.0 KiB across two
        // selected folders.
        assertEquals("6.0 KiB", dialogText(R.id.video_size));
    }
}
