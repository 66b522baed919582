/*
 * Holds one saved playlist entry: the playlist's name, a time value and the song's title, artist
 * and file path. Entries that share a name make up one playlist; AppUtils collects the distinct
 * names and rebuilds Song objects from title, artist and path.
 */
package selmera.appmusicfree.hdvoice.freemusic.model;

import java.io.Serializable;

/**
 * One row of PlaylistDatabase: one song in the playlist called name.
 */
public class PlaylistItem implements Serializable {
    /**
     * Left 0 by both constructors; only setId gives it a value.
     */
    private int id;
    private String name;
    private long timeCreate;
    private String title;
    private String artist;
    private String path;

    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public PlaylistItem() {
    }

    public PlaylistItem(String name, long timeCreate, String title, String artist, String path) {
        this.name = name;
        this.timeCreate = timeCreate;
        this.title = title;
        this.artist = artist;
        this.path = path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
