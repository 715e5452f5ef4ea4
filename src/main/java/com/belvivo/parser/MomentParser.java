/*
 * Parses a single moment into a MomentsBean: after the base parse, and unless result is "0", the
 * whole root object goes to fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MomentsBean;

import org.json.JSONObject;

public class MomentParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        MomentsBean moment = new MomentsBean();

        super.parse(content, moment);
        //未成功直接返回result进行处理
        if (moment.result.equals("0"))
        {
            return moment;
        }
        JSONObject obj = new JSONObject(content);
        // fromJson gets the root object, so it locates the moment's fields itself.
        moment.fromJson(obj);
        return moment;
    }
}
