/*
 * Holds wink entries parsed from the "userWinkList" array with a total, and can remove entries
 * from users on the locally stored block list. fromJson appends parsed entries; filtBlockUsers
 * filters only what the list holds when it is called, so it has effect only after fromJson. total
 * is kept as parsed and is not lowered when entries are removed.
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.TheLApp;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.parser.JsonUtils;
import com.belvivo.util.ShareFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWinkListBean extends BaseDataBean {

    public int total;
    public ArrayList<MyWinkBean> userWinkList = new ArrayList<MyWinkBean>();

    public void filtBlockUsers() {
        String myId = ShareFileUtils.getString("id", "");
        if(!TextUtils.isEmpty(myId)){
            // The stored id is a string; Integer.valueOf throws if it is not numeric, and nothing
            // in this method catches that.
            List<Integer> blackIds = DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myId));
            if(!blackIds.isEmpty()){
                List<MyWinkBean> filtList = new ArrayList<>();
                for (MyWinkBean user : userWinkList) {
                    for (Integer id : blackIds) {
                        if (user.userId == id.intValue()) {
                            filtList.add(user);
                            break;
                        }
                    }
                }
                // Matches are collected first and removed together, since removing inside the
                // for-each loop would throw ConcurrentModificationException.
                userWinkList.removeAll(filtList);
            }
        }
    }

    public void fromJson(JSONObject object) {
        try {
            total = JsonUtils.getInt(object, "total", 0);
            JSONArray jsonArray = JsonUtils.getJSONArray(object, "userWinkList");
            final int arrayLength = jsonArray.length();
            for (int i = 0; i < arrayLength; i++) {
                MyWinkBean myWinkBean = new MyWinkBean();
                JSONObject tempobj = jsonArray.getJSONObject(i);
                myWinkBean.fromJson(tempobj);
                userWinkList.add(myWinkBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(MyWinkListBean.class.getName(), e.getMessage());
            }
        }

    }

}
