// Stand-in for the Xiami music SDK's API client (closed; the catalogue server can't be had): keeps
// the app and token settings; every query fails as "server not available". Song search and lookup
// are served by XiamiSDK from a local catalogue instead.
package com.selvanix.music.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.music.api.handler.ResultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MusicLibraryManager {

    public static final int CODE_SERVER_UNAVAILABLE = -1;
    private static final String UNAVAILABLE = "music API server not available";

    private int appVersion;
    private String appVersionName;
    private String deviceId;
    private String token;
    private String refreshToken;
    private long expiresAt;
    private String xiamiId;

    public MusicLibraryManager(Context context) {
    }

    /**
     * @return null: the server can't be reached
     */
    public InputStream getResponseStream(String apiName, Map<String, Object> params) {
        return null;
    }

    public ApiResponse queryMusic(String apiName, Map<String, Object> params) {
        return new ApiResponse(CODE_SERVER_UNAVAILABLE, UNAVAILABLE);
    }

    public void queryMusic(String apiName, Map<String, Object> params, final ResultHandler handler) {
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(new ApiResponse(CODE_SERVER_UNAVAILABLE, UNAVAILABLE));
            }
        });
    }

    public String queryMusicJsonString(String apiName, Map<String, Object> params)
            throws NoSuchAlgorithmException, IOException, AuthExpiredException, ResponseErrorException {
        throw new IOException(UNAVAILABLE);
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void storeToken(Context context, String token, String refreshToken, long expiresAt, String xiamiId) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
        this.xiamiId = xiamiId;
    }
}
