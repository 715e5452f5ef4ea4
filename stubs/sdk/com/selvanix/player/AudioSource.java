// Stand-in for the Xiami music SDK (closed): a play list as the player manager sees it.
package com.selvanix.player;

public interface AudioSource {

    /**
     * Playable path or URL of the current entry; empty when there is none.
     */
    String getAudioPath();

    int getPlayPos();

    void setPlayPos(int pos);

    int getSize();
}
