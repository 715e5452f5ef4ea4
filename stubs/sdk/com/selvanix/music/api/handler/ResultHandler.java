// Stand-in for the Xiami music SDK (closed): callback of an asynchronous music API query.
package com.selvanix.music.api.handler;

import com.selvanix.core.api.ApiResponse;

public interface ResultHandler {

    void onResult(ApiResponse response);
}
