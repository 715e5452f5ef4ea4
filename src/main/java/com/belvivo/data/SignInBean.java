/*
 * Holds a sign-in response: the key, the user, and the account ids bound to the login. fromJson
 * hands the "user" object to the preallocated userBean, then reads the optional "auth" object for
 * the linked accounts.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SignInBean extends BaseDataBean implements Serializable{
    public String key;
    public String cell;
    public String sina;
    public String fb;
    public String wx;
    /**
     * Created eagerly, so the field is not null even if parsing fails before the user is read.
     */
    public SignInUserBean userBean = new SignInUserBean();

    public void fromJson(JSONObject obj){
        try {
            key=JsonUtils.getString(obj,"key","");
            userBean.fromJson(JsonUtils.getJSONObject(obj,"user"));
            JSONObject objAuth=JsonUtils.getJSONObject(obj,"auth");
            // Without "auth", cell, wx, fb and sina stay null rather than empty.
            if(objAuth!=null) {
                // Hyphens become spaces, e.g. "12-345" turns into "12 345".
                cell = JsonUtils.getString(objAuth, "cell", "").replace("-", " ");
                wx = JsonUtils.getString(objAuth, "wx", "");
                fb = JsonUtils.getString(objAuth, "fb", "");
                sina = JsonUtils.getString(objAuth, "sina", "");
            }
            
        } catch (Exception e) {
            if (e.getMessage()!=null) {
                Log.e(CommentBean.class.getName(), e.getMessage());
            }

        }
    }
}
