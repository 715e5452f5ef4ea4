/*
 * Reads the outcome of a hidden love request from "data" into a HiddenLoveBean. The parser copies
 * three string fields, and only after the base parse has returned a result other than "0".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.HiddenLoveBean;

import org.json.JSONObject;

public class HiddenLoveParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        HiddenLoveBean bean= new HiddenLoveBean();
        super.parse(content, bean);
        //未成功直接返回result进行处理
        if (bean.result.equals("0"))
        {
            return bean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject dataJsonObject= JsonUtils.getJSONObject(obj,"data");
        // All three values are read with getString with "" passed as the fallback, so userId and
        // receivedId stay strings here rather than ints as in the block parsers.
        bean.HiddenLoveSuccess=JsonUtils.getString(dataJsonObject,"HiddenLoveSuccess","");
        bean.userId= JsonUtils.getString(dataJsonObject,"userId","");
        bean.receivedId= JsonUtils.getString(dataJsonObject,"receivedId","");
        return bean;
    }
}
