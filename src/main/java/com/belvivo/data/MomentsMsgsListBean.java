/*
 * One page of moment notifications. fromJson reads the "activityNum" count and appends a
 * MomentsMsgBean for each "activityList" element. filtBlockUsers then removes entries whose userId
 * is among the black-list ids for the stored user id.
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

/**
 * 动态通知 。
 */
public class MomentsMsgsListBean extends BaseDataBean implements Serializable {
    /**
     * fromJson adds to this list and nothing here clears it, so repeated parsing accumulates
     * entries.
     */
    public List<MomentsMsgBean> momentsMsgs = new ArrayList<>();// 消息数据
    public int activityNum;

    /**
     * Same rule as the moments list: nothing happens when no user id is stored, and matches are
     * collected first and removed together to avoid ConcurrentModificationException. A non-numeric
     * stored id makes Integer.valueOf throw.
     */
    public void filtBlockUsers() {
        String myUserId = ShareFileUtils.getString("id", "");
        if (!TextUtils.isEmpty(myUserId)) {
            List<Integer> blackListIds = DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myUserId));
            if (!blackListIds.isEmpty()) {
                List<MomentsMsgBean> blueBeans = new ArrayList<>();
                for (MomentsMsgBean bean : momentsMsgs) {
                    for (Integer id : blackListIds) {
                        if (bean.userId == id) {
                            blueBeans.add(bean);
                            break;
                        }
                    }
                }
                momentsMsgs.removeAll(blueBeans);
            }
        }
    }

    /**
     * 解析返回的动态数据
     *
     * @param json
     */
    public void fromJson(JSONObject json) {
        // A failure on one element stops the loop, and the elements added before it stay in
        // momentsMsgs.
        try {
            activityNum = JsonUtils.getInt(json, "activityNum", 0);// 消息数字
            //消息
            JSONArray msgsArray = JsonUtils.getJSONArray(json, "activityList");
            int size = msgsArray.length();
            for (int i = 0; i < size; i++) {
                MomentsMsgBean momentsMsgBean = new MomentsMsgBean();
                JSONObject tempobj = msgsArray.getJSONObject(i);
                momentsMsgBean.fromJson(tempobj);
                momentsMsgs.add(momentsMsgBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MomentsMsgsListBean.class.getName(), e.getMessage());
        }
    }
}
