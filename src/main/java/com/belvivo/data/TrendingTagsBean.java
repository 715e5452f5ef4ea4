/*
 * Parses the "tagsList" array of a JSON object into SimpleTagBean entries held in trendingTags,
 * which the constructor creates, so it is non-null after construction.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingTagsBean extends BaseDataBean {

    public List<SimpleTagBean> trendingTags;

    public TrendingTagsBean() {
        trendingTags = new ArrayList<>();
    }

    /**
     * Appends rather than replacing. A failing element stops the loop, keeps the tags parsed
     * before it and is only logged.
     */
    public void fromJson(JSONObject object) {
        try {
            JSONArray jsonArrayTrendingTags = JsonUtils.getJSONArray(object, "tagsList");

            for(int i = 0; i < jsonArrayTrendingTags.length(); i++) {
                SimpleTagBean trendingTag = new SimpleTagBean();
                JSONObject tempobj = jsonArrayTrendingTags.getJSONObject(i);

                trendingTag.fromJson(tempobj);
                trendingTags.add(trendingTag);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(TrendingTagsBean.class.getName(), e.getMessage());
            }
        }
    }
}
