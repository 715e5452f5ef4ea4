/*
 * Parses one topic into a TopicBean: after the base parse, and unless result is "0", the whole
 * root object goes to TopicBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.TopicBean;

import org.json.JSONObject;

public class HotTopicParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        TopicBean topicBean = new TopicBean();
        super.parse(content, topicBean);
        //未成功直接返回result进行处理
        if (topicBean.result.equals("0"))
        {
            return topicBean;
        }
        JSONObject obj = new JSONObject(content);
        // fromJson receives the root object, so it must locate the topic fields itself.
        topicBean.fromJson(obj);

        return topicBean;
    }

}
