/*
 * Parses the "list" array of a JSON response into TopicBean objects. Each object is built by its
 * own fromJson and appended to topicList in array order.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotTopicListBean extends BaseDataBean
{

    /**
     * fromJson appends without clearing, so two calls on one instance put both lists together
     * here.
     */
    public List<TopicBean> topicList = new ArrayList<TopicBean>();

    @Override
    public void fromJson(JSONObject obj)
    {
        // If any element fails, the loop stops and the catch only logs. Beans added before the
        // failure stay in topicList.
        try {
            JSONArray jsonArray = JsonUtils.getJSONArray(obj, "list");
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                TopicBean temp = new TopicBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                temp.fromJson(tempobj);
                topicList.add(temp);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(HotTopicListBean.class.getName(), e.getMessage());
            }
        }
    }
}
