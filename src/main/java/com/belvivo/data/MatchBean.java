/*
 * Carries one matched user's profile and moves it among three forms: fromJson reads a server
 * object, getContentValues writes a database row, and fromCursor reads that row back. The JSON
 * side flattens the "picList" array of objects into a comma-joined string of picUrl values and
 * fills commonTags from "topicList". The database side covers fourteen columns. Avatar, isGuide,
 * commonTags and movie never reach the row, so a bean rebuilt by fromCursor lacks them.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchBean extends BaseDataBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public long               userId;
    
    public Boolean            isGuide          = false;
    
    public String             birthday;
    
    public String             intro;
    
    public String             horoscope;

    public String             nickName;
    
    public String             avatar;
    
    /**
     * Kept as one comma-separated string so it fits a single text column. For example, pictures
     * "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
     */
    public String             picList;
    
    public int                weight;
    
    public int                height;
    
    public int                age;
    
    public String             professionalTypes;
    
    public String             purpose;
    
    public String             bgimg;
    
    /**
     * Only the database path sets this field; fromJson leaves it at 0.
     */
    public int                isRollback = 0;
    
    /**
     * Filled only by fromJson, which appends without clearing, so parsing twice into one bean
     * duplicates the tags.
     */
    public List<BaseTagBean>  commonTags = new ArrayList<BaseTagBean>();
    
    public int                matchCount;
    
    public String             movie;
    
    /**
     * Expects a cursor already positioned on a row that has the columns written by
     * getContentValues, and does not move it. The column names here must match getContentValues
     * exactly.
     */
    public void fromCursor(Cursor cursor) {
        
        int userIdIndex = cursor.getColumnIndex("userId");
        userId = cursor.getLong(userIdIndex);
        
        int weightIndex = cursor.getColumnIndex("weight");
        weight = cursor.getInt(weightIndex);
        
        int heightIndex = cursor.getColumnIndex("height");
        height = cursor.getInt(heightIndex);
        
        int ageIndex = cursor.getColumnIndex("age");
        age = cursor.getInt(ageIndex);
        
        int matchCountIndex = cursor.getColumnIndex("matchCount");
        matchCount = cursor.getInt(matchCountIndex);
        
        int birthdayIndex = cursor.getColumnIndex("birthday");
        birthday = cursor.getString(birthdayIndex);
        
        int introIndex = cursor.getColumnIndex("intro");
        intro = cursor.getString(introIndex);
        
        int horoscopeIndex = cursor.getColumnIndex("horoscope");
        horoscope = cursor.getString(horoscopeIndex);
        
        int nickNameIndex = cursor.getColumnIndex("nickName");
        nickName = cursor.getString(nickNameIndex);
        
        int picListIndex = cursor.getColumnIndex("picList");
        picList = cursor.getString(picListIndex);
        
        int pfIndex = cursor.getColumnIndex("professionalTypes");
        professionalTypes = cursor.getString(pfIndex);
        
        int purposeIndex = cursor.getColumnIndex("purpose");
        purpose = cursor.getString(purposeIndex);
        
        int bgimgIndex = cursor.getColumnIndex("bgimg");
        bgimg = cursor.getString(bgimgIndex);
        
        int isRollbackIndex = cursor.getColumnIndex("isRollback");
        isRollback = cursor.getInt(isRollbackIndex);
    }
    
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("weight", weight);
        cv.put("height", height);
        cv.put("age", age);
        cv.put("matchCount", matchCount);
        cv.put("birthday", birthday);
        cv.put("intro", intro);
        cv.put("horoscope", horoscope);
        cv.put("nickName", nickName);
        cv.put("picList", picList);
        cv.put("professionalTypes", professionalTypes);
        cv.put("purpose", purpose);
        cv.put("bgimg", bgimg);
        cv.put("isRollback", isRollback);
        return cv;
    }
    
    public void fromJson(JSONObject tempobj) {
        try {
            // Each read passes a fallback: 0 for numbers and an empty string for text.
            userId = JsonUtils.getInt(tempobj, "userId", 0);
            age = JsonUtils.getInt(tempobj, "age", 0);
            weight = JsonUtils.getInt(tempobj, "weight", 0);
            height = JsonUtils.getInt(tempobj, "height", 0);
            matchCount = JsonUtils.getInt(tempobj, "matchCount", 0);
            
            nickName = JsonUtils.getString(tempobj, "nickName", "");
            birthday = JsonUtils.getString(tempobj, "birthday", "");
            horoscope = JsonUtils.getString(tempobj, "horoscope", "");
            intro = JsonUtils.getString(tempobj, "intro", "");
            professionalTypes = JsonUtils.getString(tempobj, "professionalTypes", "");
            purpose = JsonUtils.getString(tempobj, "purpose", "");
            bgimg = JsonUtils.getString(tempobj, "bgimg", "");
            avatar = JsonUtils.getString(tempobj, "avatar", "");
            
            // JSONObject.getJSONArray throws JSONException when "picList" is absent. The catch
            // then skips both the picture string and the tag list, leaving picList unset and
            // commonTags empty.
            JSONArray picArr = tempobj.getJSONArray("picList");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < picArr.length(); i++) {
                // An entry without picUrl adds the empty fallback, which produces adjacent commas
                // such as "u1,,u3".
                sb.append(JsonUtils.getString(picArr.getJSONObject(i), "picUrl", "")).append(",");
            }
            // Removes the trailing comma that the loop adds after every URL. For example, u1 and
            // u2 build "u1,u2," and then "u1,u2". An empty array leaves sb empty, so picList
            // becomes "".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            picList = sb.toString();
            
            // load common tags from topicList
            JSONArray jsonArray = JsonUtils.getJSONArray(tempobj, "topicList");
            // Tags are appended in array order. A failure partway through keeps the tags parsed
            // before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                BaseTagBean tag = new BaseTagBean();
                tag.fromJson(jsonArray.getJSONObject(i));
                commonTags.add(tag);
            }
            
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(MatchBean.class.getName(), e.getMessage());
            }
        }
    }
    
}
