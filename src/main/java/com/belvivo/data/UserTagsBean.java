/*
 * Parses the tags of a profile into three parts: a flag telling whether the profile is the
 * viewer's own, the owner's tags, and the tags shared with the viewer. Each tag entry becomes a
 * TopicBean, and both lists are created in the constructor and only appended to.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTagsBean extends BaseDataBean {

    public static final int FLAG_IS_NOT_MYSELF = 0;
    public static final int FLAG_IS_MYSELF = 1;

    /**
     * Compared against FLAG_IS_MYSELF and FLAG_IS_NOT_MYSELF, and stays not-myself until fromJson
     * reads a value.
     */
    public int myselfFlag = FLAG_IS_NOT_MYSELF;
    public List<TopicBean> herTagList;
    public List<TopicBean> commonTagList;

    public UserTagsBean() {
        herTagList = new ArrayList<>();
        commonTagList = new ArrayList<>();
    }

    public void fromJson(JSONObject object) {
        try {
            // Unlike the other fields, this uses JSONObject.getInt directly, which throws
            // JSONException when the key is missing or not a number. The catch then skips both
            // lists, leaving them empty.
            this.myselfFlag = object.getInt("myselfFlag");

            JSONArray herTagJsonArray = JsonUtils.getJSONArray(object, "herTagList");
            int arrayLength = herTagJsonArray.length();

            for (int i = 0; i < arrayLength; i++) {
                TopicBean topicBean = new TopicBean();
                JSONObject tempobj = herTagJsonArray.getJSONObject(i);

                topicBean.fromJson(tempobj);
                herTagList.add(topicBean);
            }

            // Reached only after every herTagList element has parsed, so a bad element there also
            // leaves commonTagList empty.
            JSONArray commonTagJsonArray = JsonUtils.getJSONArray(object, "commonTagList");
            int arrayLength1 = commonTagJsonArray.length();

            for (int i = 0; i < arrayLength1; i++) {
                TopicBean topicBean = new TopicBean();
                JSONObject tempobj = commonTagJsonArray.getJSONObject(i);

                topicBean.fromJson(tempobj);
                commonTagList.add(topicBean);
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(UserTagsBean.class.getName(), e.getMessage());
            }
        }
    }
}
