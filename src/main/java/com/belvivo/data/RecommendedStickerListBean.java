/*
 * Reads the "hots" array of a JSON object into StickerPackBean items, each parsed by its own
 * fromJson.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendedStickerListBean extends BaseDataBean {

    /**
     * Grows on every fromJson call and is never cleared here.
     */
    public ArrayList<StickerPackBean> stickerPackBeans = new ArrayList<StickerPackBean>();

    public void fromJson(JSONObject obj) {
        try {
            // The key is "hots", not a name matching the field.
            JSONArray array = JsonUtils.getJSONArray(obj, "hots");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                StickerPackBean stickerPackBean = new StickerPackBean();
                JSONObject tempobj = array.getJSONObject(i);
                stickerPackBean.fromJson(tempobj);
                stickerPackBeans.add(stickerPackBean);
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(RecommendedStickerListBean.class.getName(), e.getMessage());
            }

        }
    }
}
