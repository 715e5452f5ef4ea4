/*
 * Merges the server's recent and hot topic arrays into one flat list for the topic search screen.
 * Recent topics come first, then hot ones. The first item of each group carries a header label in
 * recentOrHotTag, and a parse error logs and keeps what was added so far.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索话题界面，热门话题和最新话题列表实体类
 */
public class RecentAndHotTopicsBean extends BaseDataBean{

    /**
     * Order matters to readers of the list: with 3 recent and 2 hot topics it holds 5 items, and
     * indices 0 and 3 carry the headers.
     */
    public ArrayList<RecentAndHotTagBean> topicList = new ArrayList<RecentAndHotTagBean>();

    public void fromJson(JSONObject obj){

        try{

            JSONArray arrayRecent= JsonUtils.getJSONArray(obj,"recentTopicList");

            // The null check in the condition makes a missing recent array run zero iterations.
            for(int i=0; arrayRecent != null && i<arrayRecent.length(); i++){

                RecentAndHotTagBean topicBean = new RecentAndHotTagBean();
                JSONObject tempobj = arrayRecent.getJSONObject(i);
                topicBean.fromJson(tempobj);
                // Only index 0 of each group gets a header; the rest keep the empty default.
                if(i==0){
                    topicBean.recentOrHotTag = TheLApp.getContext().getString(R.string.search_topic_current_tags);
                }
                topicList.add(topicBean);
            }

            // Hot topics are still added when "recentTopicList" is missing.
            JSONArray arrayHot= JsonUtils.getJSONArray(obj,"hotTopicList");

            for(int i=0; i<arrayHot.length(); i++){

                RecentAndHotTagBean topicBean = new RecentAndHotTagBean();
                JSONObject tempobj = arrayHot.getJSONObject(i);
                topicBean.fromJson(tempobj);
                // This marks where the hot group starts inside the combined list.
                if(i==0){
                    topicBean.recentOrHotTag = TheLApp.getContext().getString(R.string.search_topic_trending_tags);
                }
                topicList.add(topicBean);
            }

        } catch (Exception e) {
            if (e.getMessage()!=null){
                Log.e(RecentAndHotTopicsBean.class.getName(),e.getMessage());
            }

        }
    }
}
