/*
 * Serializable wrapper around a single upload token string read from the "uploadToken" key, with
 * "" passed as its default and parse errors only logged.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadTokenBean extends BaseDataBean implements Serializable {
    public String uploadToken;

    public void fromJson(JSONObject jsonObject) {
        try {
            uploadToken = JsonUtils.getString(jsonObject, "uploadToken", "");
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(UploadTokenBean.class.getName(), e.getMessage());
            }
        }
    }

}
