/*
 * Drives a_ContinueActivity through Robolectric, starting it with the package's launch intent. The
 * tests check its full-screen window, its banner and native ad containers, the buttons that start
 * other activities, and the exit dialog. Each button tap is followed by idling the main looper for
 * 100 ms, so posted callbacks, such as the ad load's error report, run before the next started
 * activity is read from the shadow.
 */
package com.cyrera.maxplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrera.maxplayers.PlayerActivities.a_HomeActivity;
import com.cyrera.maxplayers.maxxxplayerhd.PlayerMyApp;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class a_ContinueActivityTest {

    /** The start: the launcher of the manifest, as the device opens it. */
    private Activity start() {
        // Uses the intent a launcher would send, then setup() takes the activity through create,
        // start and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return Robolectric.buildActivity(a_ContinueActivity.class, launch).setup().get();
    }

    private Intent tapAndWait(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // This is null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsEntryScreen() {
        Activity activity = start();

        // The manifest's application class must be PlayerMyApp.
        assertTrue(activity.getApplication() instanceof PlayerMyApp);
        // Tests the FLAG_FULLSCREEN bit among the window's layout flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        // The banner container's first child must be an AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(activity.findViewById(R.id.native_ad_container) instanceof NativeAdLayout);
    }

    @Test
    public void startButtonOpensHomeWhenTheInterstitialFails() {
        Activity activity = start();

        Intent next = tapAndWait(activity, R.id.ivStart);

        // Even though no interstitial is shown, the tap must open a_HomeActivity and finish this
        // activity.
        assertEquals(a_HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateButtonOpensThisAppsStorePage() {
        Intent next = tapAndWait(start(), R.id.iv_rate);

        // The rate button must send a view intent for this package's store page.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cyrera.maxplayers", next.getDataString());
    }

    @Test
    public void moreButtonOpensTheLinkOrShowsToastWithNoAppForIt() {
        Activity activity = start();
        Intent next = tapAndWait(activity, R.id.iv_More);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(activity.getString(R.string.morefrd), next.getDataString());

        // With checkActivities(true), starting an intent that no activity can handle throws. The
        // second tap must then start nothing and show the fallback toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(null, tapAndWait(activity, R.id.iv_More));
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExit() {
        Activity activity = start();

        // The first back press shows the dialog, and its neutral button must leave the activity
        // running.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm Exit..!!!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button of the "Confirm Exit" dialog must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
