/*
 * Declares the reads of Data and Album records, and the update of a record's cache path and
 * thumbnail, that MyRepository runs in background tasks.
 */
package com.dalberia.zakerin.cache.Dao;

import com.dalberia.zakerin.model.Album;
import com.dalberia.zakerin.model.Data;

import java.util.List;

public interface DataDao {

    List<Data> getSubcategoryData(int sub_cat);

    List<Data> getRandomData(int categoryId);

    List<Data> getAlbumData(String album, int artistId, int year);

    List<Album> getArtistAlbums(int id);

    List<Data> getArtistData(int artistId);

    List<Data> getCachedData();

    void updateData(int id, String cachePath, String cacheThumbnail);

    Data getOneRandomData(int category);
}
