/*
 * Reads match preferences from a nested "question" object. Its "questions" child supplies three
 * question strings, and the parent supplies the age range, matchRole and sameCity.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

public class MatchQuestionBean extends BaseDataBean {
    
    public int    matchAgeBegin;
    public int    matchAgeEnd;
    public String matchRole;
    /**
     * The questions start as empty strings, so they are non-null even before fromJson runs or when
     * it fails.
     */
    public String question1 = "";
    public String question2 = "";
    public String question3 = "";
    public int    sameCity;
    
    @Override
    public void fromJson(JSONObject obj) {
        try {
            JSONObject quesObj = JsonUtils.getJSONObject(obj, "question");
            JSONObject questionObj = JsonUtils.getJSONObject(quesObj, "questions");
            // The question reads run first. If this step throws, the age range, matchRole and
            // sameCity keep their prior values, which are 0, null and 0 on a new bean.
            question1 = JsonUtils.getString(questionObj, "question1", "");
            question2 = JsonUtils.getString(questionObj, "question2", "");
            question3 = JsonUtils.getString(questionObj, "question3", "");
            
            matchAgeBegin = JsonUtils.getInt(quesObj, "matchAgeBegin", 0);
            matchAgeEnd = JsonUtils.getInt(quesObj, "matchAgeEnd", 0);
            matchRole = JsonUtils.getString(quesObj, "matchRole", "");
            sameCity = JsonUtils.getInt(quesObj, "sameCity", 0);
            
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(MatchQuestionBean.class.getName(), e.getMessage());
            }
        }
    }
}
