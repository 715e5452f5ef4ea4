/*
 * Parses the same fields as its parent, then copies the parent's userId into id.
 */
package com.belvivo.data;

import org.json.JSONObject;

/**
 * 谁看过我/我看过谁 列表中的一项，id 为对方的用户ID
 */
public class WhoSeenMeBean extends TopicFollowerBean {

    public int id;

    @Override
    public void fromJson(JSONObject tempobj) {
        super.fromJson(tempobj);
        id = userId;
    }
}
