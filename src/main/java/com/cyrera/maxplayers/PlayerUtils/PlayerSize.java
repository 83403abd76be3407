package com.cyrera.maxplayers.PlayerUtils;

/**
 * A mutable width and height pair held in public int fields.
 */
public class PlayerSize {
    public int width;
    public int height;

    public PlayerSize() {
    }
}
