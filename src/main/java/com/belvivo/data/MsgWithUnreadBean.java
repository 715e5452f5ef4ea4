/*
 * One chat-list row: a MsgBean plus its unread count and sticky-top value. It is stored through
 * MsgBean's non-sending columns plus "unreadCount" and "stickyTop", and compareTo gives its sort
 * order.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;

public class MsgWithUnreadBean implements Comparable<MsgWithUnreadBean> {
    public int unReadCount;
    /**
     * The default of -1 makes the row sort after any row whose value is 0 or more.
     */
    public long stickyTop = -1;
    public MsgBean msgBean;

    public void fromCursor(Cursor cursor) {
        msgBean = new MsgBean();
        msgBean.fromCursor(cursor, false);
        unReadCount = cursor.getInt(cursor.getColumnIndex("unreadCount"));
        stickyTop = cursor.getLong(cursor.getColumnIndex("stickyTop"));
    }

    public ContentValues getContentValues() {
        ContentValues values = msgBean.getContentValues(false);
        values.put("unreadCount", unReadCount);
        values.put("stickyTop", stickyTop);
        return values;
    }

    @Override
    public int compareTo(MsgWithUnreadBean another) {
        // An ascending sort puts higher stickyTop first, then later msgTime: stickyTop 5 precedes
        // -1, and with equal stickyTop a msgTime of 2000 precedes 1000. A missing msgBean on
        // either side counts as equal.
        int result = -1;
        if (stickyTop > another.stickyTop) {
            result = -1;
        } else if (stickyTop < another.stickyTop) {
            result = 1;
        } else {
            if (msgBean != null && another.msgBean != null) {
                if (msgBean.msgTime > another.msgBean.msgTime) {
                    result = -1;
                } else if (msgBean.msgTime < another.msgBean.msgTime) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }

}
