/*
 * Holds SearchBean results parsed from a JSON array and can drop users on the current user's block
 * list. fromJson appends to userList, and filtBlockUsers then removes blocked users by userId
 * using ids from DataBaseAdapter for the id stored under "id".
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.TheLApp;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.util.ShareFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUsersListBean extends BaseDataBean {

	public ArrayList<SearchBean> userList=new ArrayList<SearchBean>();
	
	/**
	 * Does nothing when no id is stored. The stored id must be numeric, because Integer.valueOf
	 * throws otherwise.
	 */
	public void filtBlockUsers(){
        String myID = ShareFileUtils.getString("id", "");
        if(!TextUtils.isEmpty(myID)) {
            List<Integer> blockUsers = DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myID));

            if(!blockUsers.isEmpty()) {
                // Matches are gathered first and removed afterwards, because removing from
                // userList during the for-each would throw ConcurrentModificationException.
                List<SearchBean> removeBeans = new ArrayList<>();
                for (SearchBean topicBean: userList){
                    for (Integer blockUserId : blockUsers) {
                        if (topicBean.userId == blockUserId.intValue()) {
                            removeBeans.add(topicBean);
                            // Break stops after the first match, so each bean is queued at most
                            // once.
                            break;
                        }
                    }
                }
                // SearchBean does not override equals, so removal matches these exact instances.
                userList.removeAll(removeBeans);
            }
        }
    }

	/**
	 * Appends without clearing; a failing element stops the loop and keeps the earlier users.
	 */
	public void fromJson(JSONArray array){
		try{
			int len=array.length();
			for (int i=0;i<len;i++){
				SearchBean nearUserBean=new SearchBean();
				JSONObject tempobj=array.getJSONObject(i);
				nearUserBean.fromJson(tempobj);
				userList.add(nearUserBean);
			}
			
		} catch (Exception e) {
			if (e.getMessage()!=null){
				Log.e(SearchUsersListBean.class.getName(),e.getMessage());
			}

		}
	}
}
