package selmera.appmusicfree.hdvoice.freemusic.model;

import java.io.Serializable;

/**
 * An album of the device library with its number of songs. image is the album-art URI that
 * Glide loads, or null for the placeholder.
 */
public class Album implements Serializable {
    private String name;
    private int songCount;
    private String image;

    public Album(String name, int songCount, String image) {
        this.name = name;
        this.songCount = songCount;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getSongCount() {
        return songCount;
    }

    public String getImage() {
        return image;
    }
}
