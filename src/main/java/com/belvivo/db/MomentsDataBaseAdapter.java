/*
 * Keeps a per-user SQLite cache behind one shared adapter: feed moments with their wink comments
 * and mentioned users, moments still being sent, match users with their common tags, sticker packs
 * with their stickers, and queued video reports. getInstance sets the file name, builds the helper
 * once and opens a writable database that every method then reaches through the shared db field.
 * Most save and read methods first check that their tables exist and create them if not. Read
 * methods run LEFT JOIN queries and fold each parent's consecutive rows into one bean with a child
 * list. Most database work sits in try blocks that print the exception and return whatever was
 * built so far.
 */
package com.belvivo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.belvivo.TheLApp;
import com.belvivo.data.BaseTagBean;
import com.belvivo.data.MatchBean;
import com.belvivo.data.MentionedUserBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.StickerBean;
import com.belvivo.data.StickerPackBean;
import com.belvivo.data.VideoReportBean;
import com.belvivo.data.WinkCommentBean;
import com.belvivo.ui.activity.ChatActivity;
import com.belvivo.ui.activity.MomentCommentActivity;
import com.belvivo.util.MD5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class MomentsDataBaseAdapter {

    /**
     * Feed moments live here with their children in winkComments and mentionedUsers; the three are
     * linked by momentsId and share a filterType, so every save, update and delete below touches
     * all three tables.
     */
    public static final String TB_NAME_MOMENTS = "moments_v6";
    public static final String TB_NAME_WINK_COMMENTS = "winkComments";
    public static final String TB_NAME_MENTIONED_USERS = "mentionedUsers";

    /**
     * Moments queued for sending are kept apart from the feed cache. Their mentioned users are
     * linked through the moment's release time, written as text into momentsId, not through a
     * moment id.
     */
    public static final String TB_NAME_SENT_MOMENTS = "sent_moments_v3";
    public static final String TB_NAME_MENTIONED_USERS_FOR_SEND_MOMENT = "send_mentionedUsers_v1";

    /**
     * A sticker row belongs to the pack whose id column equals the sticker's packId.
     */
    public static final String TB_NAME_STICKER_PACKS_IN_USE = "stickerPacksInUse";
    public static final String TB_NAME_STICKERS = "stickers";

    /**
     * SQLite's own table of AUTOINCREMENT counters. Setting a table's seq back to 0 makes its next
     * _id start again at 1.
     */
    public static final String TB_NAME_SQLITE_SEQUENCE = "sqlite_sequence";
    /**
     * Match users and their common tags are linked by the match list's userId equal to the tag
     * table's _userId.
     */
    public static final String TB_NAME_MATCH_LIST = "matchList_v1";
    public static final String TB_NAME_COMMON_TAGS = "commonTags";
    public static final String TB_NAME_VIDEO_REPORT = "videoReport";

    //moment
    public static final String F_ID = "_id";
    /**
     * For feed moments the stored key is the moment id with the filter type appended, for example
     * id 42 cached under Follow is looked up as 42Follow. For mentioned users of queued moments it
     * holds the release time as text.
     */
    public static final String F_MOMENTS_ID = "momentsId";
    /**
     * Column of the common-tags table that is joined to the match list's userId (F_USERID). The
     * two names differ only by the underscore.
     */
    public static final String F_USER_ID = "_userId";
    public static final String F_NICKNAME = "nickname";
    public static final String F_AVATAR = "avatar";

    public static final String F_COMMENT_NUM = "commentNum";
    public static final String F_WINK_NUM = "winkNum";
    public static final String F_WINK_FLAG = "winkFlag";
    public static final String F_MY_SELF = "myself";
    public static final String F_RELEASE_TIME = "releaseTime";
    public static final String F_MOMENTS_TIME = "momentsTime";
    public static final String F_MOMENTS_NUM = "momentsNum";
    public static final String F_MOMENTS_TYPE = "momentsType";

    public static final String F_SHARE_TO = "shareTo";
    public static final String F_SECRET = "secret";
    public static final String F_MOMENTS_TEXT = "momentsText";
    public static final String F_THUMBNAIL = "thumbnail";
    public static final String F_THUMB_NAIL_URL = "thumbnailUrl";
    public static final String F_IMG = "img";
    public static final String F_IMAGE_URL = "imageUrl";

    public static final String F_SONG_ID = "songId";
    public static final String F_SONG_NAME = "songName";
    public static final String F_ARTIST_NAME = "artistName";
    public static final String F_ALBUM_NAME = "albumName";
    public static final String F_ALBUM_LOGO_100 = "albumLogo100";
    public static final String F_ALBUM_LOGO_444 = "albumLogo444";
    public static final String F_SONG_LOCATION = "songLocation";
    public static final String F_LABEL = "label";
    public static final String F_SONG_TO_URL = "toURL";

    public static final String F_TAG = "tag";
    public static final String F_TIMESTAMP = "timestamp";//moment timestamp
    public static final String F_TOPIC_FLAG = "topicFlag";
    public static final String F_TOPIC_ID = "topicId";
    public static final String F_TOPIC_NAME = "topicName";
    public static final String F_TOPIC_COLOR = "topicColor";
    public static final String F_TAG_NAME = "tagName";
    public static final String F_TAG_COLOR = "tagColor";

    /**
     * Name of the feed list a moment was cached under. deleteMoment uses Follow and Nearby, and
     * saveSendMoment writes send for mentioned users of queued moments.
     */
    public static final String F_NOT_READ_NUM = "notReadNum";
    public static final String F_FILTER_TYPE = "filterType";

    public static final String F_PLAY_TIME = "playTime";
    public static final String F_PLAY_SECONDS = "playSeconds";
    public static final String F_SHOW_FULL = "showFull";

    public static final String F_VIDEO_URL = "videoUrl";

    public static final String F_COMMENT_LIST = "commentList";
    public static final String F_PARENT_MOMENT = "parentMoment";

    public static final String F_HIDE_NUM = "hideNum";
    public static final String F_HIDE_FLAG = "hideFlag";
    public static final String F_HIDE_TYPE = "hideType";

    public static final String F_JOIN_COUNT = "joinCount";

    //send moment
    public static final String F_UPLOADED_IMGS_URLS = "uploadedImgsUrls";
    /**
     * Columns used only by the sent-moments table.
     */
    public static final String F_MEDIA_SIZE = "mediaSize";
    public static final String F_PIXEL_WIDTH = "pixelWidth";
    public static final String F_PIXEL_HEIGHT = "pixelHeight";
    public static final String F_IMGS_TO_UPLOAD = "imgsToUpload";

    //wink comments
    public static final String F_COMMENT_TIME = "commentTime";
    /**
     * getMomentsByFilterType keeps a joined wink comment only when this value is from 1 to 9.
     */
    public static final String F_WINK_COMMENT_TYPE = "winkCommentType";

    // stickers cache
    public static final String F_TITLE = "title";
    public static final String F_SUMMARY = "summary";
    public static final String F_COVER = "cover";
    public static final String F_BG_IMAGE = "bgImage";
    public static final String F_THEME_TAG_NAME = "themeTagName";
    /**
     * Stored signature of a sticker pack. A pack is returned by the readers only when it equals
     * MD5Utils.signStickerPack computed over the loaded bean.
     */
    public static final String F_SIGN = "sign";
    public static final String F_PRICE = "price";
    public static final String F_ICON = "icon";
    public static final String F_PACK_ID = "packId";

    //match-list
    public static final String F_PROFESSIONAL_TYPES = "professionalTypes";
    public static final String F_BG_IMG = "bgimg";
    public static final String F_MATCH_COUNT = "matchCount";
    public static final String F_HOROSCOPE = "horoscope";
    public static final String F_INTRO = "intro";
    public static final String F_BIRTHDAY = "birthday";
    public static final String F_PICLIST = "picList";
    public static final String F_PURPOSE = "purpose";

    public static final String F_AGE = "age";
    public static final String F_WEIGHT = "weight";
    public static final String F_HEIGHT = "height";
    public static final String F_NICK_NAME = "nickName";

    public static final String F_USERID = "userId";
    /**
     * Sticker and sticker-pack identifier. It is separate from the AUTOINCREMENT _id row key and
     * is UNIQUE in both tables.
     */
    public static final String F_IDENTIFICATION = "id";
    /**
     * Match users are soft-deleted: 1 hides the row from getMatchList, 0 shows it again.
     */
    public static final String F_DELETE_FLAG = "deleteFlag";
    /**
     * Set to 1 by recoverMatchUser when a soft-deleted match user is restored.
     */
    public static final String F_IS_ROLLBACK = "isRollback";

    //video-report
    public static final String F_MOMENT_ID = "momentId";

    /**
     * File name of the current user's database. It is read only when the helper is constructed.
     */
    private static String databaseName;
    /**
     * Passed to the helper. onUpgrade runs no statements, so raising this number changes no
     * existing table.
     */
    private static final int DB_VERSION = 4;
    private static final String TAG = MomentsDataBaseAdapter.class.getName();

    /**
     * The one shared adapter. closeDB sets it back to null.
     */
    public static MomentsDataBaseAdapter dbAdapter = null;

    /**
     * Built once per adapter instance and dropped by closeDB.
     */
    private MessageDataBaseHelper dbHelper;        //数据库帮助器
    /**
     * Writable handle that every method uses. It stays as it was, possibly null, when opening
     * fails.
     */
    private SQLiteDatabase db;                    //数据库

    /**
     * Creates the shared adapter on first use, records the file name for myUserId and reopens the
     * writable database on every call. For example, myUserId 1001 gives moments_1001.db. It is
     * synchronized so two threads cannot create two adapters.
     */
    public static synchronized MomentsDataBaseAdapter getInstance(Context context, String myUserId) {

        if (null == dbAdapter) {
            dbAdapter = new MomentsDataBaseAdapter();
        }
        // This is set on every call, but a helper that already exists keeps the name it was built
        // with. Another user's file is only used after closeDB has dropped the helper.
        databaseName = "moments_" + myUserId + ".db";
        return dbAdapter.openDataBase();
    }

    /**
     * 通过帮助器打开可写数据库
     */
    private MomentsDataBaseAdapter openDataBase() {
        // The application context from TheLApp is used, not the context given to getInstance.
        if (dbHelper == null)
            dbHelper = new MessageDataBaseHelper(TheLApp.getContext());

        try {
            // On the first open the file is created and onCreate builds the moment and send
            // tables. If the database is already open, the same handle comes back.
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            // On failure the error is only logged. db keeps its earlier value, and later methods
            // work with that value.
            Log.e(TAG, e.getMessage());
        }

        // Returns the static singleton, so getInstance hands back the same object each time.
        return dbAdapter;
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // Closes only a handle that is still open, so calling this twice or before any open does
        // nothing to the database.
        if (null != db && db.isOpen()) {
            db.close();
        }
        // Clearing both references makes the next getInstance build a new adapter and helper that
        // pick up the current databaseName.
        dbAdapter = null;
        dbHelper = null;
    }

    /* ****   moments   *** */

    /**
     * 删除指定filterType的所有动态
     */
    private void deleteAllMomentsByFilterType(String filterType) {
        // Clears one feed list from all three tables so that a fresh page replaces the cached one
        // instead of merging with it.
        try {
            db.delete(TB_NAME_MOMENTS, F_FILTER_TYPE + " = ?", new String[]{filterType});
            db.delete(TB_NAME_WINK_COMMENTS, F_FILTER_TYPE + " = ?", new String[]{filterType});
            db.delete(TB_NAME_MENTIONED_USERS, F_FILTER_TYPE + " = ?", new String[]{filterType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存最新的动态（如果有已存在的动态，清空）
     */
    public void saveMomentsList(String filterType, List<MomentsBean> listData) {
        // The no-argument check is true only when all three moment tables exist. createTable uses
        // IF NOT EXISTS, so it also completes a partial set.
        if (!isTableExist()) {
            createTable(db);

        }
        // The old rows go first, so an empty list simply clears the cache for that filter type.
        deleteAllMomentsByFilterType(filterType);
        try {
            // An exception ends the loop early. Rows inserted before it stay in the tables,
            // because no transaction wraps them.
            for (int i = 0, len = listData.size(); i < len; i++) {
                MomentsBean tempMomentsBean = listData.get(i);
                // false selects the form used for the feed table; the sent table is written with
                // true. momentsId is UNIQUE, so inserting a duplicate key makes
                // SQLiteDatabase.insert return -1 instead of throwing.
                db.insert(TB_NAME_MOMENTS, null, tempMomentsBean.getContentValues(false));

                for (WinkCommentBean winkComment : tempMomentsBean.winkComments) {
                    // Each child is stamped with its parent's id, timestamp and filter type before
                    // insert, so the lookups and deletes by id and filter type find it.
                    winkComment.momentsId = tempMomentsBean.momentsId;
                    winkComment.timestamp = tempMomentsBean.timestamp;
                    winkComment.filterType = tempMomentsBean.filterType;
                    db.insert(TB_NAME_WINK_COMMENTS, null, winkComment.getContentValues());
                }

                for (MentionedUserBean mentioned : tempMomentsBean.atUserList) {
                    mentioned.momentsId = tempMomentsBean.momentsId;
                    mentioned.timestamp = tempMomentsBean.timestamp;
                    mentioned.filterType = tempMomentsBean.filterType;
                    db.insert(TB_NAME_MENTIONED_USERS, null, mentioned.getContentValues());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存价配表列表
     */
    public void saveMatchList(List<MatchBean> listData) {
        // Creates both the match list and common tags tables when the match list is missing.
        if (!isTableExist(TB_NAME_MATCH_LIST)) {
            createMatchListDB(db);
        }
        try {
            //倒序
            for (int i = listData.size() - 1; i >= 0; i--) {
                MatchBean matchBean = listData.get(i);
                // userId is UNIQUE, so a user who is already cached is not inserted again; insert
                // returns -1 for that row.
                db.insert(TB_NAME_MATCH_LIST, null, matchBean.getContentValues());

                for (BaseTagBean tagBean : matchBean.commonTags) {
                    // The user id is passed as a string and becomes the tag row's _userId, which
                    // is the column getMatchList joins on.
                    db.insert(TB_NAME_COMMON_TAGS, null, tagBean.getContentValues("" + matchBean.userId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有价配
     */
    public void clearMatchUsers() {
        try {
            // Empties both tables and then resets both AUTOINCREMENT counters, so later saves
            // number their rows from 1 again.
            db.delete(TB_NAME_MATCH_LIST, null, null);
            db.delete(TB_NAME_COMMON_TAGS, null, null);
            ContentValues values = new ContentValues();
            values.put("seq", 0);
            String[] args = {TB_NAME_MATCH_LIST, TB_NAME_COMMON_TAGS};
            db.update(TB_NAME_SQLITE_SEQUENCE, values, "name in (?,?)", args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId 要删除的价配ID
     */
    public void deleteMatchUser(long userId) {
        try {
            // This is a soft delete. The row stays and is only hidden from getMatchList by the
            // flag.
            db.execSQL("UPDATE " + TB_NAME_MATCH_LIST + " SET " + F_DELETE_FLAG + " = 1 WHERE " + F_USERID + " = " + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId 要恢复的价配ID
     */
    public void recoverMatchUser(long userId) {
        try {
            // Undoes deleteMatchUser and also marks the user as restored.
            db.execSQL("UPDATE " + TB_NAME_MATCH_LIST + " SET " + F_DELETE_FLAG + " = 0 , " + F_IS_ROLLBACK + " = 1 WHERE " + F_USERID + " = " + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取价配列表
     */
    public ArrayList<MatchBean> getMatchList() {
        // Creates both match tables when they are missing, so the query below always has tables to
        // read.
        if (!isTableExist(TB_NAME_MATCH_LIST)) {
            createMatchListDB(db);
        }
        ArrayList<MatchBean> listData = new ArrayList<>();

        Cursor mCursor = null;
        MatchBean tempBean = null;
        ArrayList<BaseTagBean> tagBeans = new ArrayList<>();

        try {
            StringBuilder sql = new StringBuilder();
            // The LEFT JOIN gives one row per common tag, and one row with empty tag columns for a
            // user without tags. Ordering by the match row's unique _id keeps each user's rows
            // together, with the most recently inserted user first.
            sql.append("SELECT * from ").append(TB_NAME_MATCH_LIST).append(" AS m LEFT JOIN ").append(TB_NAME_COMMON_TAGS).append(" AS c ON ")
                    .append("m.").append(F_USERID).append(" = c.").append(F_USER_ID).append(" WHERE ").append("m.").append(F_DELETE_FLAG).append(" = 0 ")
                    .append("ORDER BY m.").append(F_ID).append(" DESC");
            mCursor = db.rawQuery(sql.toString(), null);

            while (mCursor.moveToNext()) {
                // The first row starts the first bean. After that, a change in userId closes the
                // current bean and starts a new one with a fresh tag list.
                if (null == tempBean) {
                    tempBean = new MatchBean();
                    tagBeans = new ArrayList<>();
                    tempBean.fromCursor(mCursor);

                } else if (tempBean.userId != mCursor.getLong(mCursor.getColumnIndexOrThrow(F_USERID))) {
                    // The finished user takes the tags gathered from its rows before the bean is
                    // replaced.
                    tempBean.commonTags = tagBeans;
                    listData.add(tempBean);

                    tempBean = new MatchBean();
                    tagBeans = new ArrayList<>();
                    tempBean.fromCursor(mCursor);
                }

                // Every row is read as a tag, but TextUtils.isEmpty is true for null or empty
                // names, so the empty row of a user without tags adds nothing.
                BaseTagBean baseTagBean = new BaseTagBean();
                baseTagBean.fromCursor(mCursor);
                if (!TextUtils.isEmpty(baseTagBean.topicName)) {
                    tagBeans.add(baseTagBean);
                }
            }
            // Adds the last user, which no later userId change could close. An empty cursor leaves
            // tempBean null and returns an empty list.
            if (null != tempBean) {
                tempBean.commonTags = tagBeans;
                listData.add(tempBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }
        return listData;
    }

    /* ****   end  moments   *** */

    /* ****   send_moment   *** */

    /**
     * 获取正在发送的帖子
     */
    public ArrayList<MomentsBean> getSendMoments() {
        // Creating the send tables also creates the two sticker tables.
        if (!isTableExist(TB_NAME_SENT_MOMENTS)) {
            createSendMomentTables(db);
        }
        ArrayList<MomentsBean> listData = new ArrayList<>();

        Cursor mCursor = null;
        MomentsBean tempBean = null;
        ArrayList<MentionedUserBean> atUserList = new ArrayList<>();

        try {
            StringBuilder sql = new StringBuilder();
            // The joined user columns get an a-prefix so they do not clash with the moment's own
            // columns of the same names in m.*. fromCombinedCursor reads them under those aliases.
            sql.append("SELECT m.*,")
                    .append("a.").append(F_MOMENTS_ID).append(" AS aMomentsId").append(",")
                    .append("a.").append(F_TIMESTAMP).append(" AS aTimestamp").append(",")
                    .append("a.").append(F_FILTER_TYPE).append(" AS aFilterType").append(",")
                    .append("a.").append(F_USERID).append(" AS aUserId").append(",")
                    .append("a.").append(F_NICKNAME).append(" AS aNickname").append(",")
                    .append("a.").append(F_AVATAR).append(" AS aAvatar")
                    .append(" from ").append(TB_NAME_SENT_MOMENTS).append(" AS m ")
                    .append("LEFT JOIN ").append(TB_NAME_MENTIONED_USERS_FOR_SEND_MOMENT).append(" AS a ON ")
                    .append("m.").append(F_RELEASE_TIME).append(" = a.").append(F_MOMENTS_ID)
                    .append(" ORDER BY m.").append(F_ID).append(" desc");
            // The join matches the moment's releaseTime to the text release time that
            // saveSendMoment writes into each mentioned user's momentsId. Rows come newest first
            // by _id.
            mCursor = db.rawQuery(sql.toString(), null);

            while (mCursor.moveToNext()) {
                if (null == tempBean) {
                    tempBean = new MomentsBean();
                    atUserList = new ArrayList<>();
                    tempBean.fromCursor(mCursor, true);

                } else if (tempBean.releaseTime != mCursor.getLong(mCursor.getColumnIndexOrThrow(F_RELEASE_TIME))) {
                    // A change in releaseTime marks the start of the next moment, so the finished
                    // one takes the users gathered so far.
                    tempBean.atUserList = atUserList;
                    listData.add(tempBean);

                    tempBean = new MomentsBean();
                    atUserList = new ArrayList<>();
                    tempBean.fromCursor(mCursor, true);
                }

                // Each joined row is read as a mentioned user, and only users with a non-empty
                // moment id are kept.
                MentionedUserBean atUserBean = new MentionedUserBean();
                atUserBean.fromCombinedCursor(mCursor);
                if (!TextUtils.isEmpty(atUserBean.momentsId)) {
                    atUserList.add(atUserBean);
                }
            }
            // Flushes the last moment. With no queued moments the list comes back empty.
            if (null != tempBean) {
                tempBean.atUserList = atUserList;
                listData.add(tempBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }
        return listData;
    }

    /**
     * 获取正在发送的帖子
     */
    public MomentsBean getSendMoment(long momentId) {
        // Returned as is when no row matches, so callers get an empty bean rather than null.
        MomentsBean tempBean = new MomentsBean();
        ArrayList<MentionedUserBean> atUserList = new ArrayList<>();
        Cursor mCursor = null;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT m.*,")
                    .append("a.").append(F_MOMENTS_ID).append(" AS aMomentsId").append(",")
                    .append("a.").append(F_TIMESTAMP).append(" AS aTimestamp").append(",")
                    .append("a.").append(F_FILTER_TYPE).append(" AS aFilterType").append(",")
                    .append("a.").append(F_USERID).append(" AS aUserId").append(",")
                    .append("a.").append(F_NICKNAME).append(" AS aNickname").append(",")
                    .append("a.").append(F_AVATAR).append(" AS aAvatar")
                    .append(" from ").append(TB_NAME_SENT_MOMENTS).append(" AS m ")
                    .append("LEFT JOIN ").append(TB_NAME_MENTIONED_USERS_FOR_SEND_MOMENT).append(" AS a ON ")
                    .append("m.").append(F_RELEASE_TIME).append(" = a.").append(F_MOMENTS_ID)
                    .append(" WHERE m.").append(F_RELEASE_TIME).append(" = ").append(momentId)
                    .append(" ORDER BY m.").append(F_ID).append(" desc");
            // momentId is compared with releaseTime, the same value that identifies queued moments
            // in saveSendMoment and deleteSendMoment.
            mCursor = db.rawQuery(sql.toString(), null);
            int index = 0;
            while (mCursor.moveToNext()) {
                // Only the first row fills the moment's fields. Every row, the first included, may
                // add one mentioned user.
                if (0 == index) {
                    tempBean.fromCursor(mCursor, true);
                    index += 1;
                }

                MentionedUserBean atUserBean = new MentionedUserBean();
                atUserBean.fromCombinedCursor(mCursor);
                if (!TextUtils.isEmpty(atUserBean.momentsId)) {
                    atUserList.add(atUserBean);
                }
            }
            tempBean.atUserList = atUserList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }
        return tempBean;
    }

    /**
     * 保存正在发送的帖子
     */
    public void saveSendMoment(MomentsBean momentsBean) {
        // Sent moments and their mentioned users are created together, so checking one table is
        // enough here.
        if (!isTableExist(TB_NAME_SENT_MOMENTS)) {
            createSendMomentTables(db);
        }
        try {
            // true selects the sent-table form of the values, the one getSendMoments reads back
            // with fromCursor(..., true).
            db.insert(TB_NAME_SENT_MOMENTS, null, momentsBean.getContentValues(true));
            for (MentionedUserBean mentioned : momentsBean.atUserList) {
                // The release time written as text becomes the link key that the read queries join
                // on and that deleteSendMoment removes by. For example, releaseTime 1500 is stored
                // as 1500.
                mentioned.momentsId = momentsBean.releaseTime + "";
                mentioned.timestamp = momentsBean.timestamp;
                // Marks these rows as belonging to queued moments rather than to a feed list.
                mentioned.filterType = "send";
                db.insert(TB_NAME_MENTIONED_USERS_FOR_SEND_MOMENT, null, mentioned.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新正在发送的帖子
     */
    public void updateSendMoment(MomentsBean momentsBean) {
        try {
            // Matches the row by release time and rewrites all of its columns. The mentioned-user
            // rows are left as they are.
            db.update(TB_NAME_SENT_MOMENTS, momentsBean.getContentValues(true), F_RELEASE_TIME + " = '" + momentsBean.releaseTime + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除正在发送的帖子
     */
    public void deleteSendMoment(long momentId) {
        try {
            // The moment row and its mentioned users are removed by the same release time, once as
            // a number and once as the text key that saveSendMoment wrote.
            db.delete(TB_NAME_SENT_MOMENTS, F_RELEASE_TIME + " = " + momentId, null);
            db.delete(TB_NAME_MENTIONED_USERS_FOR_SEND_MOMENT, F_MOMENTS_ID + " = '" + momentId + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ****   end send_moment   *** */

    /**
     * 根据动态ID和filterType更新动态
     */
    public void updateMoment(MomentsBean momentsBean) {
        try {
            // The key is momentsId plus filterType, for example 42 and Nearby give 42Nearby, so
            // only the copy cached under that list changes.
            db.update(TB_NAME_MOMENTS, momentsBean.getContentValues(false), F_MOMENTS_ID + " = ?", new String[]{momentsBean.momentsId + momentsBean.filterType});

            // The child lists are replaced as a whole: all old rows for the key are deleted and
            // the bean's current children are inserted again.
            db.delete(TB_NAME_WINK_COMMENTS, F_MOMENTS_ID + " = ?", new String[]{momentsBean.momentsId + momentsBean.filterType});
            for (WinkCommentBean winkComment : momentsBean.winkComments) {
                winkComment.momentsId = momentsBean.momentsId;
                winkComment.timestamp = momentsBean.timestamp;
                winkComment.filterType = momentsBean.filterType;
                db.insert(TB_NAME_WINK_COMMENTS, null, winkComment.getContentValues());
            }

            db.delete(TB_NAME_MENTIONED_USERS, F_MOMENTS_ID + " = ?", new String[]{momentsBean.momentsId + momentsBean.filterType});
            for (MentionedUserBean mentioned : momentsBean.atUserList) {
                mentioned.momentsId = momentsBean.momentsId;
                mentioned.timestamp = momentsBean.timestamp;
                mentioned.filterType = momentsBean.filterType;
                db.insert(TB_NAME_MENTIONED_USERS, null, mentioned.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据动态ID删除关注和附近列表中的该动态
     */
    public void deleteMoment(String momentsId) {
        try {
            // Removes both cached copies of the moment, for example 42 gives 42Follow and
            // 42Nearby. The child tables are cleared with the same two keys.
            db.delete(TB_NAME_MOMENTS, F_MOMENTS_ID + " in (?,?)", new String[]{momentsId + "Follow", momentsId + "Nearby"});
            db.delete(TB_NAME_WINK_COMMENTS, F_MOMENTS_ID + " in (?,?)", new String[]{momentsId + "Follow", momentsId + "Nearby"});
            db.delete(TB_NAME_MENTIONED_USERS, F_MOMENTS_ID + " in (?,?)", new String[]{momentsId + "Follow", momentsId + "Nearby"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除Ta的动态
     */
    public void deleteHerMoments(String userId) {
        try {
            // Matches on the moments table's userId. Wink comment and mentioned-user rows are not
            // touched here.
            db.delete(TB_NAME_MOMENTS, F_USERID + " = ?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定filterType的所有动态
     */
    public ArrayList<MomentsBean> getMomentsByFilterType(String filterType) {
        // Creates the three moment tables when any of them is missing, so the join below has
        // tables to read.
        if (!isTableExist()) {
            createTable(db);
        }
        ArrayList<MomentsBean> listData = new ArrayList<>();

        Cursor mCursor = null;
        MomentsBean tempBean = null;
        ArrayList<WinkCommentBean> winkList = new ArrayList<>();

        try {
            StringBuilder sql = new StringBuilder();
            // Wink columns get a w-prefix so they do not clash with the moment's columns in m.*.
            // The join is on the full stored key, and the filter type is bound as a parameter. The
            // fold below needs each moment's rows to arrive next to each other.
            sql.append("SELECT m.*,")
                    .append("w.momentsId").append(" AS wMomentsId").append(",")
                    .append("w.userId").append(" AS wUserId").append(",")
                    .append("w.nickname").append(" AS wNickname").append(",")
                    .append("w.avatar").append(" AS wAvatar").append(",")
                    .append("w.commentTime").append(" AS wCommentTime").append(",")
                    .append("w.winkCommentType").append(" AS wWinkCommentType").append(",")
                    .append("w.timestamp").append(" AS wTimestamp").append(",")
                    .append("w.filterType").append(" AS wFilterType")
                    .append(" from ").append(TB_NAME_MOMENTS).append(" AS m ")
                    .append("LEFT JOIN ").append(TB_NAME_WINK_COMMENTS).append(" AS w ON ")
                    .append("m.").append(F_MOMENTS_ID).append(" = w.").append(F_MOMENTS_ID)
                    .append(" where m.").append(F_FILTER_TYPE).append(" = ?");
            // Only rows cached under the given filter type are read.
            mCursor = db.rawQuery(sql.toString(), new String[]{filterType});

            while (mCursor.moveToNext()) {
                if (null == tempBean) {
                    tempBean = new MomentsBean();
                    winkList = new ArrayList<>();
                    tempBean.fromCursor(mCursor, false);

                } else if (!tempBean.momentsId.equals(mCursor.getString(mCursor.getColumnIndexOrThrow(F_MOMENTS_ID)).replace(mCursor.getString(mCursor.getColumnIndexOrThrow(F_FILTER_TYPE)), ""))) {
                    // A new moment begins when the stored key, with the filter type text removed,
                    // differs from the current bean's id. For example, 42Follow with filter Follow
                    // becomes 42.
                    tempBean.winkComments = winkList;
                    listData.add(tempBean);

                    tempBean = new MomentsBean();
                    winkList = new ArrayList<>();
                    tempBean.fromCursor(mCursor, false);
                }

                WinkCommentBean winkCommentBean = new WinkCommentBean();
                winkCommentBean.fromCombinedCursor(mCursor);
                // Only wink types from 1 to 9 inclusive are added to the moment's list.
                if (winkCommentBean.winkCommentType >= 1 && winkCommentBean.winkCommentType <= 9) {
                    winkList.add(winkCommentBean);
                }
            }

            // Closes the last moment, which no later key change could close.
            if (null != tempBean) {
                tempBean.winkComments = winkList;
                listData.add(tempBean);
            }

            // Mentioned users are loaded with a separate query per moment. The key is rebuilt as
            // id plus filter type and the results are added to the bean's existing list.
            for (MomentsBean moments : listData) {
                moments.atUserList.addAll(getMomentMentionedUsers(moments.momentsId + filterType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }
        return listData;
    }

    /**
     * 获取单条动态被关联的用户
     */
    private ArrayList<MentionedUserBean> getMomentMentionedUsers(String momentsId) {
        // Reads every mentioned-user row for one full key. An unknown key gives an empty list.
        ArrayList<MentionedUserBean> list = new ArrayList<>();
        Cursor mCursor = null;

        try {
            // The key is bound as a parameter, so its text needs no quoting.
            mCursor = db.rawQuery("SELECT * from " + TB_NAME_MENTIONED_USERS + " where " + F_MOMENTS_ID + " = ?", new String[]{momentsId});
            while (mCursor.moveToNext()) {
                MentionedUserBean tempbean = new MentionedUserBean();
                tempbean.fromCursor(mCursor);
                list.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * 保存用户正在使用的贴纸
     */
    public void addStickerPack(StickerPackBean stickerPackBean) {
        // These static flags are set before anything is written, so both screens reload their
        // stickers even when the save below fails.
        ChatActivity.needRefreshStickers = true;
        MomentCommentActivity.needRefreshStickers = true;
        // The pack and sticker tables are created together. Only the pack table is checked.
        if (!isTableExist(TB_NAME_STICKER_PACKS_IN_USE)) {
            createStickerPacksInUseDB(db);
            createStickersDB(db);
        }
        try {
            // id is UNIQUE, so adding a pack that is already stored makes this insert return -1.
            // Its stickers are still written below.
            db.insert(TB_NAME_STICKER_PACKS_IN_USE, null, stickerPackBean.getContentValues());
            for (int i = 0; i < stickerPackBean.stickers.size(); i++) {
                StickerBean stickerBean = stickerPackBean.stickers.get(i);
                // Works like an upsert by sticker id: an existing row is overwritten, otherwise a
                // new one is inserted.
                if (isStickerExisted(stickerBean.id)) {
                    db.update(TB_NAME_STICKERS, stickerBean.getContentValues(), F_IDENTIFICATION + " = ?", new String[]{"" + stickerBean.id});
                } else {
                    db.insert(TB_NAME_STICKERS, null, stickerBean.getContentValues());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 贴图是否存在
     */
    public boolean isStickerExisted(long stickerId) {
        // The sticker id is a long and is joined straight into the query text.
        String sql = "select count(*) as c from stickers where id = " + stickerId;
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // True when at least one row has the id. A failed query leaves the count at 0 and gives
        // false, which makes addStickerPack insert.
        return (result == 0) ? false : true;
    }

    /**
     * 获取用户正在使用的贴纸编
     */
    public ArrayList<StickerPackBean> getStickerPacksInUse() {
        if (!isTableExist(TB_NAME_STICKER_PACKS_IN_USE)) {
            createStickerPacksInUseDB(db);
            createStickersDB(db);
        }

        ArrayList<StickerPackBean> listData = new ArrayList<>();
        Cursor mCursor = null;

        try {
            mCursor = db.query(TB_NAME_STICKER_PACKS_IN_USE, null, null, null, null, null, null);
            while (mCursor.moveToNext()) {
                StickerPackBean tempbean = new StickerPackBean();
                tempbean.fromCursor(mCursor);
                // Packs whose stored sign does not match the freshly computed signature are left
                // out of the result.
                if (tempbean.sign.equals(MD5Utils.signStickerPack(tempbean))) { // 贴纸包签名校验
                    listData.add(tempbean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }

        // Undoes the reversal done in saveStickerPacksInUser. A list saved as A,B,C is inserted as
        // C,B,A and, when rows come back in insertion order, is returned as A,B,C.
        Collections.reverse(listData);

        return listData;
    }

    /**
     * 获取用户正在使用的贴纸编
     */
    public ArrayList<StickerPackBean> getStickerPacksInUseWithStickers() {
        if (!isTableExist(TB_NAME_STICKER_PACKS_IN_USE)) {
            createStickerPacksInUseDB(db);
            createStickersDB(db);
        }

        ArrayList<StickerPackBean> listData = new ArrayList<>();
        Cursor mCursor = null;
        StickerPackBean stickerPackBean = null;
        ArrayList<StickerBean> stickerBeans = null;

        try {
            StringBuilder sql = new StringBuilder();
            // Sticker columns get an s-prefix so they do not clash with the pack's id, thumbnail
            // and other columns in p.*. A pack without stickers still yields one row.
            sql.append("SELECT p.*,")
                    .append("s.").append(F_IDENTIFICATION).append(" AS sId").append(",")
                    .append("s.").append(F_LABEL).append(" AS sLabel").append(",")
                    .append("s.").append(F_PACK_ID).append(" AS sPackId").append(",")
                    .append("s.").append(F_IMG).append(" AS sImg").append(",")
                    .append("s.").append(F_THUMBNAIL).append(" AS sThumbnail")
                    .append(" from ").append(TB_NAME_STICKER_PACKS_IN_USE).append(" AS p ")
                    .append("LEFT JOIN ").append(TB_NAME_STICKERS).append(" AS s ON ")
                    .append("p.").append(F_IDENTIFICATION).append(" = s.").append(F_PACK_ID);

            mCursor = db.rawQuery(sql.toString(), null);

            // The first row starts the first pack. A change in the pack id closes the current pack
            // and starts the next one.
            while (mCursor.moveToNext()) {
                if (null == stickerPackBean) {
                    stickerPackBean = new StickerPackBean();
                    stickerBeans = new ArrayList<>();
                    stickerPackBean.fromCursor(mCursor);

                } else if (stickerPackBean.id != mCursor.getLong(mCursor.getColumnIndexOrThrow(F_IDENTIFICATION))) {
                    // Stickers are attached before the signature check. A pack whose sign does not
                    // match is dropped together with its stickers.
                    stickerPackBean.stickers.addAll(stickerBeans); // 添加当前贴纸包的所有贴纸
                    if (stickerPackBean.sign.equals(MD5Utils.signStickerPack(stickerPackBean))) { // 贴纸包签名校验
                        listData.add(stickerPackBean);
                    }
                    // 新建一个贴纸包
                    stickerPackBean = new StickerPackBean();
                    stickerBeans = new ArrayList<>();
                    stickerPackBean.fromCursor(mCursor);
                }
                // 添加贴纸到当前贴纸包中
                StickerBean stickerBean = new StickerBean();
                // Every joined row adds one sticker bean, including the single row of a pack
                // without stickers.
                stickerBean.fromCombinedCursor(mCursor);
                stickerBeans.add(stickerBean);
            }
            // The last pack goes through the same attach-and-verify step as the others.
            if (null != stickerPackBean) {
                stickerPackBean.stickers.addAll(stickerBeans);
                if (stickerPackBean.sign.equals(MD5Utils.signStickerPack(stickerPackBean))) { // 贴纸包签名校验
                    listData.add(stickerPackBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }

        // Reverses the order for the same reason as getStickerPacksInUse.
        Collections.reverse(listData);

        return listData;
    }

    /**
     * 存储用户正在使用的贴纸包
     */
    public void saveStickerPacksInUser(ArrayList<StickerPackBean> listData) {
        // Reverses the caller's list in place, and the list stays reversed after return. The
        // readers reverse again when they load.
        Collections.reverse(listData);
        int length = listData.size();
        try {
            // Replaces the whole pack table and resets its AUTOINCREMENT counter so the new rows
            // are numbered from 1. The stickers table is not changed.
            db.delete(TB_NAME_STICKER_PACKS_IN_USE, null, null);
            ContentValues values = new ContentValues();
            values.put("seq", 0);
            String[] args = {TB_NAME_STICKER_PACKS_IN_USE};
            db.update(TB_NAME_SQLITE_SEQUENCE, values, "name=?", args);

            for (int i = 0; i < length; i++) {
                StickerPackBean tempbean = listData.get(i);
                db.insert(TB_NAME_STICKER_PACKS_IN_USE, null, tempbean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ****   video_report   *** */

    /**
     * 缓存视频上报数据
     */
    public void saveVideoReport(VideoReportBean videoReport) {
        // Creates the table on first use, so reports can be queued before anything has read them.
        if (!isTableExist(TB_NAME_VIDEO_REPORT)) {
            createVideoReportDB(db);
        }
        try {
            db.insert(TB_NAME_VIDEO_REPORT, null, videoReport.getContentValues());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视频上报数据
     */
    public String getVideoReport() {
        if (!isTableExist(TB_NAME_VIDEO_REPORT)) {
            createVideoReportDB(db);
        }
        // Stays empty when there are no rows or the query fails.
        String result = "";
        Cursor mCursor = null;
        JSONArray jsonArray = new JSONArray();
        try {
            mCursor = db.rawQuery("SELECT * FROM " + TB_NAME_VIDEO_REPORT, null);
            while (mCursor.moveToNext()) {
                VideoReportBean videoReportBean = new VideoReportBean();
                videoReportBean.fromCursor(mCursor);
                // Each cached report becomes one element of a JSON array, in the order the rows
                // are read.
                jsonArray.put(videoReportBean.toJSON());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }
        // An empty array gives the empty string, not the text of an empty array. Three rows give
        // one array string with three objects.
        if (jsonArray.length() > 0) {
            result = jsonArray.toString();
        }
        return result;
    }

    /**
     * 清除视频上报数据
     */
    public void clearVideoReport() {
        try {
            // Removes all queued reports and resets the counter, presumably after they were sent.
            db.delete(TB_NAME_VIDEO_REPORT, null, null);
            ContentValues values = new ContentValues();
            values.put("seq", 0);
            String[] args = {TB_NAME_VIDEO_REPORT};
            db.update(TB_NAME_SQLITE_SEQUENCE, values, "name = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建动态表
     */
    private void createTable(SQLiteDatabase db) {
        // Creates the three feed tables and their indexes. IF NOT EXISTS lets this run both from
        // onCreate and from the lazy checks without failing on tables that already exist.
        String sql = "create table if not exists " + TB_NAME_MOMENTS + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "momentsId text UNIQUE,"
                + "userId integer,"
                + "nickname text,"
                + "avatar text,"
                + "commentNum integer,"
                + "winkNum integer,"
                + "winkFlag integer,"
                + "myself integer,"
                + "releaseTime integer,"
                + "momentsTime text,"
                + "momentsType text,"
                + "shareTo integer,"
                + "secret integer,"
                + "momentsText text,"
                + "thumbnailUrl text,"
                + "imageUrl text,"
                + "songId text,"
                + "songName text,"
                + "artistName text,"
                + "albumName text,"
                + "albumLogo100 text,"
                + "albumLogo444 text,"
                + "songLocation text,"
                + " text,"
                + "toURL text,"
                + "tag text,"
                + "timestamp integer,"
                + "topicFlag integer,"
                + "topicId text,"
                + "topicName text,"
                + "topicColor text,"
                + "notReadNum integer,"
                + "hideFlag integer,"
                + "hideNum integer,"
                + "hideType integer,"
                + "commentList text,"
                + "parentMoment text,"
                + "momentsNum integer,"
                + "joinCount integer,"
                + "filterType text,"
                + "mediaSize integer,"
                + "playTime integer,"
                + "pixelWidth integer,"
                + "pixelHeight integer,"
                + "videoUrl text,"
                + "themeTagName text"
                + ")";
        // momentsId is UNIQUE, so each key of id plus filter type can appear only once.
        db.execSQL(sql);
        sql = "create table if not exists " + TB_NAME_WINK_COMMENTS + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "momentsId text,"
                + "userId integer,"
                + "nickname text,"
                + "avatar text,"
                + "commentTime text,"
                + "releaseTime integer,"
                + "winkCommentType integer,"
                + "timestamp integer,"
                + "filterType text"
                + ")";
        db.execSQL(sql);
        sql = "create table if not exists " + TB_NAME_MENTIONED_USERS + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "momentsId text,"
                + "userId integer,"
                + "nickname text,"
                + "timestamp integer,"
                + "filterType text"
                + ")";
        db.execSQL(sql);
        // Indexes on momentsId and filterType in each table back the lookups, joins and deletes
        // that filter on those two columns.
        String sqlIndex = "CREATE INDEX IF NOT EXISTS [moments_id] On [" + TB_NAME_MOMENTS + "] ( [momentsId] Collate BINARY ) ";
        db.execSQL(sqlIndex);
        sqlIndex = "CREATE INDEX IF NOT EXISTS [filter_type] On [" + TB_NAME_MOMENTS + "] ( [filterType] Collate BINARY ) ";
        db.execSQL(sqlIndex);

        sqlIndex = "CREATE INDEX IF NOT EXISTS [wink_moments_id] On [" + TB_NAME_WINK_COMMENTS + "] ( [momentsId] Collate BINARY ) ";
        db.execSQL(sqlIndex);
        sqlIndex = "CREATE INDEX IF NOT EXISTS [wink_filter_type] On [" + TB_NAME_WINK_COMMENTS + "] ( [filterType] Collate BINARY ) ";
        db.execSQL(sqlIndex);

        sqlIndex = "CREATE INDEX IF NOT EXISTS [mentioned_moments_id] On [" + TB_NAME_MENTIONED_USERS + "] ( [momentsId] Collate BINARY ) ";
        db.execSQL(sqlIndex);
        sqlIndex = "CREATE INDEX IF NOT EXISTS [mentioned_filter_type] On [" + TB_NAME_MENTIONED_USERS + "] ( [filterType] Collate BINARY ) ";
        db.execSQL(sqlIndex);
    }

    /**
     * 创建发布帖子用表
     */
    private void createSendMomentTables(SQLiteDatabase db) {
        // Creates the table of queued moments with the upload columns that the feed table lacks,
        // plus the table of their mentioned users.
        String sql = "create table if not exists " + TB_NAME_SENT_MOMENTS + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "momentsId text,"
                + "userId integer,"
                + "nickname text,"
                + "avatar text,"
                + "commentNum integer,"
                + "winkNum integer,"
                + "winkFlag integer,"
                + "myself integer,"
                + "releaseTime integer,"
                + "momentsTime text,"
                + "momentsType text,"
                + "shareTo integer,"
                + "secret integer,"
                + "momentsText text,"
                + "thumbnailUrl text,"
                + "imageUrl text,"
                + "songId text,"
                + "songName text,"
                + "artistName text,"
                + "albumName text,"
                + "albumLogo100 text,"
                + "albumLogo444 text,"
                + "songLocation text,"
                + " text,"
                + "toURL text,"
                + "tag text,"
                + "timestamp integer,"
                + "topicFlag integer,"
                + "topicId text,"
                + "topicName text,"
                + "topicColor text,"
                + "uploadedImgsUrls text,"
                + "mediaSize integer,"
                + "playTime integer,"
                + "pixelWidth integer,"
                + "pixelHeight integer,"
                + "videoUrl text,"
                + "imgsToUpload text,"
                + "notReadNum integer,"
                + "hideFlag integer,"
                + "hideNum integer,"
                + "hideType integer,"
                + "filterType text,"
                + "themeTagName text"
                + ")";
        db.execSQL(sql);
        sql = "create table if not exists " + TB_NAME_MENTIONED_USERS_FOR_SEND_MOMENT + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "momentsId text,"
                + "userId integer,"
                + "nickname text,"
                + "avatar text,"
                + "timestamp integer,"
                + "filterType text"
                + ")";
        db.execSQL(sql);
        // The sticker tables are created here too, so onCreate sets them up along with the send
        // tables.
        createStickerPacksInUseDB(db);   // 创建缓存贴纸包的表
        createStickersDB(db);   // 创建缓存贴纸的表
    }

    /**
     * 创建缓存贴纸包的表
     */
    public void createStickerPacksInUseDB(SQLiteDatabase db) {
        // id is UNIQUE, so each pack can appear only once. The readers keep the AUTOINCREMENT _id
        // insertion order.
        String sql = "create table if not exists " + TB_NAME_STICKER_PACKS_IN_USE + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "id integer UNIQUE,"
                + "title text,"
                + "summary text,"
                + "price text,"
                + "icon text,"
                + "cover text,"
                + "bgImage text,"
                + "thumbnail text,"
                + "sign text"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 创建缓存贴纸的表
     */
    public void createStickersDB(SQLiteDatabase db) {
        // The sticker id is UNIQUE, which is why addStickerPack updates an existing row instead of
        // inserting it again.
        String sql = "create table if not exists " + TB_NAME_STICKERS + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "id integer UNIQUE,"
                + "packId integer,"
                + "label text,"
                + "img text,"
                + "thumbnail text"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 创建价配表
     */
    public void createMatchListDB(SQLiteDatabase db) {
        // userId is UNIQUE, so one row per match user. Both flags start at 0, meaning visible and
        // not restored.
        String sql = "create table if not exists " + TB_NAME_MATCH_LIST + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "userId integer UNIQUE,"
                + "age integer,"
                + "weight integer,"
                + "height integer,"
                + "matchCount integer,"
                + "horoscope text,"
                + "intro text,"
                + "nickName text,"
                + "birthday text,"
                + "picList text,"
                + "professionalTypes text,"
                + "bgimg text,"
                + "purpose text,"
                + "deleteFlag integer default 0,"// 0,未删  1,已删
                + "isRollback integer default 0"//0,未恢复  1,已恢复
                + ")";
        db.execSQL(sql);

        // Tags are linked to a match user through _userId and are not unique, so a user may have
        // any number of tags.
        sql = "create table if not exists " + TB_NAME_COMMON_TAGS + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "_userId integer,"
                + "topicId text,"
                + "topicName text,"
                + "topicColor text"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 创建视频上报表
     */
    public void createVideoReportDB(SQLiteDatabase db) {
        // Rows are read back in bulk by getVideoReport and removed together by clearVideoReport.
        String sql = "create table if not exists " + TB_NAME_VIDEO_REPORT + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "userId integer,"
                + "momentId text,"
                + "playTime integer,"
                + "playSeconds integer,"
                + "showFull boolean"
                + ")";
        db.execSQL(sql);
    }

    /**
     * 判断动态相关的三张表是否都存在
     */
    public boolean isTableExist() {
        Cursor cursor;
        boolean result = false;
        String sql;
        try {
            // The count is 3 only when all three moment tables exist, so the check is false while
            // any one of them is missing.
            sql = "select count(*) as c from sqlite_master where type ='table' and (name = '" + TB_NAME_MOMENTS + "' or name = '" + TB_NAME_WINK_COMMENTS + "' or name = '" + TB_NAME_MENTIONED_USERS + "')";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 2) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断某张表是否存在
     */
    public boolean isTableExist(String tabName) {
        Cursor cursor;
        boolean result = false;
        String sql;
        try {
            // The table name is bound as a parameter. The result is true when sqlite_master lists
            // a table with that name.
            sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";

            cursor = db.rawQuery(sql, new String[]{tabName});
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens the file named by databaseName at the time it is constructed, using DB_VERSION.
     */
    private class MessageDataBaseHelper extends SQLiteOpenHelper {

        public MessageDataBaseHelper(Context context) {
            super(context, databaseName, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new file gets the feed, send and sticker tables at once. The match-list and
            // video-report tables are created later by their own methods.
            createTable(db);
            createSendMomentTables(db);
        }

        /**
         * Runs no statements when the stored version is lower. Existing tables stay as they are,
         * and missing ones are added by the create-if-missing checks.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
        }
    }
}
