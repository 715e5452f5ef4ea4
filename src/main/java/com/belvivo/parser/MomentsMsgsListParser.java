/*
 * Parses a list of moments messages: after the base parse, and unless result is "0", the whole
 * root object goes to MomentsMsgsListBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MomentsMsgsListBean;

import org.json.JSONObject;

public class MomentsMsgsListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        MomentsMsgsListBean momentsMsgListBean = new MomentsMsgsListBean();
        super.parse(content, momentsMsgListBean);
        //未成功直接返回result进行处理
        if (momentsMsgListBean.result.equals("0"))
        {
            return momentsMsgListBean;
        }
        JSONObject obj = new JSONObject(content);
        // The root object is passed, so locating and building the message entries is left entirely
        // to fromJson.
        momentsMsgListBean.fromJson(obj);

        return momentsMsgListBean;
    }

}
