/*
 * Holds a page of WinkBean entries with the server's total. filtBlockUsers then drops entries
 * whose userId is in the logged-in user's local blacklist. It acts only on entries already parsed,
 * so it belongs after fromJson, and total is not lowered when entries are removed.
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.TheLApp;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.parser.JsonUtils;
import com.belvivo.util.ShareFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WinkListBean extends BaseDataBean {
    public ArrayList<WinkBean> userWinkList = new ArrayList<>();
    public int total;

    public void filtBlockUsers() {
        // With no stored id there is no user to look up, so the list is left unchanged.
        String userId = ShareFileUtils.getString("id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Integer.valueOf throws NumberFormatException if the stored id is not numeric.
        List<Integer> blackListIds = DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(userId));
        if (blackListIds.isEmpty()) {
            return;
        }
        //过滤与我处于拉黑状态的用户
        List<WinkBean> needRemove = new ArrayList<>();
        for (WinkBean bean : userWinkList) {
            for (Integer id : blackListIds) {
                if (bean.userId == id) {
                    needRemove.add(bean);
                    break;
                }
            }
        }
        userWinkList.removeAll(needRemove);
    }

    public void fromJson(JSONObject object) {
        try {
            total = JsonUtils.getInt(object, "total", 0);
            JSONArray array = JsonUtils.getJSONArray(object, "userWinkList");
            int num = array.length();
            for (int i = 0; i < num; i++) {
                WinkBean winkBean = new WinkBean();
                JSONObject tempobj = array.getJSONObject(i);
                winkBean.fromJson(tempobj);
                userWinkList.add(winkBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(WinkListBean.class.getName(), e.getMessage());
            }
        }
    }
}
