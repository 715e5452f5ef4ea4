/*
 * Parses a page of sticker packs. Each object in "list" becomes a StickerPackBean appended to
 * stickerPackBeans, and "cursor" is read with a default of 0.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerPackListBean extends BaseDataBean {

    public ArrayList<StickerPackBean> stickerPackBeans = new ArrayList<>();
    public int cursor;

    public void fromJson(JSONObject object) {

        try {
            JSONArray jsonObjects = JsonUtils.getJSONArray(object, "list");
            cursor = JsonUtils.getInt(object, "cursor", 0);

            // If the list cannot be read or an entry is not an object, the exception is caught and
            // logged, and the packs added so far are kept.
            for (int i = 0, t = jsonObjects.length(); i < t; i++) {
                StickerPackBean stickerPackBean = new StickerPackBean();
                JSONObject tempobj = jsonObjects.getJSONObject(i);
                stickerPackBean.fromJson(tempobj);
                stickerPackBeans.add(stickerPackBean);
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(StickerPackListBean.class.getName(), ex.getMessage());
            }
        }

    }

}
