/*
 * Parses a match list response. It reads "countdown" as an integer and turns each "matchList"
 * entry into a MatchBean appended in order to matchBeans.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchListBean extends BaseDataBean {
    public int                         countdown;
    public ArrayList<MatchBean> matchBeans = new ArrayList<MatchBean>();

    @Override
    public void fromJson(JSONObject obj) {

        try {
            // Read before the array so the value is kept when the list lookup or an entry fails;
            // the catch only logs.
            countdown = JsonUtils.getInt(obj, "countdown", 0);
            JSONArray array = JsonUtils.getJSONArray(obj, "matchList");

            int count = array.length();
            for (int i = 0; i < count; i++) {
                MatchBean temp = new MatchBean();
                JSONObject tempobj = array.getJSONObject(i);
                temp.fromJson(tempobj);
                // MatchBean.fromJson catches its own errors, so a malformed entry is still added,
                // partly filled, rather than stopping the loop. Only an element that is not an
                // object ends the loop.
                matchBeans.add(temp);
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(MatchListBean.class.getName(), e.getMessage());
            }
        }
    }

}
