/*
 * Parses a page of likers. It reads likeTotal, then turns each entry of the "likeList" array into
 * a SimpleUserBean appended in order to likeList.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeListBean extends BaseDataBean {
    
    public ArrayList<SimpleUserBean> likeList =  new ArrayList<SimpleUserBean>();
    public int likeTotal;

    @Override
    public void fromJson(JSONObject obj) {

        try{
            // Read first, so the total survives a failure in the array parsing. likeTotal comes
            // straight from the response and is not derived from the list, so it need not equal
            // likeList.size().
            likeTotal = JsonUtils.getInt(obj, "likeTotal", 0);
            JSONArray array = JsonUtils.getJSONArray(obj, "likeList");
            
            for(int i=0; i<array.length(); i++){
                SimpleUserBean temp = new SimpleUserBean();
                JSONObject tempobj = array.getJSONObject(i);
                temp.fromJson(tempobj);
                likeList.add(temp);
            }
            
        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e(LikeListBean.class.getName(), e.getMessage());
            }
        }
    }

}
