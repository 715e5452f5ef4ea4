/*
 * Serializable summary of one moment on a user's profile, parsed from JSON, with a helper that
 * turns the coded momentsTime into a relative time label. IS_MYSELF is the value of myself that
 * marks the viewer's own moment, and fromJson defaults myself to "0".
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoMomentBean extends BaseDataBean implements Serializable {
    public static final String IS_MYSELF = "1";
    public int secret;
    public String momentsTime;
    public String momentsId;
    public String myself;
    public String momentsText;
    public String momentsType;
    public String thumbnailUrl;

    /**
     * momentsTime is read as "code_value". Code 0 gives the just-now label; codes 1 to 4 give the
     * value plus a seconds, minutes, hours or days-ago suffix; code 5 gives the value unchanged.
     * For example, "2_15" gives "15" plus the minutes-ago text. An empty string, a string with no
     * underscore such as "0", or an unknown code gives "".
     */
    public String getReleaseTimeShow() {
        String releaseTime ="";
        if (TextUtils.isEmpty(momentsTime)) {
            releaseTime = "";
        }else {
            String[] times = momentsTime.split("_");
            if( times.length < 2) return releaseTime;
            if ("0".equals(times[0])) {
                releaseTime = TheLApp.getContext().getString(R.string.info_just_now);
            } else if ("1".equals(times[0])) {
                releaseTime = times[1] + TheLApp.getContext().getString(R.string.info_seconds_ago);
            } else if ("2".equals(times[0])) {
                releaseTime = times[1] + TheLApp.getContext().getString(R.string.info_minutes_ago);
            } else if ("3".equals(times[0])) {
                releaseTime = times[1] + TheLApp.getContext().getString(R.string.info_hours_ago);
            } else if ("4".equals(times[0])) {
                releaseTime = times[1] + TheLApp.getContext().getString(R.string.info_days_ago);
            } else if ("5".equals(times[0])) {
                releaseTime = times[1];
            }
        }
        return releaseTime;

    }
    /**
     * Fields are read in order. An exception is logged under the runtime class name and leaves the
     * later fields unchanged.
     */
    public void fromJson(JSONObject tempobj){
        try{
            momentsId = JsonUtils.getString(tempobj, "momentsId", "");
            myself = JsonUtils.getString(tempobj, "myself", "0");
            momentsTime = JsonUtils.getString(tempobj, "momentsTime", "");
            momentsType = JsonUtils.getString(tempobj, "momentsType", "");
            secret = JsonUtils.getInt(tempobj, "secret", 0);
            momentsText = JsonUtils.getString(tempobj, "momentsText", "");
            thumbnailUrl = JsonUtils.getString(tempobj, "thumbnailUrl", "");

        }catch(Exception e){
            if(e.getMessage() != null)
                Log.e(getClass().getName(), e.getMessage());
        }
    }
}
