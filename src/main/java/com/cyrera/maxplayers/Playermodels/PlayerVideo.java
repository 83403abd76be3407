package com.cyrera.maxplayers.Playermodels;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * One video of the media store, with its columns as fields; Serializable so the player can get a
 * whole list in a Bundle.
 */
public class PlayerVideo implements Serializable {
    /**
     * Values are kept as the media store gave them. duration and sizeReadable hold display text
     * made when the row was read.
     */
    private long _ID;
    private String name;
    private String title;
    /**
     * Kept as the column's text, not parsed to a date.
     */
    private String dateAdded;
    private String duration;
    private String resolution;
    private long size;
    private String sizeReadable;
    private String data;
    private String mime;

    public long get_ID() {
        return _ID;
    }

    public void set_ID(long _ID) {
        this._ID = _ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeReadable() {
        return sizeReadable;
    }

    public void setSizeReadable(String sizeReadable) {
        this.sizeReadable = sizeReadable;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    /**
     * The keys are the media-store column names that PlayerHistoryUtility.getHistory reads back,
     * every one of them, so a missing column (often the resolution) is written as empty text.
     */
    public JSONObject toJSONObject() {
        try {
            return new JSONObject()
                    .put("_id", _ID)
                    .put("_display_name", textOf(name))
                    .put("title", textOf(title))
                    .put("date_added", textOf(dateAdded))
                    .put("duration", textOf(duration))
                    .put("resolution", textOf(resolution))
                    .put("_size", size)
                    .put("size_readable", textOf(sizeReadable))
                    .put("_data", textOf(data))
                    .put("mime_type", textOf(mime));
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name, which these literal keys never are.
            throw new IllegalStateException(e);
        }
    }

    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * A video is the same media-store row at the same path, so a copy read back from history
     * equals the video it was written from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayerVideo)) return false;
        PlayerVideo other = (PlayerVideo) o;
        // Only id and path count, so title, size and the display strings may differ between equal
        // videos.
        return _ID == other._ID && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which hashed collections of videos rely on.
        return Objects.hash(_ID, data);
    }
}
