/*
 * Parses a moments check response: after the base parse, and unless result is "0", the whole root
 * object goes to MomentsCheckBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MomentsCheckBean;

import org.json.JSONObject;

public class MomentsCheckParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        MomentsCheckBean momentsCheckBean = new MomentsCheckBean();
        super.parse(content, momentsCheckBean);
        //未成功直接返回result进行处理
        if (momentsCheckBean.result.equals("0"))
        {
            return momentsCheckBean;
        }
        JSONObject obj = new JSONObject(content);
        // The root object is passed, so fromJson finds the check fields itself.
        momentsCheckBean.fromJson(obj);
        return momentsCheckBean;
    }

}
