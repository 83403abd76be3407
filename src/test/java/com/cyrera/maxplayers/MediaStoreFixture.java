/*
 * Registers MediaStoreProvider under the "media" authority, then inserts one row per video through
 * the application's content resolver. Each row is backed by a real zero-filled file, so deletions
 * can be checked on disk. The provider must be set up before the first insert.
 */
package com.cyrera.maxplayers;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;

/**
 * Registers the media-store stand-in and fills it with rows for real files under root:
 * Movies/Alpha.mp4 (2 KiB, 1:05), Movies/Beta.mp4 (1 KiB, 1:02:05), Movies/Clips/Gamma.mp4
 * (512 B) and Camera/Delta.mp4 (3 KiB).
 */
public class MediaStoreFixture {

    public static void fill(File root) throws IOException {
        // Inserts go to the "media" authority, so this registration must come first.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        add(new File(root, "Movies/Alpha.mp4"), 2048, 65_000);
        add(new File(root, "Movies/Beta.mp4"), 1024, 3_725_000);
        add(new File(root, "Movies/Clips/Gamma.mp4"), 512, 1_000);
        add(new File(root, "Camera/Delta.mp4"), 3072, 1_000);
    }

    private static void add(File file, int size, long durationMillis) throws IOException {
        // Creating the parent directories lets the write succeed. Movies/Clips nests inside
        // Movies, which gives three distinct folders.
        file.getParentFile().mkdirs();
        // The file length equals the SIZE column, so the row's size and the file on disk agree.
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // The title drops ".mp4", so "Alpha.mp4" is listed as "Alpha".
        values.put(MediaStore.Video.Media.TITLE, file.getName().replace(".mp4", ""));
        // Every row gets the same DATE_ADDED value, so it cannot set the list order.
        values.put(MediaStore.Video.Media.DATE_ADDED, 1_700_000_000);
        values.put(MediaStore.Video.Media.DURATION, durationMillis);
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        values.put(MediaStore.Video.Media.SIZE, size);
        // DATA holds the real path under root. Folder grouping and file deletion both work from
        // this path.
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
