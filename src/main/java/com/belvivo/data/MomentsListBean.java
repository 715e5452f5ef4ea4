/*
 * Holds one page of moments parsed from a JSON response, with its counters, and removes posts the
 * current user should not see. fromJson appends parsed MomentsBean items to momentsList.
 * filtBlockUsers and filterBlockMoments then remove entries from that same list in place, so they
 * have an effect only after parsing. filtBlockUsers matches post authors against black-list ids
 * from DataBaseAdapter. filterBlockMoments matches authors and post ids against comma-separated
 * strings kept in the "block_file" preferences.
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

/**
 * 我的相册,模块数据。
 */

public class MomentsListBean extends BaseDataBean {
    /**
     * fromJson adds to this list without clearing it, so parsing twice into one instance keeps
     * both pages.
     */
    public List<MomentsBean> momentsList = new ArrayList<>();
    public int notReadCommentNum;
    public int momentsNum;
    public int viewMyself;// 0 别人 1 自己
    public String mainType;
    public int momentsTotalNum;// 圈子一共多少条动态

    /**
     * Removes every post whose userId equals one of the black-list ids fetched for the user id
     * stored under "id". It does nothing when no id is stored or the black list is empty. Matches
     * are gathered first and removed with removeAll, because removing inside the for-each would
     * throw ConcurrentModificationException.
     */
    public void filtBlockUsers() {
        String myUserId = ShareFileUtils.getString("id", "");
        if (!TextUtils.isEmpty(myUserId)) {
            // Integer.valueOf throws NumberFormatException for a non-numeric stored id, and
            // nothing in this method catches it.
            List<Integer> blackListIds = DataBaseAdapter.getInstance(TheLApp.getContext()).getBlackListIds(Integer.valueOf(myUserId));
            if (!blackListIds.isEmpty()) {
                List<MomentsBean> blueBeans = new ArrayList<>();
                for (MomentsBean momentsBean : momentsList) {
                    for (Integer id : blackListIds) {
                        if (momentsBean.userId == id) {
                            blueBeans.add(momentsBean);
                            break;
                        }
                    }
                }
                momentsList.removeAll(blueBeans);
            }
        }
    }

    //过滤掉被隐藏的动态和人
    public  void filterBlockMoments(){
        // Any exception is swallowed, so removals done before it stay and the later steps are
        // skipped.
        try {
            // Splitting an empty string yields one empty element, so the isEmpty check on element
            // 0 is what detects that no ids are stored. For example, "" gives [""] and is skipped,
            // while "12,34" gives ["12","34"].
            String[] hideMomentsUserList = SharedPrefUtils.getString("block_file", "hideMomentsUserList", "").split(",");
            List<MomentsBean> blueBeans = new ArrayList<>();
            if (hideMomentsUserList.length > 0 && !TextUtils.isEmpty(hideMomentsUserList[0])) {
                for (MomentsBean momentsBean : momentsList) {
                    for (String id : hideMomentsUserList) {
                        // The numeric userId is turned into decimal text for the comparison, e.g.
                        // 34 becomes "34".
                        if(id.equals(momentsBean.userId+"")) {
                            blueBeans.add(momentsBean);
                            break;
                        }
                    }
                }
                momentsList.removeAll(blueBeans);
            }

            String hideMomentsList = SharedPrefUtils.getString("block_file", "hideMomentsList", "");
            String reportMomentsList = SharedPrefUtils.getString("block_file", "reportMomentsList", "");
            // Both id lists go through the same empty-string check and are then merged, so one
            // pass removes hidden and reported posts alike.
            List<String> hideMomentsIds=Arrays.asList(hideMomentsList.split(","));
            List<String> reportMomentsIds=Arrays.asList(reportMomentsList.split(","));
            List<String> blockMomentsIds=new ArrayList<>();
            if(hideMomentsIds.size()>0&&!TextUtils.isEmpty(hideMomentsIds.get(0))) {
                blockMomentsIds.addAll(hideMomentsIds);
            }
            if(reportMomentsIds.size()>0&&!TextUtils.isEmpty(reportMomentsIds.get(0))) {
                blockMomentsIds.addAll(reportMomentsIds);
            }
            if(blockMomentsIds.size()>0) {
                List<MomentsBean> beens = new ArrayList<>();
                for (MomentsBean momentsBean : momentsList) {
                    for (String id : blockMomentsIds) {
                        if(id.equals(momentsBean.momentsId)) {
                            beens.add(momentsBean);
                            break;
                        }
                    }
                }
                momentsList.removeAll(beens);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取我的相册  其他人相册
     *
     * @param obj
     */
    public void fromJson(JSONObject obj) {
        // Keys absent from obj fall back to 0 or "". If parsing fails partway, the items added
        // before the failure stay in momentsList and the error is logged.
        try {
            notReadCommentNum = JsonUtils.getInt(obj, "notReadCommentNum", 0);
            momentsNum = JsonUtils.getInt(obj, "momentsNum", 0);
            viewMyself = JsonUtils.getInt(obj, "viewMyself", 0);
            mainType = JsonUtils.getString(obj, "mainType", "");
            momentsTotalNum = JsonUtils.getInt(obj, "momentsTotalNum", 0);
            notReadCommentNum = JsonUtils.getInt(obj, "notReadCommentNum", 0);

            JSONArray array = JsonUtils.getJSONArray(obj, "momentsList");
            int size = array.length();
            for (int i = 0; i < size; i++) {// 解析并添加
                MomentsBean momentsBean = new MomentsBean();// 解析单个动态
                JSONObject tempobj = array.getJSONObject(i);
                momentsBean.fromJson(tempobj);
                momentsList.add(momentsBean);
            }

        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MomentsListBean.class.getName(), e.getMessage());
        }
    }
}
