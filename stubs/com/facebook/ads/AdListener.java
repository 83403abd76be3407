// Stand-in for the Audience Network ad service (com.facebook.ads), which no registry serves: nothing ever fills.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);
}
