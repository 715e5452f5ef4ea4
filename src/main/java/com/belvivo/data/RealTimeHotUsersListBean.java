/*
 * Builds RealTimeHotUserBean items from a bare JSON array, delegating each element to the item's
 * own fromJson.
 */
package com.belvivo.data;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeHotUsersListBean extends BaseDataBean {

    /**
     * Appended to on every fromJson call and never cleared here.
     */
    public ArrayList<RealTimeHotUserBean> userList=new ArrayList<RealTimeHotUserBean>();
    public void fromJson(JSONArray array){
        try {
            int len=array.length();
            for (int i=0;i<len;i++){
                RealTimeHotUserBean nearUserBean=new RealTimeHotUserBean();
                JSONObject tempobj=array.getJSONObject(i);
                nearUserBean.fromJson(tempobj);
                userList.add(nearUserBean);
            }

        } catch (Exception e) {
            if (e.getMessage()!=null){
                Log.e(RealTimeHotUsersListBean.class.getName(),e.getMessage());
            }

        }
    }
}
