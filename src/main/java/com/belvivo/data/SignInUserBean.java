/*
 * Holds the signed-in user's profile as parsed from a server JSON object. fromJson copies scalar
 * fields with a default for each key, and it turns several id arrays into comma-joined strings
 * through generateStr. It rebuilds blackmelist from a comma string into bracketed tokens. Within
 * this class, fields are filled only by fromJson, and nothing here writes them back out. Parsing
 * runs inside one try block, so an exception partway leaves earlier fields updated and later ones
 * at their previous values.
 */
package com.belvivo.data;

import android.text.TextUtils;
import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInUserBean extends BaseDataBean implements Serializable {

    public int id;
    public int isNew;
    public int isInit;
    public String nickName;
    public String avatar;
    public String birthday;
    public int height;
    public int weight;
    public long serviceDate;
    public String interests;
    public String livecity;
    public String travelcity;
    public String intro;
    public String ethnicity;
    public String location;
    public int affection;
    public String discriptions;
    public String roleName;
    public String purpose;
    public String messagePassword;
    public String music;
    public String books;
    public String movie;
    public String others;
    public String food;
    public String occupation;
    public String blacklist = "";//黑名单
    public String reportMomentsList = "";//举报帖子列表
    /**
     * These list fields start as empty strings, so they are non-null before fromJson runs.
     * fromJson replaces them with comma-joined ids such as "12,34".
     */
    public String hideMomentsList = "";
    public String hideMomentsUserList = "";
    public String reportUserList = "";
    public String messageUser;
    public String userName;
    public String wantRole;
    public String professionalTypes;
    public String outLevel;
    /**
     * Holds bracketed tokens such as "[3][5]" rather than the comma form the other lists use, so
     * any lookup against it must match that format.
     */
    public String blackmelist = "";

    public void fromJson(JSONObject jsonObject) {
        try {
            id = JsonUtils.getInt(jsonObject, "id", 0);
            nickName = JsonUtils.getString(jsonObject, "nickName", "");
            isNew = JsonUtils.getInt(jsonObject, "isNew", 0);
            isInit = JsonUtils.getInt(jsonObject, "isInit", 0);
            avatar = JsonUtils.getString(jsonObject, "avatar", "");
            birthday = JsonUtils.getString(jsonObject, "birthday", "");
            // height, weight and affection default to -1 when absent, while the other ints default
            // to 0, so an absent value stays distinguishable from a real 0.
            height = JsonUtils.getInt(jsonObject, "height", -1);
            weight = JsonUtils.getInt(jsonObject, "weight", -1);
            serviceDate = JsonUtils.getLong(jsonObject, "serviceDate", 0L);
            interests = JsonUtils.getString(jsonObject, "interests", "");
            livecity = JsonUtils.getString(jsonObject, "livecity", "");
            travelcity = JsonUtils.getString(jsonObject, "travelcity", "");
            intro = JsonUtils.getString(jsonObject, "intro", "");
            ethnicity = JsonUtils.getString(jsonObject, "ethnicity", "");
            location = JsonUtils.getString(jsonObject, "location", "");
            affection = JsonUtils.getInt(jsonObject, "affection", -1);
            discriptions = JsonUtils.getString(jsonObject, "discriptions", "");
            roleName = JsonUtils.getString(jsonObject, "roleName", "");
            purpose = JsonUtils.getString(jsonObject, "purpose", "");
            messagePassword = JsonUtils.getString(jsonObject, "messagePassword", "");
            music = JsonUtils.getString(jsonObject, "music", "");
            books = JsonUtils.getString(jsonObject, "books", "");
            occupation = JsonUtils.getString(jsonObject, "occupation", "");
            others = JsonUtils.getString(jsonObject, "others", "");
            movie = JsonUtils.getString(jsonObject, "movie", "");
            food = JsonUtils.getString(jsonObject, "food", "");
            messageUser = JsonUtils.getString(jsonObject, "messageUser", "");
            blacklist = JsonUtils.getString(jsonObject, "blacklist", "");
            // Each array goes through generateStr, so an array with any entry that does not parse
            // as a long also yields "" for that field.
            reportUserList = generateStr(JsonUtils.getJSONArray(jsonObject, "reportUserList"));
            reportMomentsList = generateStr(JsonUtils.getJSONArray(jsonObject, "reportMomentsList"));
            hideMomentsList = generateStr(JsonUtils.getJSONArray(jsonObject, "hideMomentsList"));
            hideMomentsUserList = generateStr(JsonUtils.getJSONArray(jsonObject, "hideMomentsUserList"));
            userName = JsonUtils.getString(jsonObject, "userName", "");
            wantRole = JsonUtils.getString(jsonObject, "wantRole", "");
            professionalTypes = JsonUtils.getString(jsonObject, "professionalTypes", "");
            outLevel = JsonUtils.getString(jsonObject, "outLevel", "");
            // Turns a comma list into bracketed tokens, so "3,5" becomes "[3][5]". When the value
            // is empty, blackmelist is not assigned and keeps its previous value, which starts as
            // "".
            String temp = JsonUtils.getString(jsonObject, "blackmelist", "");
            if(!TextUtils.isEmpty(temp)){
                String[] sArray=temp.split(",");
                StringBuilder sb =new StringBuilder();
                for (int i =0;i<sArray.length;i++){
                    sb.append("[" + sArray[i] + "]");
                }
                blackmelist = sb.toString();
            }
        } catch (Exception ex) {

            if (ex.getMessage() != null) {
                Log.e(CommentBean.class.getName(), ex.getMessage());
            }
        }

    }

    // Joins the array's ids with commas; returns "" if the array is missing or malformed
    private String generateStr(JSONArray jsonArray) {
        StringBuilder sb = new StringBuilder();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned into text and parsed as a long, so 7 and "7" both give 7
                // while "abc" throws and the whole result becomes "". The trailing comma is
                // removed below, so [12, 34] gives "12,34".
                sb.append(Long.parseLong("" + jsonArray.get(i)) + ",");
            }
            // Skipped for an empty array, so the result is "" and nothing is deleted from an empty
            // builder.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }
}
