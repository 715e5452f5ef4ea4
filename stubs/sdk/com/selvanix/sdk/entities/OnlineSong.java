// Stand-in for the Xiami music SDK (closed): a song from the catalogue, with its names and cover.
package com.selvanix.sdk.entities;

public class OnlineSong extends BaseSong {

    private static final long serialVersionUID = 1L;

    private final String songName;
    private final String artistName;
    private final String albumName;
    private final String logo;

    public OnlineSong(long songId, String songName, String artistName, String albumName, String logo,
                      String listenFile, String quality) {
        super(songId, listenFile, quality);
        this.songName = songName;
        this.artistName = artistName;
        this.albumName = albumName;
        this.logo = logo;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    /**
     * Cover image URL.
     */
    public String getLogo() {
        return logo;
    }

    /**
     * Cover image URL for the given size; the catalogue keeps one image, so it is the same for every
     * size.
     */
    public String getImageUrl(int size) {
        return logo;
    }
}
