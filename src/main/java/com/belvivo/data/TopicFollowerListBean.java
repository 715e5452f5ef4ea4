/*
 * Parses one page of topic followers: the total and page counts, plus the "userList" array, whose
 * elements are each handed to TopicFollowerBean.fromJson and collected in followers.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicFollowerListBean extends BaseDataBean{
    public int userTotalNum;
    public int userThisPageNum;
    public ArrayList<TopicFollowerBean> followers = new ArrayList<>();

    /**
     * Appends to followers rather than replacing it, so calling this twice on one instance
     * accumulates both pages. If an element fails, the beans already added stay and the rest are
     * skipped.
     */
    public void fromJson(JSONObject tempobj){
        try{
            userTotalNum = JsonUtils.getInt(tempobj, "userTotalNum", 0);
            userThisPageNum = JsonUtils.getInt(tempobj, "userThisPageNum", 0);
            JSONArray userListJson = JsonUtils.getJSONArray(tempobj, "userList");
            for (int i = 0; i < userListJson.length(); i++) {
                TopicFollowerBean bean = new TopicFollowerBean();
                JSONObject userObj = userListJson.getJSONObject(i);
                bean.fromJson(userObj);
                followers.add(bean);
            }

        }catch(Exception e){
            if(e.getMessage() != null)
                Log.e(MomentsBean.class.getName(), e.getMessage());
        }
    }
}
