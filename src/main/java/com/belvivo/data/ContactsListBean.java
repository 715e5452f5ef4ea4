/*
 * Parses the users array of a JSON object into contact beans, appending each in order to map_list.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsListBean extends BaseDataBean {
    public ArrayList<ContactBean> map_list = new ArrayList<>();

    public void fromJson(JSONObject obj) {
        try {
            JSONArray jsonArry = JsonUtils.getJSONArray(obj, "users");
            // A failure on any element is logged and stops the loop, keeping the contacts added
            // before it.
            for (int i = 0, count = jsonArry.length(); i < count; i++) {
                ContactBean mb = new ContactBean();
                JSONObject tempobj = jsonArry.getJSONObject(i);
                mb.fromJson(tempobj);
                map_list.add(mb);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(ContactsListBean.class.getName(), e.getMessage());
            }
        }
    }

}
