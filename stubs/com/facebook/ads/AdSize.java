// Stand-in for the Audience Network ad service (com.facebook.ads), which no registry serves: nothing ever fills.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
