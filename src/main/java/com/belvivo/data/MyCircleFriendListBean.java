/*
 * Parses a circle response into one partner entry and a list of friend entries, adding placeholder
 * entries flagged isAdd. fromJson reads the "paternerd" object and the "bffs" array; a missing
 * partner marks the partner bean as a placeholder, and the friend list gets one trailing
 * placeholder whenever it holds fewer than six real friends. toJSON reverses this and skips every
 * placeholder, so none reach the output.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCircleFriendListBean extends BaseDataBean {
    /**
     * Created with the bean and filled or flagged in place by fromJson, never replaced.
     */
    public MyCirclePartnerBean myCirclePartnerBean = new MyCirclePartnerBean();
    public ArrayList<MyCircleFriendBean> myCircleFriendBeanArrayList = new ArrayList<MyCircleFriendBean>();

    public void fromJson(JSONObject object) {
        try {
            JSONObject partner = JsonUtils.getJSONObject(object, "paternerd");
            JSONArray bffs = JsonUtils.getJSONArray(object, "bffs");
            if (partner != null) {
                myCirclePartnerBean.fromJson(partner);
            } else {
                myCirclePartnerBean.isAdd = true;
            }
            // The partner has already been handled here, so a failure while reading bffs still
            // leaves the partner bean set.
            int arrayLength = bffs.length();
            if (arrayLength > 0) {
                for (int i = 0; i < arrayLength; i++) {
                    MyCircleFriendBean myCircleFriendBean = new MyCircleFriendBean();
                    JSONObject tempobj = bffs.getJSONObject(i);
                    myCircleFriendBean.fromJson(tempobj);
                    myCircleFriendBeanArrayList.add(myCircleFriendBean);
                }
                // Example: 4 friends give 5 entries, the last a placeholder; 6 or more friends get
                // no placeholder.
                if (arrayLength < 6) {
                    MyCircleFriendBean myCircleFriendBean = new MyCircleFriendBean();
                    myCircleFriendBean.isAdd = true;
                    myCircleFriendBeanArrayList.add(myCircleFriendBean);
                }
            }else {
                MyCircleFriendBean myCircleFriendBean = new MyCircleFriendBean();
                myCircleFriendBean.isAdd = true;
                myCircleFriendBeanArrayList.add(myCircleFriendBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(this.getClass().getName(), e.getMessage());
            }
        }
    }

    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            // When there is no real partner the key is still written, with an empty string as its
            // value.
            if (myCirclePartnerBean != null && !myCirclePartnerBean.isAdd) {
                object.put("paternerd", myCirclePartnerBean.toJSON());
            } else {
                object.put("paternerd", "");
            }
            JSONArray jsonArray = new JSONArray();
            for (MyCircleFriendBean myCircleFriendBean : myCircleFriendBeanArrayList) {
                // Placeholders are skipped, so parsing this output again rebuilds them instead of
                // carrying old ones over as friends.
                if (!myCircleFriendBean.isAdd) {
                    jsonArray.put(myCircleFriendBean.toJSON());
                }
            }
            object.put("bffs", jsonArray);
        } catch (Exception e) {

        }
        return object;
    }
}
