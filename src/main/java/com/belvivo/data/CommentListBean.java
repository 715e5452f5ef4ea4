/*
 * Parses one page of comments on a moment and can drop comments written by blocked users. fromJson
 * appends parsed comments to the list, and filtBlockUsers then removes entries whose author id is
 * in the blacklist stored in the database for the signed-in user.
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.TheLApp;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.parser.JsonUtils;
import com.belvivo.util.ShareFileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListBean extends BaseDataBean implements Serializable {

    public String momentsId;

    public int commentNumThisPage;

    public List<CommentBean> comments = new ArrayList<>();

    public void filtBlockUsers() {

        // With no stored user id the list is left unchanged.
        String myUserId = ShareFileUtils.getString("id", "");
        if (!TextUtils.isEmpty(myUserId)) {
            List<Integer> blackListIds =
                    DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myUserId));
            if (!blackListIds.isEmpty()) {
                List<CommentBean> blockUserCommentBeans = new ArrayList<>();
                for (CommentBean contact : comments) {
                    for (Integer blackId : blackListIds) {
                        // The int userId is compared with the unboxed Integer value, and the first
                        // match ends the inner loop.
                        if (contact.userId == blackId) {
                            blockUserCommentBeans.add(contact);
                            break;
                        }
                    }
                }
                // Matches are collected first and removed afterwards, since removing inside the
                // for-each loop would throw ConcurrentModificationException.
                comments.removeAll(blockUserCommentBeans);
            }
        }

    }

    public void fromJson(JSONObject obj) {
        try {
            commentNumThisPage = JsonUtils.getInt(obj, "commentNumThisPage", 0);
            momentsId = JsonUtils.getString(obj, "momentsId", "0");
            // Comments are appended, so calling fromJson twice keeps both pages; a failure part
            // way keeps the comments added before it.
            JSONArray commentlist = JsonUtils.getJSONArray(obj, "commentList");
            for (int i = 0, count = commentlist.length(); i < count; i++) {
                CommentBean commentBean = new CommentBean();
                JSONObject tempobj = commentlist.getJSONObject(i);
                commentBean.fromJson(tempobj);
                comments.add(commentBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(CommentListBean.class.getName(), e.getMessage());
            }
        }
    }


}
