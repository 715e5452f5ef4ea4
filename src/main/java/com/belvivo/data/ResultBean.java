/*
 * Holds the outcome of a batch user action: ids and counts of successes and failures and a failure
 * reason, read from JSON with empty or zero fallbacks.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

public class ResultBean extends BaseDataBean {

    public String followUserId;
    /**
     * The initial values hold until fromJson runs.
     */
    public String successUserIdList="";
    public int successNum=0;
    public int errorNum=0;
    public String errorReason;


    public void fromJson(JSONObject tempobj) {
        try {
            followUserId= JsonUtils.getString(tempobj,"followUserId","");
            // Kept as one string exactly as received; it is not split into ids here.
            successUserIdList=JsonUtils.getString(tempobj,"successUserIdList","");
            successNum = JsonUtils.getInt(tempobj,"successNum",0);
            errorNum = JsonUtils.getInt(tempobj,"errorNum",0);
            errorReason = JsonUtils.getString(tempobj,"errorReason","");

        } catch (Exception e) {
            if (e.getMessage()!=null){
                Log.e(MomentsBean.class.getName(), e.getMessage());
            }

        }
    }
}
