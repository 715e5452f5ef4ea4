package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 解析器基类：子类先调用 parse(json, bean) 取得 result/errcode/errdesc/errdesc_en，再读自己的数据
 */
public abstract class BaseParser implements Serializable {

    public abstract BaseDataBean parse(String json) throws Exception;

    public void parse(String json, BaseDataBean bean) throws Exception {
        JSONObject jobj = new JSONObject(json);
        bean.result = JsonUtils.getString(jobj, "result", "");
        bean.errcode = JsonUtils.getString(jobj, "errcode", "");
        bean.errdesc = JsonUtils.getString(jobj, "errdesc", "");
        bean.errdesc_en = JsonUtils.getString(jobj, "errdesc_en", "");
    }
}
