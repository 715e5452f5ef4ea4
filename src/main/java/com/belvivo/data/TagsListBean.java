/*
 * Parses the "list" array into TagBean entries appended to tagsList. A missing array or a bad
 * entry stops the loop in the catch, which logs the error and keeps the tags added so far.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagsListBean extends BaseDataBean {

    public List<TagBean> tagsList = new ArrayList<>();

    public void fromJson(JSONObject object) {

        try {
            JSONArray jsonObjects = JsonUtils.getJSONArray(object, "list");
            for (int i = 0, t = jsonObjects.length(); i < t; i++) {
                TagBean topicBean = new TagBean();
                JSONObject tempobj = jsonObjects.getJSONObject(i);
                topicBean.fromJson(tempobj);
                tagsList.add(topicBean);
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TagsListBean.class.getName(), ex.getMessage());
            }
        }
    }
}
