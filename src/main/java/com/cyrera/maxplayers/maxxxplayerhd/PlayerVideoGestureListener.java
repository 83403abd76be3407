/*
 * Callbacks reporting vertical scrolls, seek direction and single taps on video.
 */
package com.cyrera.maxplayers.maxxxplayerhd;

public interface PlayerVideoGestureListener {
    void onVerticalScroll(float dst,int vStart);

    void onHorizontalScroll(boolean seekRight);

    void onSingleTap();
}
