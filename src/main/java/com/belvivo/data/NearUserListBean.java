/*
 * Holds nearby users parsed from the "map_list" array with their total, and can drop users whose
 * ids appear in two comma-separated id strings kept in shared preferences. fromJson appends
 * entries; filtBlockUsers compares each userId, turned into a decimal string, against the
 * blacklist and reportUserList entries.
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.parser.JsonUtils;
import com.belvivo.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearUserListBean extends BaseDataBean {
	public int total;
	public ArrayList<NearUserBean> map_list = new ArrayList<NearUserBean>();

	public void filtBlockUsers() {
		try {
			List<String> blackList = Arrays.asList(SharedPrefUtils.getString("block_file", "blacklist", "").split(","));
			List<String> reportList = Arrays.asList(SharedPrefUtils.getString("block_file", "reportUserList", "").split(","));
			List<String> filtList = new ArrayList<String>();
			// Splitting an empty string yields one empty element, so this check keeps an empty
			// preference from adding a blank id.
			if (blackList.size() > 0 && !TextUtils.isEmpty(blackList.get(0))) {
				filtList.addAll(blackList);
			}
			if (reportList.size() > 0 && !TextUtils.isEmpty(reportList.get(0))) {
				filtList.addAll(reportList);
			}
			if (filtList.size() > 0) {
				List<NearUserBean> filtBlackList = new ArrayList<NearUserBean>();
				for (NearUserBean user : map_list) {
					for (String id : filtList) {
						if (id.equals("" + user.userId)) {
							filtBlackList.add(user);
							break;
						}
					}
				}
				// Matches are gathered first and removed in one call so the list is not changed
				// while being iterated; an exception before this line leaves map_list as it was.
				map_list.removeAll(filtBlackList);
			}
		} catch (Exception e) {
		}
	}

	public void fromJson(JSONObject object) {
		try {
			total = JsonUtils.getInt(object, "total", 0);
			JSONArray jsonArray = JsonUtils.getJSONArray(object, "map_list");
			final int arrayLength = jsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				NearUserBean nearUserListBean = new NearUserBean();
				JSONObject tempobj = jsonArray.getJSONObject(i);
				nearUserListBean.fromJson(tempobj);
				map_list.add(nearUserListBean);
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e(NearUserListBean.class.getName(), e.getMessage());
			}
		}

	}

}
