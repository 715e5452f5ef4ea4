/*
 * Reads three strings from JSON: lnglat, cityName and fullName. Each is given an empty string as
 * the helper's fallback, and any exception is only logged.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

public class LocationNameBean extends BaseDataBean{
    
    public String lnglat;
    public String cityName;
    public String fullName;
    
    @Override
    public void fromJson(JSONObject obj) {
        try {
            lnglat = JsonUtils.getString(obj, "lnglat", "");
            cityName = JsonUtils.getString(obj, "cityName", "");
            fullName = JsonUtils.getString(obj, "fullName", "");
            
        } catch (Exception e) {
            if(e.getMessage() != null){
                Log.e(LocationNameBean.class.getName(), e.getMessage());
            }
        }
    }

}
