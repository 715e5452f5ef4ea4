/*
 * Turns the "tags" array of a JSON object into SimpleTagBean items appended to popularTags.
 * Parsing errors are logged and stop the loop.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularTagsBean extends BaseDataBean{

    /**
     * Never cleared here, so each fromJson call appends to the items already present.
     */
    public List<SimpleTagBean> popularTags =new ArrayList<SimpleTagBean>();

    public void fromJson(JSONObject obj){
        try {
            JSONArray array= JsonUtils.getJSONArray(obj,"tags");
            int len=array.length();
            for (int i=0;i<len;i++){
                SimpleTagBean topicBean=new SimpleTagBean();
                JSONObject tempobj=array.getJSONObject(i);
                topicBean.fromJson(tempobj);
                popularTags.add(topicBean);
            }

        } catch (Exception e) {
            if (e.getMessage()!=null){
                Log.e(PopularTagsBean.class.getName(),e.getMessage());
            }

        }
    }
}
