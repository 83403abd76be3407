// Stand-in for the Audience Network ad service (com.facebook.ads), which no registry serves: nothing ever fills.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
