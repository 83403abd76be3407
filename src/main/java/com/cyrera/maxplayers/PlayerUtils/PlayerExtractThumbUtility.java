package com.cyrera.maxplayers.PlayerUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class PlayerExtractThumbUtility {

    /**
     * The media store's content URI of the video at that file, or null when the store has no row
     * for it.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        // Matches the stored file path exactly, so a path written any other way finds no row.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + " = ?",
                new String[]{videoFile.getAbsolutePath()}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The path of a JPEG in the app's cache holding a frame of the video, made on the first call
     * for that video; null when there is no video or no frame can be had.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri videoUri) {
        if (videoUri == null) {
            return null;
        }
        // For a media-store URI the last segment is the row id, e.g. .../video/media/42 gives
        // thumb_42.jpg.
        File thumbnail = new File(context.getCacheDir(), "thumb_" + videoUri.getLastPathSegment() + ".jpg");
        // A cached file is returned as it is, and no new frame is taken.
        if (thumbnail.exists()) {
            return thumbnail.getPath();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            FileOutputStream out = new FileOutputStream(thumbnail);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return thumbnail.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Released in its own try, so a failure there cannot replace the path or null
                // already chosen.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
