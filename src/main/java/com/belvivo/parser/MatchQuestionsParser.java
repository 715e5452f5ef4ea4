/*
 * Parses match questions into a MatchQuestionBean: after the base parse, and unless result is "0",
 * the "data" object goes to the bean's fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.MatchQuestionBean;

import org.json.JSONObject;

public class MatchQuestionsParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        MatchQuestionBean matchListBean= new MatchQuestionBean();
        super.parse(content, matchListBean);
        //未成功直接返回result进行处理
        if (matchListBean.result.equals("0"))
        {
            return matchListBean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject data=JsonUtils.getJSONObject(obj,"data");

        // The questions are read in MatchQuestionBean.fromJson; this parser only chooses which
        // object to hand over.
        matchListBean.fromJson(data);
        return matchListBean;
    }

}
