/*
 * Fills a TopicListBean from a topic list response by letting BaseParser set the shared fields,
 * then, when result is not "0", passing the full root object to the bean.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.TopicListBean;

import org.json.JSONObject;

public class TopicListParser extends BaseParser {

    @Override
    public BaseDataBean parse(String dataStr) throws Exception {
        TopicListBean topicListBean = new TopicListBean();
        super.parse(dataStr, topicListBean);
        if (!topicListBean.result.equals("0")) {
            JSONObject jsonObject = new JSONObject(dataStr);
            // No "data" unwrapping happens here; TopicListBean.fromJson receives the top-level
            // object.
            topicListBean.fromJson(jsonObject);
        }
        return topicListBean;
    }

}
