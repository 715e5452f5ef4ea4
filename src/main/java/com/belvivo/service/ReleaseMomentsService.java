/*
 * Posts one locally saved moment to the server as a started Android service. onStartCommand loads
 * the moment by its releaseTime. Text and imageless theme moments are posted at once, and voice
 * moments are posted as a song. Moments with files to upload first get one upload token per file;
 * each file then goes to Qiniu through UploadManager, and the moment is posted once the last file
 * is uploaded. Server replies come back through onDataChanged to handlerDataCallBack or
 * handlerErrorDataCallBack, and each result is announced by broadcast before stopSelf. The maps
 * requestMD5s and picUploadPaths link each token reply to its local file and target key.
 */
package com.belvivo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MentionedUserBean;
import com.belvivo.data.MomentSongBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.ReleaseMomentSucceedBean;
import com.belvivo.data.UploadTokenBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.SendMsgUtils;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.net.UIDataListener;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.activity.WebViewActivity;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.BusinessUtils;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseMomentsService extends Service implements UIDataListener {

    // 当前正在发送的动态的发送时间
    public static long releaseTime = 0;

    /**
     * Each request is made with a DefaultNetworkHelper built on this service, which is the
     * UIDataListener, so replies arrive in onDataChanged or onErrorHappened.
     */
    private RequestBussiness presenter;

    /**
     * Set on the first accepted start and never cleared, so onStartCommand treats non-null as a
     * post still in progress.
     */
    private MomentsBean momentToRelease;
    /**
     * Opened for the user id stored in shared preferences under "id", with "0" when that is
     * absent.
     */
    private MomentsDataBaseAdapter adapter;


    // 上传七牛token请求的md5对应的需要上传的图片本地路径
    private Map<String, String> requestMD5s = new HashMap<>();

    // 图片的本地路径对应的上传地址
    private Map<String, String> picUploadPaths = new HashMap<>();

    // 发送中又要发的动态的发送时间，本次服务结束后再发
    private ArrayList<Long> waitingReleaseTimes = new ArrayList<>();


    @Override
    public void onCreate() {
        presenter = new RequestBussiness();
        // The row key used by getSendMoment, updateSendMoment and deleteSendMoment is the moment's
        // releaseTime.
        adapter = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "0"));

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 如果intent 是null，直接停止服务
        if (intent == null) {
            stopSelf();
            // A null intent carries no releaseTime, so there is nothing to post and the service
            // stops straight away.
            return super.onStartCommand(intent, flags, startId);
        }

        // One moment posts at a time, since every callback works on the fields below. A moment
        // started meanwhile waits, and onDestroy starts it again once this post has ended.
        if (momentToRelease != null) {
            // A missing extra queues 0. Nothing is posted here; onDestroy replays the queue.
            waitingReleaseTimes.add(intent.getLongExtra("releaseTime", 0));
            return super.onStartCommand(intent, flags, startId);
        }

        // 取出来intent中的releaseTime
        releaseTime = intent.getLongExtra("releaseTime", 0);

        // 通知动态开始发送
        Intent submitIntent = new Intent();
        submitIntent.setAction("com.thel.release.moment.submit");
        submitIntent.putExtra("releaseTime", releaseTime);
        // The releaseTime extra lets receivers tell which saved moment has started sending.
        TheLApp.getContext().sendBroadcast(submitIntent);

        // 获取待发的待发动态
        momentToRelease = adapter.getSendMoment(releaseTime);

        // 提交图片和视频的逻辑:
        // 1.如果存在需要上传的图片，先上传
        // 2.将本地图片路径替换成上传后的url，发起请求

        if ("text".equals(momentToRelease.momentsType)
                || ("theme".equals(momentToRelease.momentsType) && TextUtils.isEmpty(momentToRelease.imageUrl))) {// 文字，或没有图片的话题

            //发送文字或没有图片的话题,直接发动态
            presenter.releaseMoment(new DefaultNetworkHelper(this), momentToRelease.momentsType, momentToRelease.momentsText, null, momentToRelease.shareTo,
                    momentToRelease.secret, buildMentionUserIds(momentToRelease), "", "", momentToRelease.themeTagName,
                    "", 0, 0, 0, 0);
        } else if ("image".equals(momentToRelease.momentsType)
                || "text_image".equals(momentToRelease.momentsType)
                || "theme".equals(momentToRelease.momentsType) && !TextUtils.isEmpty(momentToRelease.imageUrl)
                || "video".equals(momentToRelease.momentsType)) {                                //包含图片或视频的动态
            // 如果需要上传
            if (!TextUtils.isEmpty(momentToRelease.imgsToUpload)) {
                // 拿出需要上传的图片数组, 给每个图片请求一个上传uptoken
                String[] pics = momentToRelease.imgsToUpload.split(",");
                // Each comma-separated local path gets its own token request, and the upload waits
                // for that reply in handlerDataCallBack. The target key is the timeline root, the
                // user id, "/", the MD5 of the file contents and the original extension. For
                // "x/1.jpg,x/2.mp4", two requests are made: ".jpg" passes an empty bucket and
                // ".mp4" passes the video bucket.
                for (int i = 0; i < pics.length; i++) {
                    //判断文件类型，上传不同的token
                    String locate = pics[i].substring(pics[i].lastIndexOf("."));
                    // 上传的时候文件名使用的MD5+文件类型
                    final String fileName = RequestConstants.UPLOAD_FILE_ROOT_PATH_TIMELINE + ShareFileUtils.getString("id", "")
                            + "/" + MD5Utils.calculateMD5(new File(pics[i])) + locate;

                    // The returned string is stored as the key that the token reply later carries
                    // in rcb.contentMD5. That key is the only link back to this file.
                    String requestMD5 = presenter.getUploadToken(new DefaultNetworkHelper(this), "" + System.currentTimeMillis(), ".mp4".equals(locate) ? RequestConstants.QINIU_BUCKET_VIDEO : "", fileName);
                    // requestMD5s 中存放的是md5为key，需要上传的图片本地路径为value，用来在获取到七牛返回的uptoken的时候
                    // 通过上传七牛token请求的md5，获取到当前的图片路径，然后通过图片路径和fileName去上传文件
                    requestMD5s.put(requestMD5, pics[i]);
                    // picUploadPaths 中存放的是图片的本地路径对应的上传地址
                    picUploadPaths.put(pics[i], fileName);
                }

            } else {
                // 不需要上传，直接提交
                releaseImageAndVideoMoment();
            }
        } else if ("voice".equals(momentToRelease.momentsType) || "text_voice".equals(momentToRelease.momentsType)) {
            // 音频动态转换song动态
            MomentSongBean song = new MomentSongBean();
            // The voice fields are copied into a song bean, so this branch never uploads anything.
            song.songId = momentToRelease.songId;
            song.songName = momentToRelease.songName;
            song.artistName = momentToRelease.artistName;
            song.albumName = momentToRelease.albumName;
            song.albumLogo100 = momentToRelease.albumLogo100;
            song.albumLogo444 = momentToRelease.albumLogo444;
            song.songLocation = momentToRelease.songLocation;
            song.toURL = momentToRelease.toURL;
            presenter.releaseMoment(new DefaultNetworkHelper(this), momentToRelease.momentsType, momentToRelease.momentsText, song, momentToRelease.shareTo, momentToRelease.secret, buildMentionUserIds(momentToRelease), "", "", momentToRelease.themeTagName,
                    "", 0, 0, 0, 0);
        }


        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        releaseTime = 0;
        // Each waiting releaseTime starts the service again. The first one is posted, and the rest
        // queue behind it in the same way, so the moments go out one after another.
        for (long waiting : waitingReleaseTimes) {
            startService(new Intent(this, ReleaseMomentsService.class).putExtra("releaseTime", waiting));
        }
        super.onDestroy();
    }

    /**
     * 发送失败后的统一处理
     */
    private void releaseFailed() {
        // Unlike the success path and the errcode 63 path, this leaves the moment's row in the
        // database, and the fail broadcast carries no releaseTime.
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.post_moment_failed));
        // 通知发送失败
        Intent intent = new Intent();
        intent.setAction("com.thel.release.moment.fail");
        TheLApp.getContext().sendBroadcast(intent);

        // 通知检查失败动态
        Intent dataIntent = new Intent();
        dataIntent.setAction("com.thel.failed.moments.check.action.broadcast");
        TheLApp.getContext().sendBroadcast(dataIntent);

        // Stopping leads to onDestroy, which resets releaseTime and replays any waiting moments.
        stopSelf();
    }

    /**
     * Handles successful replies by request type. The add endpoint means the moment was posted,
     * and the upload-token endpoint means one file can now be uploaded. Replies of any other type
     * are ignored.
     */
    private void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/friend/stay/moments/add".equals(rcb.requestType)) {
            // Mention messages are skipped for moments shared only with the author.
            if (momentToRelease.shareTo != MomentsBean.SHARE_TO_ONLY_ME) {
                // 给被@的用户发送提醒消息
                for (MentionedUserBean bean : momentToRelease.atUserList) {
                    // Each mentioned user receives one "mention" message built from their id,
                    // nickname and avatar.
                    SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("mention", "", 1, bean.userId + "", bean.nickname, bean.avatar));
                }
            }

            // The cast assumes that the add endpoint always parses into a
            // ReleaseMomentSucceedBean.
            ReleaseMomentSucceedBean result = (ReleaseMomentSucceedBean) rcb.responseDataObj;
            DialogUtil.showToastShort(TheLApp.getContext(), this.getString(R.string.post_moment_posted));
            // The saved row is removed before listeners are told, so anything that reloads saved
            // moments on the broadcast no longer sees it.
            adapter.deleteSendMoment(momentToRelease.releaseTime);
            // 通知动态发送成功
            Intent intent = new Intent();
            intent.setAction("com.thel.release.moment.succeed");
            intent.putExtra("moment_id", result.momentsId);
            intent.putExtra("releaseTime", momentToRelease.releaseTime);
            TheLApp.getContext().sendBroadcast(intent);

            // 通知检查失败动态
            Intent dataIntent = new Intent();
            dataIntent.setAction("com.thel.failed.moments.check.action.broadcast");
            TheLApp.getContext().sendBroadcast(dataIntent);

            stopSelf();

            // 接口 获取七牛token,使用contentMD5去匹配请求id和请求的图片
        } else if ("/v1/qiniu/upload-token".equals(rcb.requestType)) {
            // 上传图片
            // 找到图片的文件名
            final UploadTokenBean uploadTokenBean = (UploadTokenBean) rcb.responseDataObj;

            // An empty token fails the whole post, not just this one file.
            if (!TextUtils.isEmpty(uploadTokenBean.uploadToken)) {
                // requestMD5s 中存放的是md5为key，需要上传的图片本地路径为value，用来在获取到七牛返回的uptoken的时候
                // 通过上传七牛token请求的md5，获取到当前的图片路径，然后通过图片路径和fileName去上传文件
                final String picLocalPath = requestMD5s.get(rcb.contentMD5);
                // A reply whose key was not recorded in requestMD5s, or whose path has no target
                // key, also fails the post.
                if (!TextUtils.isEmpty(picLocalPath)) {
                    if (!TextUtils.isEmpty(picUploadPaths.get(picLocalPath))) {
                        // picUploadPaths 中存放的是图片的本地路径对应的上传地址
                        final String picUploadPath = picUploadPaths.get(picLocalPath);
                        UploadManager uploadManager = new UploadManager();
                        // The null final argument uploads with default options, and complete is
                        // called once for this file.
                        uploadManager.put(new File(picLocalPath), picUploadPath, uploadTokenBean.uploadToken
                                , new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // The upload counts only when the status is 200 and the
                                        // returned key matches the target key assigned to this
                                        // file.
                                        if (info != null && info.statusCode == 200 && picUploadPath.equals(key)) {
                                            // 上传成功以后，从需要上传的图片列表中删除;
                                            String[] imgsToUpload = momentToRelease.imgsToUpload.split(",");
                                            // Rebuilds imgsToUpload without this file. For
                                            // example, "a.jpg,b.jpg,c.jpg" after b.jpg finishes
                                            // becomes "a.jpg,c.jpg", and after the last file
                                            // finishes it becomes "".
                                            StringBuilder inner = new StringBuilder();
                                            for (int i = 0; i < imgsToUpload.length; i++) {
                                                if (!TextUtils.isEmpty(imgsToUpload[i]) && !imgsToUpload[i].equals(picLocalPath)) {
                                                    inner.append(imgsToUpload[i]).append(",");
                                                }
                                            }
                                            // Drops the trailing comma left by the loop.
                                            if (inner.length() > 0) {
                                                inner.deleteCharAt(inner.length() - 1);
                                            }


                                            momentToRelease.imgsToUpload = inner.toString();
                                            //将上传好的图片url保存数据库
                                            try {
                                                // For video, the .mp4 key becomes videoUrl under
                                                // VIDEO_BUCKET. Any other file, such as the cover
                                                // image, becomes imageUrl under FILE_BUCKET.
                                                if ("video".equals(momentToRelease.momentsType)) {
                                                    if (key.endsWith(".mp4")) {
                                                        momentToRelease.videoUrl = RequestConstants.VIDEO_BUCKET + key;
                                                    } else {
                                                        momentToRelease.imageUrl = RequestConstants.FILE_BUCKET + key;
                                                    }
                                                } else {
                                                    // The upload results build up in uploadedImgsUrls as
                                                    // a JSON map from local path to URL, for example
                                                    // {"/p/a.jpg": FILE_BUCKET + key}. This map is read
                                                    // back when the moment is posted.
                                                    JSONObject uploadedImgsJson = TextUtils.isEmpty(momentToRelease.uploadedImgsUrls) ? new JSONObject() : new JSONObject(momentToRelease.uploadedImgsUrls);
                                                    uploadedImgsJson.put(picLocalPath, RequestConstants.FILE_BUCKET + key);
                                                    momentToRelease.uploadedImgsUrls = uploadedImgsJson.toString();
                                                }
                                            } catch (JSONException jsonException) {
                                                releaseFailed();
                                                return;
                                            }
                                            // Saving after each file keeps the shortened upload
                                            // list and the URLs found so far in the database row.
                                            adapter.updateSendMoment(momentToRelease);
                                            // Only the callback that empties the upload list posts
                                            // the moment, so the post happens once, after every
                                            // file has finished.
                                            if (inner.length() == 0) {
                                                // 所有图片上传完成后才上传动态的逻辑
                                                releaseImageAndVideoMoment();
                                            }
                                        } else {
                                            // 返回的 key和picUploadPath不相等，或者status != 200，则代表上传失败
                                            releaseFailed();
                                        }
                                    }
                                }, null);
                    } else {
                        releaseFailed();
                    }

                } else {
                    releaseFailed();
                }
            } else {
                releaseFailed();
            }
        }
    }

    // 图片和视频都已上传完成后，发动态
    private void releaseImageAndVideoMoment() {
        // For video, imageUrl is sent as the cover along with the video URL, size, duration and
        // dimensions. For images, imageUrl still holds comma-separated local paths, and each path
        // is replaced by its URL from uploadedImgsUrls. Any path missing from that map throws
        // JSONException, and the catch turns it into a failure.
        try {
            if ("video".equals(momentToRelease.momentsType)) {
                presenter.releaseMoment(new DefaultNetworkHelper(this), momentToRelease.momentsType, momentToRelease.momentsText, null, momentToRelease.shareTo, momentToRelease.secret
                        , buildMentionUserIds(momentToRelease), momentToRelease.imageUrl, "", momentToRelease.themeTagName, momentToRelease.videoUrl, momentToRelease.mediaSize, momentToRelease.playTime, momentToRelease.pixelWidth, momentToRelease.pixelHeight);
            } else {
                String[] imgs = momentToRelease.imageUrl.split(",");
                // 将本地图片路径替换成上传后的url路径后，开始发送动态
                JSONObject uploadedImgUrlsJson = new JSONObject(momentToRelease.uploadedImgsUrls);
                StringBuilder imgUrls = new StringBuilder();
                for (String imgURL : imgs) {
                    // Keeps the order of imageUrl, so "a.jpg,b.jpg" becomes "urlA,urlB".
                    imgUrls.append(uploadedImgUrlsJson.getString(imgURL)).append(",");
                }
                if (imgUrls.length() > 0) {
                    imgUrls.deleteCharAt(imgUrls.length() - 1);
                }

                presenter.releaseMoment(new DefaultNetworkHelper(this), momentToRelease.momentsType, momentToRelease.momentsText, null, momentToRelease.shareTo, momentToRelease.secret
                        , buildMentionUserIds(momentToRelease), imgUrls.toString(), "", momentToRelease.themeTagName, "", 0, 0, 0, 0);
            }
        } catch (Exception e) {
            releaseFailed();
        }
    }

    /**
     * Joins the ids of the mentioned users with commas, for example "12,34". An empty list gives
     * "".
     */
    private String buildMentionUserIds(MomentsBean momentsBean) {
        StringBuilder atUserList = new StringBuilder();
        if (!momentsBean.atUserList.isEmpty()) {
            for (MentionedUserBean contact : momentsBean.atUserList) {
                atUserList.append(contact.userId).append(",");
            }
            if (atUserList.length() > 0) {
                atUserList.deleteCharAt(atUserList.length() - 1);
            }
        }
        return atUserList.toString();
    }

    /**
     * Handles error replies from the server. Errcode "63" means the same moment was just posted:
     * the saved row is deleted and delete_failed is broadcast with its releaseTime instead of a
     * fail broadcast. Errcode "302" fails the post and may open the maintenance page. Any other
     * code simply fails.
     */
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        BaseDataBean b = ((BaseDataBean) rcb.responseDataObj);
        if (b.errcode.equals("63")) {// code为63作为特殊处理，代表刚刚发过相同的动态
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_repeat_moment));
            // 移除当前动态
            MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteSendMoment(momentToRelease.releaseTime);
            // 通知删除失败动态
            Intent intent = new Intent();
            intent.setAction("com.thel.release.moment.delete_failed");
            intent.putExtra("releaseTime", momentToRelease.releaseTime);
            TheLApp.getContext().sendBroadcast(intent);

            // 通知检查失败动态
            Intent dataIntent = new Intent();
            dataIntent.setAction("com.thel.failed.moments.check.action.broadcast");
            TheLApp.getContext().sendBroadcast(dataIntent);

            stopSelf();
        } else if (b.errcode.equals("302")) { // 服务器维护中
            releaseFailed();
            // The maintenance page opens only once, while the flag is unset and the app is in the
            // foreground. Otherwise only the server's errdesc is shown.
            if (TheLConstants.isServerMaintaining || !BusinessUtils.isAppOnForeground()) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            } else {
                // The flag is set before the page opens, so later 302 replies just show a toast.
                TheLConstants.isServerMaintaining = true;
                try {
                    JSONObject json = new JSONObject(rcb.responseDataStr);
                    // The page address is the "location" field of the raw response, or "" if that
                    // field is absent.
                    String url = JsonUtils.getString(json, "location", "");

                    Intent intent = new Intent(this, WebViewActivity.class);
                    // Starting an activity from a service context requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (Exception e) {
                    // A parse failure is only logged, because releaseFailed has already reported
                    // the failure.
                    e.printStackTrace();
                }
            }
        } else {
            releaseFailed();
        }
    }

    @Override
    public void onDataChanged(RequestCoreBean rcb) {
        // A success reply with no parsed data object falls through to the final branch and fails
        // the post.
        if (RequestConstants.RESPONSE_SUCCESS == rcb.responseValue && rcb.responseDataObj != null) {
            handlerDataCallBack(rcb);
        } else if (RequestConstants.RESPONSE_ERRORDATA == rcb.responseValue) {
            handlerErrorDataCallBack(rcb);
        } else if (RequestConstants.RESPONSE_NONETWORK == rcb.responseValue) {
            releaseFailed();
        } else if (RequestConstants.RESPONSE_TIMEOUT == rcb.responseValue) {
            releaseFailed();
        } else if (RequestConstants.RESPONSE_EXCEPTION == rcb.responseValue) {
            releaseFailed();
        } else if (RequestConstants.RESPONSE_PARSE_EXCEPTION == rcb.responseValue) {
            releaseFailed();
        } else {
            releaseFailed();
        }
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        // Transport-level Volley errors fail the post in the same way as the failure codes above.
        releaseFailed();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started; binding is not supported.
        return null;
    }

}
