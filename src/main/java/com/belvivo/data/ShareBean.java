/*
 * Holds share content (title, text and link) read from a JSON object with empty-string fallbacks.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareBean extends BaseDataBean implements Serializable {

    public String title;
    public String text;
    public String link;

    public void fromJson(JSONObject tempobj){
        // A null object skips parsing, so all three fields keep their current values.
        if (tempobj!=null) {
            try {
                title=JsonUtils.getString(tempobj,"title","");
                text=JsonUtils.getString(tempobj,"text","");
                link =JsonUtils.getString(tempobj,"link","");
            } catch (Exception e) {
                if (e.getMessage()!=null){
                    Log.e(getClass().getName(),e.getMessage());
                }

            }
        }

    }
}
