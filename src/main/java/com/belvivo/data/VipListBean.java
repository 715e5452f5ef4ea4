/*
 * Builds vipBeans by turning each element of the "list" JSON array into a VipBean through its own
 * fromJson. An exception on the array or on any element stops the loop and is logged, and the
 * entries added before it stay in the list.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipListBean extends BaseDataBean {
    public ArrayList<VipBean> vipBeans = new ArrayList<>();

    public void fromJson(JSONObject object) {
        try {
            JSONArray array = JsonUtils.getJSONArray(object, "list");
            int num = array.length();
            for (int i = 0; i < num; i++) {
                VipBean vipBean = new VipBean();
                JSONObject tempobj = array.getJSONObject(i);
                vipBean.fromJson(tempobj);
                // Entries are appended to the existing list, so calling fromJson twice on one
                // instance collects both lists.
                vipBeans.add(vipBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(VipListBean.class.getName(), e.getMessage());
            }
        }
    }
}
