/*
 * Parses a hot topic list: after the base parse, and unless result is "0", the whole root object
 * goes to HotTopicListBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.HotTopicListBean;

import org.json.JSONObject;

public class HotTopicListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        HotTopicListBean topicListBean = new HotTopicListBean();
        super.parse(content, topicListBean);
        //未成功直接返回result进行处理
        if (topicListBean.result.equals("0"))
        {
            return topicListBean;
        }
        JSONObject obj = new JSONObject(content);
        // The root object, not "data", is passed, so fromJson locates the payload itself.
        topicListBean.fromJson(obj);
        return topicListBean;
    }

}
