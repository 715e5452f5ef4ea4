// Stand-in for the Xiami music SDK (closed): answer of a song lookup.
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.OnlineSong;

public interface OnlineSongCallback {

    /**
     * @param failedCode 0 when the song was found
     */
    void onResponse(int failedCode, OnlineSong song);
}
