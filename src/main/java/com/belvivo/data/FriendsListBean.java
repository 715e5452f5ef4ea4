/*
 * Parses friend, follower, fan and like totals plus two JSON arrays of users into a single list.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsListBean extends BaseDataBean {
    public ArrayList<FriendsBean> map_list = new ArrayList<>();

    public int friendTotal;
    public int followersTotal;
    public int fansTotal;
    public int likeTotal;

    public void fromJson(JSONObject obj) {
        try {
            friendTotal = JsonUtils.getInt(obj, "friendTotal", 0);
            followersTotal = JsonUtils.getInt(obj, "followersTotal", 0);
            fansTotal = JsonUtils.getInt(obj, "fansTotal", 0);
            likeTotal = JsonUtils.getInt(obj, "likeTotal", 0);
            JSONArray jsonArry = JsonUtils.getJSONArray(obj, "users");
            // Entries from users come first, then entries from likeList, all in map_list with
            // nothing marking which array each came from.
            for (int i = 0, count = jsonArry.length(); i < count; i++) {
                FriendsBean mb = new FriendsBean();
                JSONObject tempobj = jsonArry.getJSONObject(i);
                mb.fromJson(tempobj);
                map_list.add(mb);
            }
            // If parsing users fails, likeList is never read, while the totals set above stay in
            // place.
            jsonArry = JsonUtils.getJSONArray(obj, "likeList");
            for (int i = 0; i < jsonArry.length(); i++) {
                FriendsBean mb = new FriendsBean();
                JSONObject tempobj = jsonArry.getJSONObject(i);
                mb.fromJson(tempobj);
                map_list.add(mb);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(FriendsListBean.class.getName(), e.getMessage());
            }
        }
    }

}
