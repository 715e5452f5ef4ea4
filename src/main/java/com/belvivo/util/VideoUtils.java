/*
 * Holds the playback helpers for moment videos: whether to auto-play given the network and stored
 * settings, and playing a URL through the app's cache proxy. It also deletes a cached copy and
 * saves one play record to the user's moments database. deleteVideoCache builds the file name with
 * VideoCacheFileNameGenerator, which the cache proxy also uses.
 */
package com.belvivo.util;

import android.text.TextUtils;

import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.VideoReportBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.sprylab.android.widget.TextureVideoView;

import java.io.File;

/**
 * 日志视频播放相关
 */
public class VideoUtils {

    /**
     * 是否自动播放：Wi-Fi 下看 "auto_play_wifi"（默认开），移动网络下看 "auto_play_mobile"（默认关），
     * 无网络不播放。
     */
    public static boolean willAutoPlayVideo() {
        int netType = PhoneUtils.getNetWorkType();
        if (netType == PhoneUtils.TYPE_NO) {
            return false;
        }
        if (netType == PhoneUtils.TYPE_WIFI) {
            return ShareFileUtils.getBoolean(ShareFileUtils.AUTO_PLAY_WIFI, true);
        }
        return ShareFileUtils.getBoolean(ShareFileUtils.AUTO_PLAY_MOBILE, false);
    }

    /**
     * Plays url through the video cache: a cached copy is played from disk, anything else from
     * the network.
     */
    public static void loadVideo(TextureVideoView player, String url) {
        if (player == null || TextUtils.isEmpty(url)) {
            return;
        }
        player.setVideoPath(TheLApp.getProxy().getProxyUrl(url));
    }

    /**
     * 删除某个视频的缓存文件
     */
    public static void deleteVideoCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The name is md5 of the URL plus its path extension, placed directly under the video root
        // folder.
        File file = new File(TheLConstants.F_VIDEO_ROOTPATH + new VideoCacheFileNameGenerator().generate(url));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 保存一次视频播放记录（一遍播放完成时调用）：playTime = when it was saved, playSeconds = the
     * video length in seconds; showFull 0 = in a list, 1 = full screen.
     */
    public static void saveVideoReport(String momentsId, int durationMs, int showFull) {
        VideoReportBean report = new VideoReportBean();
        report.momentId = momentsId;
        report.playTime = System.currentTimeMillis();
        // Integer division truncates: 12999 ms is stored as 12, and anything under one second as
        // 0.
        report.playSeconds = durationMs / 1000;
        report.showFull = showFull;
        String myUserId = ShareFileUtils.getString(ShareFileUtils.ID, "");
        try {
            // An empty or non-numeric stored id becomes 0, while the database below is still
            // opened with the raw id string.
            report.userId = Integer.parseInt(myUserId);
        } catch (NumberFormatException e) {
            report.userId = 0;
        }
        // The adapter is chosen per user id string, so records go to the signed-in user's
        // database.
        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), myUserId).saveVideoReport(report);
    }
}
