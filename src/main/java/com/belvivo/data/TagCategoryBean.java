/*
 * Parses one tag category: its id and name plus the "topicList" array, each item of which becomes
 * a TopicBean appended to topicList.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagCategoryBean extends BaseDataBean {

    public String cateId;
    public String cateName;
    public List<TopicBean> topicList = new ArrayList<>();

    public void fromJson(JSONObject object) {

        try {

            // Both cateId and cateName default to "0" when absent.
            cateId = JsonUtils.getString(object, "cateId", "0");
            cateName = JsonUtils.getString(object, "cateName", "0");
            // TopicBean.fromJson does not read cateId or cateName, so the topics parsed here do
            // not carry this category's values unless a caller copies them in.
            JSONArray jsonObjects = JsonUtils.getJSONArray(object, "topicList");
            for (int i = 0, t = jsonObjects.length(); i < t; i++) {
                TopicBean topicBean = new TopicBean();
                JSONObject tempobj = jsonObjects.getJSONObject(i);
                topicBean.fromJson(tempobj);
                topicList.add(topicBean);
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TagCategoryBean.class.getName(), ex.getMessage());
            }
        }
    }
}
