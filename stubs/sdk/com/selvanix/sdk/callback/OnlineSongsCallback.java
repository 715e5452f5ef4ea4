// Stand-in for the Xiami music SDK (closed): answer of a song search.
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.OnlineSong;

import java.util.List;

public interface OnlineSongsCallback {

    /**
     * @param failedCode 0 when the search ran (results may then be empty); otherwise results is null
     */
    void onResponse(int failedCode, List<OnlineSong> results);
}
