/*
 * Wraps a MusicLibraryManager, passing API queries, app and device settings, and token storage
 * straight through to it. The constructor writes the app key and secret into static ApiConfig
 * fields before creating the library manager. These values are therefore shared by every instance,
 * and the most recent constructor call with both values non-null decides them.
 */
package com.selvanix.sdk;

import android.content.Context;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.music.api.ApiConfig;
import com.selvanix.music.api.MusicLibraryManager;
import com.selvanix.music.api.handler.ResultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MusicManager {

    MusicLibraryManager musicLibraryManager;

    /**
     * 构造实例
     *
     * @param context   上下文
     * @param appKey    AppKey
     * @param appSecret App的密码
     */
    public MusicManager(Context context, String appKey, String appSecret) {
        // Both values must be non-null for either to be written; if one is null the existing
        // static values stay unchanged.
        if (appKey != null && appSecret != null) {
            ApiConfig.APP_KEY = appKey;
            ApiConfig.APP_SECRET = appSecret;
        }
        this.musicLibraryManager = new MusicLibraryManager(context);
    }

    /**
     * The protected query methods give subclasses four forms of the same call: a raw stream, a
     * parsed ApiResponse, a form that reports through a ResultHandler, and a JSON string that
     * throws checked errors.
     */
    protected InputStream getResponseStream(String apiName, Map<String,
            Object> params) {
        return musicLibraryManager.getResponseStream(apiName, params);
    }

    protected ApiResponse queryMusic(String apiName, Map<String, Object> params) {
        return musicLibraryManager.queryMusic(apiName, params);
    }

    protected void queryMusic(String apiName, Map<String, Object> params,
                              ResultHandler resultHandler) {
        musicLibraryManager.queryMusic(apiName, params, resultHandler);
    }

    protected String queryMusicJsonString(String apiName, Map<String, Object>
            params) throws NoSuchAlgorithmException, IOException,
            AuthExpiredException, ResponseErrorException {
        return musicLibraryManager.queryMusicJsonString(apiName, params);
    }

    /**
     * 设置App版本值
     */
    public void setAppVersion(int appVersion) {
        musicLibraryManager.setAppVersion(appVersion);
    }

    /**
     * 设置App版本名字
     */
    public void setAppVersionName(String appVersionName) {
        musicLibraryManager.setAppVersionName(appVersionName);
    }

    /**
     * 设置设备ID
     */
    public void setDeviceId(String did) {
        musicLibraryManager.setDeviceId(did);
    }

    /**
     * 保存访问令牌
     */
    public void storeToken(Context context, String sToken, String sRToken, long sExpiresAt, String sXiamiId) {
        musicLibraryManager.storeToken(context, sToken, sRToken, sExpiresAt, sXiamiId);
    }

}
