/*
 * Builds a BlackListBean by running the base parse. Unless result is "0", it then passes the
 * response's "data" object to the bean's own fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.BlackListBean;

import org.json.JSONObject;

public class BlackListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        BlackListBean blackListBean= new BlackListBean();
        super.parse(content, blackListBean);
        //未成功直接返回result进行处理
        if (blackListBean.result.equals("0"))
        {
            return blackListBean;
        }

        JSONObject obj = new JSONObject(content);
        JSONObject dataJsonObject=JsonUtils.getJSONObject(obj,"data");
        // BlockListParser walks its user array itself, but here all payload mapping is left to
        // BlackListBean.fromJson.
        blackListBean.fromJson(dataJsonObject);
        return blackListBean;
    }

}
