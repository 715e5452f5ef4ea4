/*
 * Parses a moments list: after the base parse, and unless result is "0", the whole root object
 * goes to MomentsListBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MomentsListBean;

import org.json.JSONObject;

public class MomentsListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        MomentsListBean momentsListBean = new MomentsListBean();
        super.parse(content, momentsListBean);
        //未成功直接返回result进行处理
        if (momentsListBean.result.equals("0"))
        {
            return momentsListBean;
        }
        JSONObject obj = new JSONObject(content);
        // fromJson receives the root rather than "data", so it locates the list itself.
        momentsListBean.fromJson(obj);
        return momentsListBean;
    }

}
