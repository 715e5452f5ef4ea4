/*
 * Stores chat messages in a per-user SQLite file through one cached instance per user id, with the
 * handle reopened if needed on each getInstance call. Each saved message also goes through
 * saveChat, which keeps the single chat-list row of that conversation in step with its last
 * message and unread count. Status and read changes are copied into that row only while it still
 * holds the same packetId. The sending table works as a first-in queue ordered by _id. The
 * database work in each public method runs under the instance lock, and exceptions are printed and
 * turned into empty or default results.
 */
package com.belvivo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvivo.data.MsgBean;
import com.belvivo.data.MsgListBean;
import com.belvivo.data.MsgTableBean;
import com.belvivo.data.MsgWithUnreadBean;
import com.belvivo.message.MsgUtils;
import com.belvivo.message.XMPPConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息数据库（每个用户一个文件 "message_<userId>.db"）
 * - 每个会话一张消息表，表名就是对方的 userId；系统消息表为 XMPPConstants.SYSTEM_TABLENAME ("0000")
 * - 会话列表表：每个会话一行（最后一条消息 + 未读数 + 置顶时间，-1 为未置顶）；
 *   圈子请求只有会话行 "circleRequest"，没有消息表
 * - 待发送消息表：消息列 + 发送次数
 * 消息列与 MsgBean.fromCursor / getContentValues 一一对应，行里的 userId 列存所属会话的 id。
 */
public class MessageDataBaseAdapter {
    private static final String TAG = MessageDataBaseAdapter.class.getName();

    /**
     * Passed to the open helper; onUpgrade is empty, so raising it leaves the existing tables as
     * they are.
     */
    private static final int DB_VERSION = 1;

    private static final String TB_NAME_CHAT_LIST = "msg_chat_list";
    private static final String TB_NAME_SENDING = "msg_sending";
    /**
     * SQLite's own table listing each AUTOINCREMENT table with its highest used _id; transferData
     * reads it to find the message tables.
     */
    private static final String TB_NAME_SQLITE_SEQUENCE = "sqlite_sequence";

    private static final String F_ID = "_id";
    private static final String F_PACKET_ID = "packetId";
    private static final String F_MSG_DIRECTION = "msgDirection";
    private static final String F_MSG_STATUS = "msgStatus";
    private static final String F_MSG_TIME = "msgTime";
    /**
     * In message rows this holds the conversation id, not the sender, because the save methods
     * overwrite it with the table name.
     */
    private static final String F_USER_ID = "userId";
    private static final String F_HAD_READ = "hadread";
    private static final String F_UNREAD_COUNT = "unreadCount";
    private static final String F_STICKY_TOP = "stickyTop";
    private static final String F_SEND_TIMES = "sendTimes";

    // 消息列（packetId 之后），与 MsgBean.getContentValues 一致
    private static final String MSG_COLUMNS = "msgDirection text,"
            + "msgStatus text,"
            + "msgType text,"
            + "msgTime integer,"
            + "msgText text,"
            + "avatar text,"
            + "userId text,"
            + "userName text,"
            + "receivedId text,"
            + "voiceTime text,"
            + "filePath text,"
            + "msgImage text,"
            + "msgHeight text,"
            + "msgWidth text,"
            + "msgLng text,"
            + "msgLat text,"
            + "msgMapUrl text,"
            + "fromUserId text,"
            + "fromAvatar text,"
            + "fromNickname text,"
            + "fromMessageUser text,"
            + "toUserId text,"
            + "toAvatar text,"
            + "toNickname text,"
            + "toMessageUser text,"
            + "hadread integer,"
            + "hadplayed integer,"
            + "msgReservedOne integer";

    // saveChat 的未读数参数：保持原来的未读数
    private static final int KEEP_UNREAD_COUNT = -1;

    /**
     * Instances by user id, guarded by the static lock of getInstance; this class never removes an
     * entry.
     */
    private static final Map<String, MessageDataBaseAdapter> adapters = new HashMap<String, MessageDataBaseAdapter>();

    private MessageDataBaseHelper dbHelper;
    /**
     * Set by openDataBase; stays null if the first open throws.
     */
    private SQLiteDatabase db;

    private MessageDataBaseAdapter(Context context, String myUserId) {
        // The application context keeps the helper from holding the caller's activity, and the
        // user id in the file name gives each account its own database.
        dbHelper = new MessageDataBaseHelper(context.getApplicationContext(), "message_" + myUserId + ".db");
    }

    /**
     * 每个用户 id 一个实例，各自打开自己的数据库文件
     */
    public static synchronized MessageDataBaseAdapter getInstance(Context context, String myUserId) {
        MessageDataBaseAdapter adapter = adapters.get(myUserId);
        if (adapter == null) {
            adapter = new MessageDataBaseAdapter(context, myUserId);
            adapters.put(myUserId, adapter);
        }
        // Each call checks the handle and reopens it if it was closed in the meantime.
        return adapter.openDataBase();
    }

    /**
     * 通过帮助器打开可写数据库
     */
    private synchronized MessageDataBaseAdapter openDataBase() {
        if (db == null || !db.isOpen()) {
            try {
                // The first open of a new file also runs the helper's onCreate.
                db = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                // A failed open is only logged, and db keeps its previous value.
                Log.e(TAG, "" + e.getMessage());
            }
        }
        return this;
    }

    /* ****   消息   *** */

    /**
     * 保存一条消息到会话表 tableName，并更新会话列表（未读的收到消息使未读数加一）
     */
    public synchronized void saveMessage(MsgBean msgBean, String tableName) {
        try {
            // A conversation's table is created when its first message is saved.
            createMsgTable(tableName);
            ContentValues values = msgBean.getContentValues(false);
            // The userId column is forced to the conversation id, so message rows and chat-list
            // rows name the conversation the same way.
            values.put(F_USER_ID, tableName);
            // 同一个 packetId 再保存（如重发）时以最新的为准
            db.insertWithOnConflict(quote(tableName), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // The current count is read before saveChat overwrites the row; e.g. a chat with 2
            // unread that gets an unread incoming message goes to 3, while an outgoing message
            // leaves 2.
            saveChat(tableName, msgBean, isUnread(msgBean) ? getChatUnreadCount(tableName) + 1 : KEEP_UNREAD_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步到的消息按会话批量保存（key 为表名）。已存在的 packetId 不再保存；
     * 每个会话的未读数加上新存的未读消息数，并对每个会话最新的一条发出新消息通知
     */
    public void batchSaveMessages(Map<String, ArrayList<MsgBean>> msgsMap) {
        // Filled under the lock and notified after it is released.
        ArrayList<MsgBean> newestMsgs = new ArrayList<MsgBean>();
        synchronized (this) {
            for (Map.Entry<String, ArrayList<MsgBean>> entry : msgsMap.entrySet()) {
                String tableName = entry.getKey();
                MsgBean newest = null;
                // Counts only rows that were really inserted, so messages synced again add
                // nothing.
                int unread = 0;
                try {
                    // Each conversation gets its own transaction, so a failure in one map entry
                    // leaves the others saved.
                    createMsgTable(tableName);
                    db.beginTransaction();
                    try {
                        for (MsgBean msgBean : entry.getValue()) {
                            ContentValues values = msgBean.getContentValues(false);
                            values.put(F_USER_ID, tableName);
                            // CONFLICT_IGNORE returns -1 when the packetId is already stored,
                            // unlike saveMessage, which replaces the row.
                            if (db.insertWithOnConflict(quote(tableName), null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                                // Newest means the last newly inserted message in list order, not
                                // the one with the largest msgTime.
                                newest = msgBean;
                                if (isUnread(msgBean)) {
                                    unread++;
                                }
                            }
                        }
                        if (newest != null) {
                            // E.g. a chat with 1 unread that gets 3 new messages, 2 of them unread
                            // and incoming, ends with 3.
                            saveChat(tableName, newest, getChatUnreadCount(tableName) + unread);
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // endTransaction without setTransactionSuccessful rolls the entry back, and
                    // clearing newest stops a notification for it.
                    newest = null;
                }
                if (newest != null) {
                    newestMsgs.add(newest);
                }
            }
        }
        // 通知在数据库锁外发出（会发广播、可能加载头像）
        for (MsgBean msgBean : newestMsgs) {
            MsgUtils.getInstance().notifyNewMsg(msgBean);
        }
    }

    /**
     * 更新发出的消息为对方已收到
     */
    public synchronized void updateMsgToReceived(String userId, String packetId) {
        updateMsgStatus(userId, packetId, MsgBean.MSG_STATUS_RECEIVED);
    }

    /**
     * 更新消息为发送成功
     */
    public synchronized void updateMsgToSucceed(String tableName, String packetId) {
        updateMsgStatus(tableName, packetId, XMPPConstants.MSGSTATUS_SUCCESS);
    }

    /**
     * 更新消息为发送失败
     */
    public synchronized void updateMsgToFailed(String tableName, String packetId) {
        updateMsgStatus(tableName, packetId, XMPPConstants.MSGSTATUS_FAIL);
    }

    /**
     * 将收到的消息变成已读（receiptSent 为 true 表示已读回执已发出）；未读变已读时会话未读数减一
     */
    public synchronized void updateUnreadMsg(String userId, String packetId, boolean receiptSent) {
        // Without the table there is no such message, so nothing changes.
        if (!isTableExist(userId)) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(quote(userId), new String[]{F_HAD_READ}, F_PACKET_ID + " = ?", new String[]{packetId}, null, null, null);
            if (!cursor.moveToFirst()) {
                return;
            }
            // The old state decides whether the count drops, so marking an already-read message
            // again leaves the unread count alone.
            int oldHadRead = cursor.getInt(0);
            ContentValues values = new ContentValues();
            values.put(F_HAD_READ, receiptSent ? MsgBean.HAD_READ_AND_SENT_RECEIPT : MsgBean.HAD_READ);
            db.update(quote(userId), values, F_PACKET_ID + " = ?", new String[]{packetId});
            // The chat-list row changes only if its last message is this packetId.
            db.update(TB_NAME_CHAT_LIST, values, F_USER_ID + " = ? and " + F_PACKET_ID + " = ?", new String[]{userId, packetId});
            if (oldHadRead == MsgBean.HAD_NOT_READ) {
                // The > 0 condition stops the count going below zero: 1 becomes 0 and 0 stays 0.
                db.execSQL("update " + TB_NAME_CHAT_LIST + " set " + F_UNREAD_COUNT + " = " + F_UNREAD_COUNT + " - 1 where "
                        + F_USER_ID + " = ? and " + F_UNREAD_COUNT + " > 0", new Object[]{userId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 某个会话表里的全部消息，按时间先后（聊天界面用）；没有这张表时返回空列表
     */
    public synchronized ArrayList<MsgBean> getMsgsByUserId(String tableName) {
        ArrayList<MsgBean> msgs = new ArrayList<MsgBean>();
        if (!isTableExist(tableName)) {
            return msgs;
        }
        Cursor cursor = null;
        try {
            // _id breaks ties between messages with equal msgTime, keeping insert order.
            cursor = db.rawQuery("select * from " + quote(tableName) + " order by " + F_MSG_TIME + ", " + F_ID, null);
            while (cursor.moveToNext()) {
                MsgBean msgBean = new MsgBean();
                msgBean.fromCursor(cursor, false);
                msgs.add(msgBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgs;
    }

    /**
     * 发送失败的系统消息（我发出的）
     */
    public synchronized ArrayList<MsgBean> getFailedSystemMsgs() {
        ArrayList<MsgBean> msgs = new ArrayList<MsgBean>();
        if (!isTableExist(XMPPConstants.SYSTEM_TABLENAME)) {
            return msgs;
        }
        Cursor cursor = null;
        try {
            // Only outgoing rows with the failed status are returned, in insert order.
            cursor = db.rawQuery("select * from " + quote(XMPPConstants.SYSTEM_TABLENAME) + " where " + F_MSG_STATUS + " = ? and "
                    + F_MSG_DIRECTION + " = ? order by " + F_ID, new String[]{XMPPConstants.MSGSTATUS_FAIL, MsgBean.MSG_DIRECTION_TYPE_OUTGOING});
            while (cursor.moveToNext()) {
                MsgBean msgBean = new MsgBean();
                msgBean.fromCursor(cursor, false);
                msgs.add(msgBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgs;
    }

    /**
     * 删除与某人的会话（消息表和会话行）
     */
    public synchronized void dropTable(String tableName) {
        try {
            db.execSQL("drop table if exists " + quote(tableName));
            // The chat row is removed even when no message table existed.
            deleteChatByUserId(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空系统消息（系统消息表和它的会话行）
     */
    public synchronized void deleteSystemMessage() {
        try {
            if (isTableExist(XMPPConstants.SYSTEM_TABLENAME)) {
                // Rows are deleted but the table is kept, unlike dropTable.
                db.delete(quote(XMPPConstants.SYSTEM_TABLENAME), null, null);
            }
            deleteChatByUserId(XMPPConstants.SYSTEM_TABLENAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ****   会话列表   *** */

    /**
     * 插入或更新会话行（msgBean.userId 为会话 id）；updateUnreadCount 为 true 时未读数设为 unreadCount，否则保持原值
     */
    public synchronized void insertNewChat(MsgBean msgBean, boolean updateUnreadCount, int unreadCount) {
        try {
            // An unreadCount of -1 with updateUnreadCount true equals KEEP_UNREAD_COUNT and so
            // keeps the old count.
            saveChat(msgBean.userId, msgBean, updateUnreadCount ? unreadCount : KEEP_UNREAD_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会话的最后一条消息，没有这个会话时返回 null
     */
    public synchronized MsgBean getChatLastMsg(String userId) {
        MsgBean msgBean = null;
        Cursor cursor = null;
        try {
            // The chat row has all message columns, so MsgBean reads it directly; the unique index
            // on userId allows at most one match.
            cursor = db.rawQuery("select * from " + TB_NAME_CHAT_LIST + " where " + F_USER_ID + " = ?", new String[]{userId});
            if (cursor.moveToFirst()) {
                msgBean = new MsgBean();
                msgBean.fromCursor(cursor, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgBean;
    }

    /**
     * Returns 0 both for a chat with nothing unread and for a chat with no row.
     */
    public synchronized int getChatUnreadCount(String userId) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select " + F_UNREAD_COUNT + " from " + TB_NAME_CHAT_LIST + " where " + F_USER_ID + " = ?", new String[]{userId});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 会话列表（置顶的在前，再按最后消息时间倒序）和未读总数
     */
    public synchronized MsgListBean getChatList() {
        MsgListBean msgListBean = new MsgListBean();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TB_NAME_CHAT_LIST, null);
            while (cursor.moveToNext()) {
                MsgWithUnreadBean msgWithUnreadBean = new MsgWithUnreadBean();
                msgWithUnreadBean.fromCursor(cursor);
                msgListBean.msgWithUnreadBeans.add(msgWithUnreadBean);
                // The total adds up every row's count, sticky or not.
                msgListBean.unreadTotal += msgWithUnreadBean.unReadCount;
            }
            // The order comes from MsgWithUnreadBean's compareTo, not from SQL.
            Collections.sort(msgListBean.msgWithUnreadBeans);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgListBean;
    }

    /**
     * 会话置顶时间，-1 表示未置顶（没有这个会话时也是 -1）
     */
    public synchronized long getChatStickyTopTime(String userId) {
        long stickyTop = -1;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select " + F_STICKY_TOP + " from " + TB_NAME_CHAT_LIST + " where " + F_USER_ID + " = ?", new String[]{userId});
            if (cursor.moveToFirst()) {
                stickyTop = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stickyTop;
    }

    public synchronized void updateChatStickyTopTime(String userId, long stickyTopTime) {
        try {
            ContentValues values = new ContentValues();
            values.put(F_STICKY_TOP, stickyTopTime);
            // Only an existing row changes; no chat row is created for an unknown id.
            db.update(TB_NAME_CHAT_LIST, values, F_USER_ID + " = ?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只删除会话行
     */
    public synchronized void deleteChatByUserId(String userId) {
        try {
            db.delete(TB_NAME_CHAT_LIST, F_USER_ID + " = ?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ****   待发送消息   *** */

    /**
     * 将msgBean添加到待发送消息列表
     */
    public synchronized void saveSendingMessage(MsgBean msgBean) {
        try {
            // packetId is not unique in this table, so saving the same message twice queues it
            // twice.
            db.insert(TB_NAME_SENDING, null, msgBean.getContentValues(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 最早加入的待发送消息，没有时返回 null
     */
    public synchronized MsgBean getFirstSendingMsg() {
        MsgBean msgBean = null;
        Cursor cursor = null;
        try {
            // The lowest _id is the earliest insert, which makes the table a queue.
            cursor = db.rawQuery("select * from " + TB_NAME_SENDING + " order by " + F_ID + " limit 1", null);
            if (cursor.moveToFirst()) {
                msgBean = new MsgBean();
                msgBean.fromCursor(cursor, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgBean;
    }

    public synchronized void removeSendingMsg(String packetId) {
        try {
            // Removes every queued row with this packetId.
            db.delete(TB_NAME_SENDING, F_PACKET_ID + " = ?", new String[]{packetId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateSendingMsgSendTimes(String packetId, int sendTimes) {
        try {
            ContentValues values = new ContentValues();
            values.put(F_SEND_TIMES, sendTimes);
            db.update(TB_NAME_SENDING, values, F_PACKET_ID + " = ?", new String[]{packetId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ****   数据迁移   *** */

    /**
     * 为已有数据的会话表补建会话列表行（最后一条消息和未读数），已有会话行的不动
     */
    public synchronized void transferData() {
        ArrayList<MsgTableBean> tables = new ArrayList<MsgTableBean>();
        Cursor cursor = null;
        try {
            // Lists every AUTOINCREMENT table by name: the message tables plus the chat list and
            // sending tables.
            cursor = db.rawQuery("select name, seq from " + TB_NAME_SQLITE_SEQUENCE, null);
            while (cursor.moveToNext()) {
                MsgTableBean table = new MsgTableBean();
                table.name = cursor.getString(0);
                table.seq = cursor.getInt(1);
                tables.add(table);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (MsgTableBean table : tables) {
            // Skips tables that never got a row (seq 0), the two fixed tables, conversations that
            // already have a chat row, and names whose table has been dropped.
            if (table.seq == 0 || TB_NAME_CHAT_LIST.equals(table.name) || TB_NAME_SENDING.equals(table.name)
                    || getChatLastMsg(table.name) != null || !isTableExist(table.name)) {
                continue;
            }
            try {
                MsgBean lastMsg = null;
                // The last message is the one with the latest msgTime, with _id breaking ties.
                cursor = db.rawQuery("select * from " + quote(table.name) + " order by " + F_MSG_TIME + " desc, " + F_ID + " desc limit 1", null);
                if (cursor.moveToFirst()) {
                    lastMsg = new MsgBean();
                    lastMsg.fromCursor(cursor, false);
                }
                cursor.close();
                if (lastMsg == null) {
                    continue;
                }
                int unread = 0;
                // Counts as unread the same rows isUnread would: incoming and still HAD_NOT_READ.
                cursor = db.rawQuery("select count(*) from " + quote(table.name) + " where " + F_MSG_DIRECTION + " = ? and " + F_HAD_READ + " = ?",
                        new String[]{MsgBean.MSG_DIRECTION_TYPE_INCOME, String.valueOf(MsgBean.HAD_NOT_READ)});
                if (cursor.moveToFirst()) {
                    unread = cursor.getInt(0);
                }
                cursor.close();
                saveChat(table.name, lastMsg, unread);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /* ****   内部方法   *** */

    /**
     * 写会话行：最后一条消息，unreadCount 为 KEEP_UNREAD_COUNT 时保留原未读数；新会话未置顶
     */
    private void saveChat(String chatId, MsgBean msgBean, int unreadCount) {
        ContentValues values = msgBean.getContentValues(false);
        values.put(F_USER_ID, chatId);
        if (unreadCount != KEEP_UNREAD_COUNT) {
            values.put(F_UNREAD_COUNT, unreadCount);
        }
        // The update runs first; when no row matches, a row is inserted with unread 0 if keep was
        // asked for and sticky -1, and the unique userId index keeps one row per chat.
        if (db.update(TB_NAME_CHAT_LIST, values, F_USER_ID + " = ?", new String[]{chatId}) == 0) {
            if (unreadCount == KEEP_UNREAD_COUNT) {
                values.put(F_UNREAD_COUNT, 0);
            }
            values.put(F_STICKY_TOP, -1);
            db.insert(TB_NAME_CHAT_LIST, null, values);
        }
    }

    private void updateMsgStatus(String tableName, String packetId, String status) {
        try {
            ContentValues values = new ContentValues();
            values.put(F_MSG_STATUS, status);
            // A missing message table is skipped, but the chat row is still updated if it matches.
            if (isTableExist(tableName)) {
                db.update(quote(tableName), values, F_PACKET_ID + " = ?", new String[]{packetId});
            }
            // Matching on packetId too leaves the chat row alone once a newer message has replaced
            // it.
            db.update(TB_NAME_CHAT_LIST, values, F_USER_ID + " = ? and " + F_PACKET_ID + " = ?", new String[]{tableName, packetId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isUnread(MsgBean msgBean) {
        // Only incoming messages still marked HAD_NOT_READ count as unread.
        return MsgBean.MSG_DIRECTION_TYPE_INCOME.equals(msgBean.msgDirection) && msgBean.hadRead == MsgBean.HAD_NOT_READ;
    }

    /**
     * 会话表名是用户 id（如 "0000"），在 SQL 里作为带引号的标识符
     */
    private static String quote(String tableName) {
        // Embedded double quotes are doubled inside the quotes, e.g. ab"c becomes "ab""c" with
        // outer quotes added.
        return "\"" + tableName.replace("\"", "\"\"") + "\"";
    }

    private void createMsgTable(String tableName) {
        // packetId is UNIQUE here; the replace and ignore conflict modes in the save methods
        // depend on it.
        db.execSQL("create table if not exists " + quote(tableName) + "("
                + "_id integer primary key AUTOINCREMENT,"
                + "packetId text UNIQUE,"
                + MSG_COLUMNS
                + ")");
    }

    private boolean isTableExist(String tableName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // The name is bound as an argument, so it needs no quoting here.
            cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?", new String[]{tableName});
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private class MessageDataBaseHelper extends SQLiteOpenHelper {

        public MessageDataBaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the file is new; message tables are not made here but one per
            // conversation by createMsgTable.
            db.execSQL("create table if not exists " + TB_NAME_CHAT_LIST + "("
                    + "_id integer primary key AUTOINCREMENT,"
                    + "packetId text,"
                    + MSG_COLUMNS + ","
                    + "unreadCount integer default 0,"
                    + "stickyTop integer default -1"
                    + ")");
            db.execSQL("create unique index if not exists chat_list_userId on " + TB_NAME_CHAT_LIST + " (userId)");
            // Unlike the message tables, this table has no unique packetId.
            db.execSQL("create table if not exists " + TB_NAME_SENDING + "("
                    + "_id integer primary key AUTOINCREMENT,"
                    + "packetId text,"
                    + MSG_COLUMNS + ","
                    + "sendTimes integer"
                    + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
