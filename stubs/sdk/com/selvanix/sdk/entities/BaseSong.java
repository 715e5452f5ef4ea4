// Stand-in for the Xiami music SDK (closed): a song as the player sees it. Two songs are the same
// song when their ids are equal.
package com.selvanix.sdk.entities;

import java.io.Serializable;

public class BaseSong implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long songId;
    private final String listenFile;
    private final String quality;

    public BaseSong(long songId, String listenFile, String quality) {
        this.songId = songId;
        this.listenFile = listenFile;
        this.quality = quality;
    }

    public long getSongId() {
        return songId;
    }

    /**
     * Playable URL or path; may be empty.
     */
    public String getListenFile() {
        return listenFile;
    }

    public String getQuality() {
        return quality;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseSong && ((BaseSong) o).songId == songId;
    }

    @Override
    public int hashCode() {
        return (int) (songId ^ (songId >>> 32));
    }
}
