/*
 * Room entity for one track in tbl_data. It points to its category, sub-category and artist only
 * by integer ids in cat_id, subcat_id and artist_id. No foreign keys are declared, so Room does
 * not check that those rows exist. It keeps remote links to the song and the picture beside local
 * cache paths, plus display fields.
 */
package com.dalberia.zakerin.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tbl_data")
public class Data {

    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "cat_id")
    private int categoryId;

    /**
     * Matches SubCategory.id. It stays zero when the row was built without setting it.
     */
    @ColumnInfo(name = "subcat_id")
    private int subCategoryId;

    @ColumnInfo(name = "artist_id")
    private int artistId;

    /**
     * Remote link to the track's picture, kept apart from cache_thumbnail, which holds the local
     * copy.
     */
    @ColumnInfo(name = "pic_link")
    private String picLink;

    @ColumnInfo(name = "song_link")
    private String songLink;

    // Local file paths; empty until the track is downloaded.
    @ColumnInfo(name = "cache_path")
    private String cachePath;

    @ColumnInfo(name = "cache_thumbnail")
    private String cacheThumbnail;

    @ColumnInfo(name = "title")
    private String title;

    /**
     * Together with year, this is the key that Album groups an artist's tracks on.
     */
    @ColumnInfo(name = "album")
    private String album;

    @ColumnInfo(name = "genre")
    private String genre;

    /**
     * Stored as text, so sorting or adding up durations needs parsing first.
     */
    @ColumnInfo(name = "duration")
    private String duration;

    @ColumnInfo(name = "year")
    private int year;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }

    public String getSongLink() {
        return songLink;
    }

    public void setSongLink(String songLink) {
        this.songLink = songLink;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getCacheThumbnail() {
        return cacheThumbnail;
    }

    public void setCacheThumbnail(String cacheThumbnail) {
        this.cacheThumbnail = cacheThumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
