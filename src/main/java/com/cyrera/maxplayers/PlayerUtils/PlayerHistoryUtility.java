/*
 * Keeps a play history of at most ten videos, newest first, as a JSON array in the app-private
 * file "history". Both addItem and removeItemAt load the whole list through getHistory, change it
 * in memory and then rewrite the whole file. getHistory rebuilds each PlayerVideo field by field
 * from fixed JSON keys.
 */
package com.cyrera.maxplayers.PlayerUtils;

import android.content.Context;

import com.cyrera.maxplayers.Playermodels.PlayerVideo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerHistoryUtility {

    private final static String HISTORY = "history";

    /**
     * With no stored history (null or empty), the file ends up holding only this item. A video
     * already in the list (by PlayerVideo.equals) returns early, so its position does not change
     * and nothing is written. Otherwise the video is inserted at index 0.
     */
    public static void addItem(Context context, PlayerVideo video) {
        JSONArray playHistoryArray = new JSONArray();
        JSONObject item = video.toJSONObject();
        List<PlayerVideo> list = getHistory(context);
        if (list == null || list.size() == 0) {
            playHistoryArray.put(item);
        } else {

            if (list.contains(video)) return;
            if (list.size() < 10) {
                list.add(0, video);
            } else {
                // At the cap the oldest entry is dropped before inserting. For example, 10 entries
                // minus index 9 leaves 9, and adding at index 0 brings the list back to 10.
                list.remove(9);
                list.add(0, video);
            }

            for (PlayerVideo v : list) {
                playHistoryArray.put(v.toJSONObject());
            }

        }

        writeJSONArrayToFile(context, playHistoryArray);
    }

    /**
     * Only an index below the list size removes anything. With 3 entries, index 2 passes (3 >= 3)
     * but index 3 fails (3 >= 4). A failed check or a missing history leaves the file untouched.
     */
    public static void removeItemAt(Context context, int index) {
        JSONArray reducedArray = new JSONArray();
        List<PlayerVideo> list = getHistory(context);
        if (list != null && list.size() >= index + 1) {
            list.remove(index);
            for (PlayerVideo v : list) {
                reducedArray.put(v.toJSONObject());
            }
            writeJSONArrayToFile(context, reducedArray);
        }
    }

    /**
     * MODE_PRIVATE replaces the file's contents rather than appending. An IOException is only
     * printed, so the caller never learns the write failed.
     */
    private static void writeJSONArrayToFile(Context context, JSONArray array) {

        FileOutputStream outputStream;

        try {
            outputStream = context.openFileOutput(HISTORY, Context.MODE_PRIVATE);
            outputStream.write(array.toString().getBytes("UTF-8"));
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file does not exist or holds an empty array. On an IOException or
     * JSONException it returns whatever was built before the error, so the list may be partial or
     * empty. Callers such as addItem must handle null.
     */
    public static List<PlayerVideo> getHistory(Context context) {

        FileInputStream inputStream;
        List<PlayerVideo> playHistory = new ArrayList<>();

        try {
            inputStream = context.openFileInput(HISTORY);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream jsonBytes = new ByteArrayOutputStream();

            // The bytes are collected and decoded as UTF-8, as they are written, so titles and
            // paths beyond ASCII survive the round trip.
            while (bufferedInputStream.available() != 0) {
                jsonBytes.write(bufferedInputStream.read());
            }
            inputStream.close();
            bufferedInputStream.close();

            JSONArray historyArray = new JSONArray(jsonBytes.toString("UTF-8"));
            if (historyArray.length() > 0) {
                for (int i = 0; i < historyArray.length(); i++) {
                    PlayerVideo video = new PlayerVideo();

                    // Every key must be present with a convertible value. One bad entry throws
                    // JSONException, which ends the loop and drops that entry and all later ones.
                    video.set_ID(historyArray.getJSONObject(i).getInt("_id"));
                    video.setName(historyArray.getJSONObject(i).getString("_display_name"));
                    video.setTitle(historyArray.getJSONObject(i).getString("title"));
                    video.setDateAdded(historyArray.getJSONObject(i).getString("date_added"));
                    video.setDuration(historyArray.getJSONObject(i).getString("duration"));
                    video.setResolution(historyArray.getJSONObject(i).getString("resolution"));
                    video.setSize(historyArray.getJSONObject(i).getLong("_size"));
                    video.setSizeReadable(historyArray.getJSONObject(i).getString("size_readable"));
                    video.setData(historyArray.getJSONObject(i).getString("_data"));
                    video.setMime(historyArray.getJSONObject(i).getString("mime_type"));

                    playHistory.add(video);
                }
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playHistory;

    }

}
