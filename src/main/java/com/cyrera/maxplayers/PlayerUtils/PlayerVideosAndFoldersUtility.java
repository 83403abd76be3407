/*
 * Turns media-store video rows into PlayerVideo objects through one query helper that reads a
 * fixed column set. It also formats each row's duration and size as text. Folders are not queried:
 * they are grouped in memory from the parent directory of each video's DATA path. Deleting goes
 * per id: the file first, then its row. Deleting folders gathers the ids of their direct videos
 * and hands them to the same video delete.
 */
package com.cyrera.maxplayers.PlayerUtils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyrera.maxplayers.Playermodels.PlayerFolder;
import com.cyrera.maxplayers.Playermodels.PlayerTheUtility;
import com.cyrera.maxplayers.Playermodels.PlayerVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads and deletes the videos of the device's media store; a folder is the parent directory of
 * videos.
 */
public class PlayerVideosAndFoldersUtility {
    /**
     * The indices read in fetchVideos follow this order, so adding or moving a column means
     * changing those reads too.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE};

    private final Context context;

    public PlayerVideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    /**
     * A null selection matches every video row.
     */
    public List<PlayerVideo> fetchAllVideos() {
        return fetchVideos(null, null);
    }

    /**
     * The videos directly in the folder at path; those of its subfolders are left out.
     */
    public List<PlayerVideo> fetchVideosByFolder(String path) {
        List<PlayerVideo> videos = new ArrayList<>();
        // LIKE "path/%" also matches videos in subfolders, for example Movies/Clips/Gamma.mp4 for
        // …/Movies. Any % or _ in path also acts as a wildcard. The exact parent check below drops
        // all of those extra matches.
        for (PlayerVideo video : fetchVideos(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path + "/%"})) {
            // With the test files, the Movies folder keeps Alpha and Beta, while Gamma's parent is
            // Movies/Clips.
            if (path.equals(new File(video.getData()).getParent())) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * The folders that hold the given videos, ordered by path, each with its video count and total
     * size.
     */
    public List<PlayerFolder> fetchFolders(List<PlayerVideo> videos) {
        // TreeMap orders folders by their path string, so the test's Camera comes before Movies,
        // which comes before Movies/Clips.
        Map<String, List<PlayerVideo>> videosByFolder = new TreeMap<>();
        for (PlayerVideo video : videos) {
            String folder = new File(video.getData()).getParent();
            // The first video met in a folder creates that folder's list.
            if (!videosByFolder.containsKey(folder)) {
                videosByFolder.put(folder, new ArrayList<PlayerVideo>());
            }
            videosByFolder.get(folder).add(video);
        }
        List<PlayerFolder> folders = new ArrayList<>();
        for (Map.Entry<String, List<PlayerVideo>> entry : videosByFolder.entrySet()) {
            long totalSize = 0;
            for (PlayerVideo video : entry.getValue()) {
                // Movies in the test holds 2048 + 1024 bytes, so 3072, which shows as "3.0 KiB".
                totalSize += video.getSize();
            }
            // The name is only the last path segment. Two folders with the same last segment under
            // different parents share a name but keep distinct paths.
            folders.add(new PlayerFolder(new File(entry.getKey()).getName(), entry.getKey(), entry.getValue().size(), totalSize));
        }
        return folders;
    }

    /**
     * Deletes each video's file and its media-store row.
     */
    public void deleteVideos(List<Long> ids) {
        // Each id gets its own lookup to find the file path. The row is deleted after that
        // whatever File.delete returns, since its result is not read.
        for (Long id : ids) {
            String[] args = {String.valueOf(id)};
            // An id with no row yields no video, so no file is touched, and the row delete then
            // matches nothing.
            for (PlayerVideo video : fetchVideos(MediaStore.Video.Media._ID + " = ?", args)) {
                new File(video.getData()).delete();
            }
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " = ?", args);
        }
    }

    /**
     * Deletes the videos of each folder, files and rows.
     */
    public void deleteFolders(List<String> paths) {
        // Only direct videos are collected, so deleting Movies in the test leaves
        // Movies/Clips/Gamma.mp4 in place.
        List<Long> ids = new ArrayList<>();
        for (String path : paths) {
            for (PlayerVideo video : fetchVideosByFolder(path)) {
                ids.add(video.get_ID());
            }
        }
        deleteVideos(ids);
    }

    private List<PlayerVideo> fetchVideos(String selection, String[] selectionArgs) {
        List<PlayerVideo> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        // A null cursor gives an empty list, not an exception.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                PlayerVideo video = new PlayerVideo();
                video.set_ID(cursor.getLong(0));
                video.setName(cursor.getString(1));
                video.setTitle(cursor.getString(2));
                // The date-added number is kept as text, just as the cursor returns it.
                video.setDateAdded(cursor.getString(3));
                video.setDuration(readableDuration(cursor.getLong(4)));
                video.setResolution(cursor.getString(5));
                video.setSize(cursor.getLong(6));
                // Binary units: a size of 1024 becomes "1.0 KiB".
                video.setSizeReadable(PlayerTheUtility.humanReadableByteCount(video.getSize(), false));
                video.setData(cursor.getString(7));
                video.setMime(cursor.getString(8));
                videos.add(video);
            }
        } finally {
            // Closed in finally, so the cursor is released even if a read throws.
            cursor.close();
        }
        return videos;
    }

    /**
     * Milliseconds as "m:ss", or as "h:mm:ss" from one hour on.
     */
    private static String readableDuration(long millis) {
        // Integer division drops the leftover milliseconds: 65_999 ms still counts as 65 s.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // 3_725_000 ms gives 3725 s, which is 1 h, 2 min and 5 s, so "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // 65_000 ms gives 65 s, so "1:05". Minutes are not padded.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
