package selmera.appmusicfree.hdvoice.freemusic.model;

import java.io.Serializable;

/**
 * One audio file of the device library. mode tells a recent row (0) from a favourite (1);
 * picture holds the embedded cover when a screen has read it.
 */
public class Song implements Serializable {
    private String title;
    private String artist;
    private String album;
    private String path;
    private int mode;
    private byte[] picture;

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

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }
}
