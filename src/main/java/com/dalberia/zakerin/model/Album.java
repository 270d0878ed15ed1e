package com.dalberia.zakerin.model;

import java.io.Serializable;

/**
 * One (album, year) group of an artist's tracks, read by DataDao.getArtistAlbums; not a table.
 */
public class Album implements Serializable {

    private String album;

    private int year;

    private String pic_link;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getPic_link() {
        return pic_link;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }
}
