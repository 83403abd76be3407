package com.cyrera.maxplayers.Playermodels;

/**
 * A directory that holds videos, with how many it holds and their combined size in bytes.
 */
public class PlayerFolder {
    /**
     * These are fixed when the folder is built: they describe the videos passed to fetchFolders
     * and do not follow later changes.
     */
    private final String name;
    private final String path;
    private final int totalVideos;
    private final long totalSize;

    public PlayerFolder(String name, String path, int totalVideos, long totalSize) {
        this.name = name;
        this.path = path;
        this.totalVideos = totalVideos;
        this.totalSize = totalSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
