/*
 * Checks PlayerVideosAndFoldersUtility and PlayerExtractThumbUtility against a media store that
 * MediaStoreFixture fills before each test, with real files under a fresh temporary folder. The
 * tests list every video, group videos into folders with counts and byte totals, list a single
 * folder, delete by id and by folder path, and extract a thumbnail frame. The expectations rest on
 * the fixture's layout: Alpha and Beta sit directly in Movies, Gamma in Movies/Clips, and Delta
 * outside Movies.
 */
package com.cyrera.maxplayers.PlayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cyrera.maxplayers.MediaStoreFixture;
import com.cyrera.maxplayers.Playermodels.PlayerFolder;
import com.cyrera.maxplayers.Playermodels.PlayerVideo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerVideosAndFoldersUtilityTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final PlayerVideosAndFoldersUtility utility = new PlayerVideosAndFoldersUtility(context);
    /**
     * The rule makes a new temporary folder for each test, and every expected path is built from
     * this root.
     */
    private File root;

    @Before
    public void fillStore() throws Exception {
        root = temporaryFolder.getRoot();
        // Store rows point at real files under root, so the delete tests can check the disk as
        // well as the store.
        MediaStoreFixture.fill(root);
    }

    /**
     * Reduces the videos to their titles, so order and content are compared in one assertion.
     */
    private static List<String> titles(List<PlayerVideo> videos) {
        List<String> titles = new ArrayList<>();
        for (PlayerVideo video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    @Test
    public void listsVideosAndFoldersWithTheirTotals() {
        List<PlayerVideo> videos = utility.fetchAllVideos();
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma"), titles(videos));
        PlayerVideo alpha = videos.get(0);
        assertEquals(new File(root, "Movies/Alpha.mp4").getPath(), alpha.getData());
        // Under an hour, the duration has no hour field ("1:05"); Beta's longer length shows hours
        // as "1:02:05".
        assertEquals("1:05", alpha.getDuration());
        assertEquals("1:02:05", videos.get(1).getDuration());
        // "2.0 KiB" means Alpha holds 2048 bytes, formatted in binary units.
        assertEquals("2.0 KiB", alpha.getSizeReadable());

        List<PlayerFolder> folders = utility.fetchFolders(videos);
        assertEquals(3, folders.size());
        // Index 1 is Movies and index 2 is its Clips subfolder. The total of 3072 is Alpha's 2048
        // plus Beta's 1024, so Gamma in Clips is not counted toward Movies.
        PlayerFolder movies = folders.get(1);
        assertEquals("Movies", movies.getName());
        assertEquals(new File(root, "Movies").getPath(), movies.getPath());
        assertEquals(2, movies.getTotalVideos());
        assertEquals(3072, movies.getTotalSize());
        assertEquals("Clips", folders.get(2).getName());
    }

    @Test
    public void aFoldersVideosLeaveOutItsSubfolder() {
        // Only direct children are listed, so Gamma under Movies/Clips is left out.
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(utility.fetchVideosByFolder(new File(root, "Movies").getPath())));
    }

    @Test
    public void deletesRemoveFilesAndRows() {
        PlayerVideo alpha = utility.fetchAllVideos().get(0);
        // Deleting by id must remove both the file on disk and the store row.
        utility.deleteVideos(Collections.singletonList(alpha.get_ID()));
        assertFalse(new File(alpha.getData()).exists());
        assertEquals(Arrays.asList("Beta", "Delta", "Gamma"), titles(utility.fetchAllVideos()));

        // Deleting Movies removes Beta but must keep Gamma's file and row in the Clips subfolder.
        utility.deleteFolders(Collections.singletonList(new File(root, "Movies").getPath()));
        assertFalse(new File(root, "Movies/Beta.mp4").exists());
        assertTrue(new File(root, "Movies/Clips/Gamma.mp4").exists());
        assertEquals(Arrays.asList("Delta", "Gamma"), titles(utility.fetchAllVideos()));
    }

    @Test
    public void thumbnailIsAnImageFileWhenAFrameExists() {
        // Content URIs are looked up by file path. A file with no store row gives null.
        Uri alpha = PlayerExtractThumbUtility.getVideoContentUri(context, new File(root, "Movies/Alpha.mp4"));
        Uri beta = PlayerExtractThumbUtility.getVideoContentUri(context, new File(root, "Movies/Beta.mp4"));
        assertNull(PlayerExtractThumbUtility.getVideoContentUri(context, new File(root, "none.mp4")));
        // The shadow serves getFrameAtTime() from the frame at 1 µs.
        ShadowMediaMetadataRetriever.addFrame(context, alpha, 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));

        // Only Alpha has a registered frame. Its thumbnail is an image file that decodes to width
        // 32, while Beta gets null.
        String thumbnail = PlayerExtractThumbUtility.getThumbnailPathForLocalFile(context, alpha);

        assertEquals(32, BitmapFactory.decodeFile(thumbnail).getWidth());
        assertNull(PlayerExtractThumbUtility.getThumbnailPathForLocalFile(context, beta));
    }
}
