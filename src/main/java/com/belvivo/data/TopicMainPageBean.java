/*
 * Models a topic's main page: its header fields, plus four lists of followers and moments parsed
 * from one JSON object, plus two filters that prune momentsList using block data stored on the
 * device. fromJson must run first, since both filters only read and shrink momentsList, and this
 * class never filters hotMomentList or nearbyMomentList. filtBlockUsers removes moments whose
 * author is on the current user's blacklist in the local database. filterBlockMoments removes
 * moments by hidden authors, and moments whose ids are hidden or reported, all held in shared
 * preferences.
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.TheLApp;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.parser.JsonUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicMainPageBean extends BaseDataBean{

    /**
     * Values of followFlag.
     */
    public static final int FOLLOW_FLAG_UNFOLLOWED = 0;
    public static final int FOLLOW_FLAG_FOLLOWED = 1;

    public String topicId;
    public String topicName;
    public int followFlag; //是否已关注该 topic ，0 未关注 1 已关注
    public int followNum; //关注人数
    public int momentsNum; //动态数
    public int joinCount; //参与数
    public String topicColor;// 标签颜色

    /**
     * The constructor creates all four lists and fromJson only appends to them, so they are
     * non-null even after a failed parse.
     */
    public List<ContactBean> followUserList;
    public List<MomentsBean> momentsList;
    public List<MomentsBean> hotMomentList;
    public List<MomentsBean> nearbyMomentList;

    public TopicMainPageBean(){
        this.followUserList = new ArrayList<>();
        this.momentsList = new ArrayList<>();
        this.hotMomentList = new ArrayList<>();
        this.nearbyMomentList = new ArrayList<>();
    }

    /**
     * Does nothing when no user id is stored. The stored id must parse as an integer, because
     * Integer.valueOf throws otherwise and nothing here catches it.
     */
    public void filtBlockUsers() {
        String myUserId = ShareFileUtils.getString("id", "");

        if (!TextUtils.isEmpty(myUserId)) {
            List<Integer> blockUserIds = DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myUserId));

            // Matches are gathered first and removed afterwards, because removing from momentsList
            // while the for-each loop walks it would throw ConcurrentModificationException.
            if(!blockUserIds.isEmpty()) {
                List<MomentsBean> blockUserMomentsBeans = new ArrayList<>();

                for(MomentsBean momentsBean : momentsList) {
                    for(Integer userId : blockUserIds) {
                        if(momentsBean.userId == userId) {
                            blockUserMomentsBeans.add(momentsBean);
                            break;
                        }
                    }
                }

                momentsList.removeAll(blockUserMomentsBeans);
            }
        }
    }

    /**
     * Both passes use the collect-then-removeAll pattern, for the same reason as filtBlockUsers.
     * Any exception, for example from a preference lookup, is swallowed, leaving momentsList
     * filtered only as far as it got.
     */
    public void filterBlockMoments() {
        try {
            String hideMomentsUsers = SharedPrefUtils.getString("block_file", "hideMomentsUserList", "");
            // Stored lists are comma-separated strings, and splitting "" yields one empty element.
            // That is why the check below tests the first entry instead of the length: "" gives
            // [""] and is skipped, while "12,34" gives ["12","34"].
            String[] hideMomentsUserList = hideMomentsUsers.split(",");
            List<MomentsBean> blockMoments = new ArrayList<>();

            if(hideMomentsUserList.length > 0 && !TextUtils.isEmpty(hideMomentsUserList[0])) {
                for(MomentsBean momentsBean : momentsList) {
                    for(String userId : hideMomentsUserList) {
                        // Author ids are stored as text, so the moment's userId is turned into a
                        // string before comparing; "12" matches userId 12.
                        if(userId.equals("" + momentsBean.userId)) {
                            blockMoments.add(momentsBean);
                            break;
                        }
                    }
                }

                momentsList.removeAll(blockMoments);
            }

            String hideMoments = SharedPrefUtils.getString("block_file", "hideMomentsList", "");
            // Hidden and reported moment ids are merged into result, each only when its stored
            // string was not empty, and then matched against momentsId.
            List<String> hideMomentsList = Arrays.asList(hideMoments.split(","));
            String reportMoments = SharedPrefUtils.getString("block_file", "reportMomentsList", "");
            List<String> reportMomentsList = Arrays.asList(reportMoments.split(","));
            List<String> result = new ArrayList<>();

            if(hideMomentsList.size() > 0 && !TextUtils.isEmpty(hideMomentsList.get(0))) {
                result.addAll(hideMomentsList);
            }

            if(reportMomentsList.size() > 0 && !TextUtils.isEmpty(reportMomentsList.get(0))) {
                result.addAll(reportMomentsList);
            }

            if(result.size() > 0) {
                List<MomentsBean> blockMoments2 = new ArrayList<>();

                for(MomentsBean momentsBean : momentsList) {
                    for(String momentsId : result) {
                        if(momentsId.equals(momentsBean.momentsId)) {
                            blockMoments2.add(momentsBean);
                            break;
                        }
                    }
                }

                momentsList.removeAll(blockMoments2);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Scalar fields are read first, then the four arrays in the order followUserList, momentsList,
     * hotMomentList, nearByMomentList. A failure inside one array stops parsing there, so the
     * later lists stay as they were and the error message is only logged.
     */
    public void fromJson(JSONObject object) {
        try {

            this.topicId = JsonUtils.getString(object, "topicId", "0");
            this.topicName = JsonUtils.getString(object, "topicName", "0");
            this.followFlag = JsonUtils.getInt(object, "followFlag", 0);
            this.followNum = JsonUtils.getInt(object, "followNum", 0);
            this.momentsNum = JsonUtils.getInt(object, "momentsNum", 0);
            this.joinCount = JsonUtils.getInt(object, "joinCount", 0);
            this.topicColor = JsonUtils.getString(object, "topicColor", "");

            JSONArray jsonArrayUsers = JsonUtils.getJSONArray(object, "followUserList");
            int arrayLength = jsonArrayUsers.length();

            for (int i = 0; i < arrayLength; i++) {
                ContactBean userBean = new ContactBean();
                JSONObject tempobj = jsonArrayUsers.getJSONObject(i);

                userBean.fromJson(tempobj);
                this.followUserList.add(userBean);
            }

            JSONArray jsonArrayMoments = JsonUtils.getJSONArray(object, "momentsList");
            int arrayLength1 = jsonArrayMoments.length();

            for (int i = 0; i < arrayLength1; i++) {
                MomentsBean momentsBean = new MomentsBean();
                JSONObject tempobj = jsonArrayMoments.getJSONObject(i);

                momentsBean.fromJson(tempobj);
                momentsList.add(momentsBean);
            }

            JSONArray hotMomentsArr = JsonUtils.getJSONArray(object, "hotMomentList");

            for(int i = 0; i < hotMomentsArr.length(); i++) {
                MomentsBean momentsBean = new MomentsBean();
                JSONObject tempobj = hotMomentsArr.getJSONObject(i);

                momentsBean.fromJson(tempobj);
                hotMomentList.add(momentsBean);
            }

            // The JSON key is spelled "nearByMomentList" with a capital B, unlike the field.
            JSONArray nearbyMomentsArr = JsonUtils.getJSONArray(object, "nearByMomentList");

            for(int i = 0; i < nearbyMomentsArr.length(); i++) {
                MomentsBean momentsBean = new MomentsBean();
                JSONObject tempobj = nearbyMomentsArr.getJSONObject(i);

                momentsBean.fromJson(tempobj);
                nearbyMomentList.add(momentsBean);
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(TopicMainPageBean.class.getName(), e.getMessage());
            }
        }
    }
}
