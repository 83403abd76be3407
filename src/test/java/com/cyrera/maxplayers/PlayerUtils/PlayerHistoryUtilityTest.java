/*
 * Exercises the saved watch history through PlayerHistoryUtility's static calls with the
 * Robolectric application context. The tests check its cap of ten, its newest-first order, that a
 * repeated video is not stored twice, removal by index, and that text survives a store-and-read
 * round trip.
 */
package com.cyrera.maxplayers.PlayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyrera.maxplayers.Playermodels.PlayerVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerHistoryUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a video with only an id, a title and a path made from the title; for example,
     * video(3, "v3") gets the data /videos/v3.mp4.
     */
    private static PlayerVideo video(long id, String title) {
        PlayerVideo video = new PlayerVideo();
        video.set_ID(id);
        video.setTitle(title);
        video.setData("/videos/" + title + ".mp4");
        return video;
    }

    @Test
    public void keepsTheTenNewestFirstWithoutDuplicates() {
        // Before anything is added, the history reads as null rather than an empty list.
        assertNull(PlayerHistoryUtility.getHistory(context));
        for (int i = 1; i <= 12; i++) {
            PlayerHistoryUtility.addItem(context, video(i, "v" + i));
        }
        // Adding v12 again must move it to the front, not store a second copy. With the cap of
        // ten, v1 and v2 are dropped, leaving v12 down to v3.
        PlayerHistoryUtility.addItem(context, video(12, "v12"));

        List<PlayerVideo> history = PlayerHistoryUtility.getHistory(context);
        assertEquals(10, history.size());
        assertEquals("v12", history.get(0).getTitle());
        assertEquals("v3", history.get(9).getTitle());
    }

    @Test
    public void removesByIndexOnlyWithinTheList() {
        PlayerHistoryUtility.addItem(context, video(1, "first"));
        PlayerHistoryUtility.addItem(context, video(2, "second"));

        // Index 2 is past the end of a two-item list, so nothing may be removed. Removing index 0
        // then drops the newest entry, "second", which leaves "first" at the front.
        PlayerHistoryUtility.removeItemAt(context, 2);
        assertEquals(2, PlayerHistoryUtility.getHistory(context).size());
        PlayerHistoryUtility.removeItemAt(context, 0);
        assertEquals("first", PlayerHistoryUtility.getHistory(context).get(0).getTitle());
    }

    @Test
    public void titlesBeyondAsciiComeBackWhole() {
        // The accented title checks that characters outside ASCII come back intact in both the
        // title and the data path.
        PlayerHistoryUtility.addItem(context, video(1, "Café"));

        PlayerVideo read = PlayerHistoryUtility.getHistory(context).get(0);
        assertEquals("Café", read.getTitle());
        assertEquals("/videos/Café.mp4", read.getData());
    }
}
