/*
 * Parses the "requests" array of a response into MyCircleRequestBean entries, appended in array
 * order. The list is never cleared, so calling fromJson twice on one instance appends both
 * batches; an exception stops the loop and keeps the entries already added.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCircleRequestListBean extends BaseDataBean {

    public ArrayList<MyCircleRequestBean> myCircleRequestBeans = new ArrayList<>();

    public void fromJson(JSONObject object) {
        try {
            JSONArray jsonArray = JsonUtils.getJSONArray(object, "requests");
            final int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                MyCircleRequestBean myCircleRequestBean = new MyCircleRequestBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                myCircleRequestBean.fromJson(tempobj);
                myCircleRequestBeans.add(myCircleRequestBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(MyCircleRequestListBean.class.getName(), e.getMessage());
            }
        }
    }
}
