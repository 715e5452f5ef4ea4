/*
 * Base response bean with result and error fields; fromJson here does nothing, leaving every field
 * an empty string.
 */
package com.belvivo.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 所有接口返回数据的基类：result=1 表示业务成功，其余为业务错误，errcode/errdesc 说明原因
 */
public class BaseDataBean implements Serializable {

    public String result = "";

    public String errcode = "";

    public String errdesc = "";

    public String errdesc_en = "";

    public void fromJson(JSONObject obj) {
    }
}
