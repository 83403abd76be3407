/*
 * Runs at application start, opening a Splunk Mint session and then initializing the Facebook
 * Audience Network ads SDK.
 */
package com.cyrera.maxplayers.maxxxplayerhd;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.splunk.mint.Mint;

public class PlayerMyApp extends Application {

    @Override
    public void onCreate()
    {
        super.onCreate();
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        AudienceNetworkAds.initialize(this);
    }
}
