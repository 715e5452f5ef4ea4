/*
 * Parses a page of suggested topics: the two counts, plus the "suggestList" array, whose entries
 * are each turned into a TopicBean by its own fromJson and appended to topicList. The constructor
 * creates the list, so it is non-null after construction even when parsing fails.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListBean extends BaseDataBean {

    public int suggestTotalNum;
    public int suggestThisPageNum; // How many items in the suggestList;
    public List<TopicBean> topicList;

    public TopicListBean() {
        topicList = new ArrayList<>();
    }

    /**
     * The counts are read before the array, so they stay set even if an element later throws, and
     * entries parsed before the failure remain in topicList. Repeated calls append.
     */
    public void fromJson(JSONObject object) {
        try {

            this.suggestTotalNum = JsonUtils.getInt(object, "suggestTotalNum", 0);
            this.suggestThisPageNum = JsonUtils.getInt(object, "suggestThisPageNum", 0);

            JSONArray jsonArray = JsonUtils.getJSONArray(object, "suggestList");
            int arrayLength = jsonArray.length();

            for (int i = 0; i < arrayLength; i++) {
                TopicBean topicBean = new TopicBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);

                topicBean.fromJson(tempobj);
                topicList.add(topicBean);
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(TopicListBean.class.getName(), e.getMessage());
            }
        }
    }
}
