/*
 * Declares lookups of all artists and of one artist's title.
 */
package com.dalberia.zakerin.cache.Dao;

import com.dalberia.zakerin.model.Artist;

import java.util.List;

public interface ArtistDao {

    List<Artist> getArtists();

    String getArtistTitle(int id);
}
