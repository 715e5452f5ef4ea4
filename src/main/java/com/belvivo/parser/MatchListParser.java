/*
 * Parses a match list: after the base parse, and for any result other than "0", the response's
 * "data" object is passed to MatchListBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MatchListBean;

import org.json.JSONObject;

/** 匹配Bean 数据解析 */
public class MatchListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        MatchListBean matchListBean= new MatchListBean();
        super.parse(content, matchListBean);
        //未成功直接返回result进行处理
        if (matchListBean.result.equals("0"))
        {
            return matchListBean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject data=JsonUtils.getJSONObject(obj,"data");
        // All match fields are mapped inside MatchListBean.fromJson; this parser only selects
        // "data".
        matchListBean.fromJson(data);

        return matchListBean;
    }

}
