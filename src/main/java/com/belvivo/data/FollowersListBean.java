/*
 * Parses followers from JSON and can remove those on the signed-in user's blacklist. fromJson
 * appends to userFollowersList, and filtBlockUsers afterwards prunes it using ids read from the
 * database.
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

public class FollowersListBean extends BaseDataBean {
    public ArrayList<FollowerBean> userFollowersList = new ArrayList<>();

    public void filtBlockUsers() {

        // With no stored user id the list is left unchanged.
        String myUserId = ShareFileUtils.getString("id", "");
        if (!TextUtils.isEmpty(myUserId)) {
            List<Integer> blackListIds =
                    DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myUserId));
            if (!blackListIds.isEmpty()) {
                List<FollowerBean> blockUserWinkBeans = new ArrayList<>();
                for (FollowerBean contact : userFollowersList) {
                    for (Integer blackId : blackListIds) {
                        // Each follower is checked against the blacklisted ids, and the first
                        // match ends the inner loop.
                        if (contact.userId == blackId) {
                            blockUserWinkBeans.add(contact);
                            break;
                        }
                    }
                }

                // Removal happens after the loop so the list is not changed while it is being
                // iterated.
                userFollowersList.removeAll(blockUserWinkBeans);
            }
        }

    }

    public void fromJson(JSONObject obj) {
        try {
            JSONArray jsonArry = JsonUtils.getJSONArray(obj, "users");
            // A failure on one element is logged and stops parsing, keeping the followers added
            // before it.
            for (int i = 0, count = jsonArry.length(); i < count; i++) {
                FollowerBean mb = new FollowerBean();
                JSONObject tempobj = jsonArry.getJSONObject(i);
                mb.fromJson(tempobj);
                userFollowersList.add(mb);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(FollowersListBean.class.getName(), e.getMessage());
            }
        }
    }

}
