/*
 * Parses one page of winks for a single moment. momentsId and winkNumThisPage come from the top
 * level, and each winkUserList element becomes a WinkCommentBean appended to userWinkList. An
 * exception stops parsing and is logged, and entries already added stay.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WinkCommentListBean extends BaseDataBean {
    public List<WinkCommentBean> userWinkList = new ArrayList<>();
    public String momentsId;
    public int winkNumThisPage;

    public void fromJson(JSONObject object) {
        try {
            momentsId = JsonUtils.getString(object, "momentsId", "");
            winkNumThisPage = JsonUtils.getInt(object, "winkNumThisPage", 0);
            JSONArray array = JsonUtils.getJSONArray(object, "winkUserList");
            int num = array.length();
            for (int i = 0; i < num; i++) {
                WinkCommentBean bean = new WinkCommentBean();
                // Set before bean.fromJson, which never writes momentsId, so every entry carries
                // the parent moment's id.
                bean.momentsId = momentsId;
                JSONObject tempobj = array.getJSONObject(i);
                bean.fromJson(tempobj);
                userWinkList.add(bean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(WinkCommentListBean.class.getName(), e.getMessage());
            }
        }
    }
}
