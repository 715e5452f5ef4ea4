// Stand-in for the Xiami music SDK entry (closed; its catalogue server can't be had). Songs are
// searched and found in a JSON catalogue file named by the system property stub.songs: an array
// (or {"songs": [...]}) of objects with songId, songName, artistName, albumName, logo, listenFile
// and optionally quality. Asynchronous answers arrive on the main thread. Without a readable
// catalogue every call fails with CODE_NO_CATALOGUE.
package com.selvanix.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvanix.sdk.callback.OnlineSongCallback;
import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.entities.OnlineSong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class XiamiSDK {

    public static final int CODE_OK = 0;
    public static final int CODE_NO_CATALOGUE = -1;
    public static final int CODE_NOT_FOUND = 404;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public XiamiSDK(Context context, String appKey, String appSecret) {
    }

    /**
     * @return the song, or null when it is not in the catalogue or there is none
     */
    public OnlineSong findSongByIdSync(long songId, String quality) {
        List<OnlineSong> songs = readCatalogue();
        if (songs != null) {
            for (OnlineSong song : songs) {
                if (song.getSongId() == songId) {
                    return song;
                }
            }
        }
        return null;
    }

    public void findSongById(long songId, final OnlineSongCallback callback) {
        final OnlineSong song = findSongByIdSync(songId, null);
        final int code = song != null ? CODE_OK : (readCatalogue() == null ? CODE_NO_CATALOGUE : CODE_NOT_FOUND);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(code, song);
                }
            }
        });
    }

    /**
     * Songs whose name, artist or album contains the keyword (any case); page counts from 0.
     */
    public void searchSong(String keyword, int pageSize, int page, final OnlineSongsCallback callback) {
        List<OnlineSong> songs = readCatalogue();
        final int code = songs == null ? CODE_NO_CATALOGUE : CODE_OK;
        List<OnlineSong> pageResults = null;
        if (songs != null) {
            String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
            List<OnlineSong> matches = new ArrayList<OnlineSong>();
            for (OnlineSong song : songs) {
                if (contains(song.getSongName(), key) || contains(song.getArtistName(), key)
                        || contains(song.getAlbumName(), key)) {
                    matches.add(song);
                }
            }
            int from = Math.max(0, page) * Math.max(0, pageSize);
            int to = Math.min(matches.size(), from + Math.max(0, pageSize));
            pageResults = from < to ? new ArrayList<OnlineSong>(matches.subList(from, to)) : new ArrayList<OnlineSong>();
        }
        final List<OnlineSong> results = pageResults;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(code, results);
                }
            }
        });
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    private static List<OnlineSong> readCatalogue() {
        String path = System.getProperty("stub.songs");
        if (path == null || path.length() == 0) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("songs");
            List<OnlineSong> songs = new ArrayList<OnlineSong>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                songs.add(new OnlineSong(o.getLong("songId"), o.optString("songName", ""),
                        o.optString("artistName", ""), o.optString("albumName", ""), o.optString("logo", ""),
                        o.optString("listenFile", ""), o.optString("quality", "l")));
            }
            return songs;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
