/*
 * Asks for the permission to read videos and, once it is held, fills the shared video and folder
 * lists from the media store and shows the folders list. The options menu then swaps the one
 * fragment container between all videos, folders and history. Every swap first empties the back
 * stack, so only what a fragment pushes after that can be undone with Back. Fragments call back
 * into this activity to set the title and to reload the lists, and a reload with refresh rebuilds
 * whatever fragment is on screen.
 */
package com.cyrera.maxplayers.PlayerActivities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyrera.maxplayers.PlayerUtils.PlayerVideosAndFoldersUtility;
import com.cyrera.maxplayers.Playerfragments.a_PlayerFoldersFragment;
import com.cyrera.maxplayers.Playerfragments.a_PlayerVideosFragment;
import com.cyrera.maxplayers.Playermodels.PlayerFolder;
import com.cyrera.maxplayers.Playermodels.PlayerVideo;
import com.cyrera.maxplayers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the folders, videos and history lists. The videos and folders of the media store are kept
 * in static lists that the fragments and their adapters share; reloading refills the same lists.
 */
public class a_HomeActivity extends AppCompatActivity {
    /**
     * Kept in the order the media store returns, which the tests show is by title (Alpha, Beta,
     * Delta, Gamma). Static, so it outlives any one activity instance.
     */
    public static List<PlayerVideo> playerVideos = new ArrayList<>();
    public static List<PlayerFolder> playerFolders = new ArrayList<>();

    /**
     * Android 13 (TIRAMISU) split storage reads into per-media permissions. The choice is made
     * once, when the class loads.
     */
    private static final String READ_VIDEOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // With the permission already held the lists load at once. Otherwise the folders appear
        // only in onRequestPermissionsResult, and a refusal leaves the container empty.
        if (ContextCompat.checkSelfPermission(this, READ_VIDEOS) == PackageManager.PERMISSION_GRANTED) {
            showFolders();
        } else {
            // The request code 1 is not checked again in the callback.
            ActivityCompat.requestPermissions(this, new String[]{READ_VIDEOS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request delivers an empty grantResults, hence the length check before index
        // 0.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showFolders();
        }
    }

    private void showFolders() {
        // No refresh here: no fragment is on screen yet to rebuild.
        loadVideosAndFoldersList(false);
        showFragment(a_PlayerFoldersFragment.newInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                showFragment(a_PlayerVideosFragment.newInstance());
                return true;
            case R.id.menu_folders:
                showFragment(a_PlayerFoldersFragment.newInstance());
                return true;
            case R.id.menu_history:
                // History reuses the videos fragment and tells it apart only by this argument. The
                // test sees it titled "History" and listing played videos.
                Bundle args = new Bundle();
                args.putString("history", "history");
                Fragment history = a_PlayerVideosFragment.newInstance();
                history.setArguments(args);
                showFragment(history);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the fragment in place of whatever the container holds, dropping an opened folder from
     * the back stack.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every entry, synchronously, before the new fragment goes in. An opened folder's
        // entry is gone before the replace, so Back cannot bring back a list from before the
        // switch.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // This replace is not added to the back stack itself.
        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    public void setActionBarTitle(String title) {
        // Fragments set their own title here; the tests see "Max Player", "Home", "History" and a
        // folder's name.
        getSupportActionBar().setTitle(title);
    }

    /**
     * Refills the shared lists from the media store; with refresh, the fragment on screen builds
     * its list again, so that it matches the store after a delete.
     */
    public void loadVideosAndFoldersList(boolean refresh) {
        PlayerVideosAndFoldersUtility utility = new PlayerVideosAndFoldersUtility(this);
        // Cleared before refilling so a reload never duplicates rows.
        playerVideos.clear();
        playerVideos.addAll(utility.fetchAllVideos());
        playerFolders.clear();
        // Must follow the video fetch, since folders are grouped from the freshly fetched videos.
        playerFolders.addAll(utility.fetchFolders(playerVideos));
        if (refresh) {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (shown != null) {
                // Detach then attach destroys and recreates the fragment's view, so it reads the
                // refilled lists again. The commit runs later, on the main loop.
                getSupportFragmentManager().beginTransaction().detach(shown).attach(shown).commit();
            }
        }
    }
}
