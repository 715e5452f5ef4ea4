/*
 * Parses a like response. It reads a likeCount number and a "matchList" array, and turns each
 * array entry into a MatchBean appended to matchBeans.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeCountBean extends BaseDataBean{
    
    public int                         likeCount;
    public ArrayList<MatchBean> matchBeans = new ArrayList<MatchBean>();
    @Override
    public void fromJson(JSONObject obj) {
        try {
            // The helper is given 0 as the fallback. The count is read before the array, so it is
            // kept even when the list parsing fails and the catch swallows the error after
            // logging.
            likeCount = JsonUtils.getInt(obj, "likeCount", 0);
            JSONArray jsonArray = JsonUtils.getJSONArray(obj, "matchList");
            for (int i = 0; i < jsonArray.length(); i++) {
                MatchBean temp = new MatchBean();
                temp.fromJson(jsonArray.getJSONObject(i));
                matchBeans.add(temp);
            }
            
        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e(LikeCountBean.class.getName(), e.getMessage());
            }
        }
    }

}
