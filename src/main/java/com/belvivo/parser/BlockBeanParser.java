/*
 * Fills a BlockBean from the "data" object of a response after the base parse. Result "0" or a
 * missing "data" object returns the bean with only the base fields set.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.BlockBean;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONObject;

public class BlockBeanParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        BlockBean topicBean = new BlockBean();
        super.parse(content, topicBean);
        //未成功直接返回result进行处理
        if (topicBean.result.equals("0"))
        {
            return topicBean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject data=JsonUtils.getJSONObject(obj,"data");

        // Without "data", none of the user fields below, myUserId included, are assigned.
        if(null != data)
        {
            // The stored "id" string goes through Integer.valueOf, so a non-numeric value throws
            // NumberFormatException out of parse.
            topicBean.myUserId= Integer.valueOf(ShareFileUtils.getString("id", "-1"));
            topicBean.userIntro=JsonUtils.getString(data,"userIntro","");
            topicBean.userId=JsonUtils.getInt(data,"userId",0);
            topicBean.userName=JsonUtils.getString(data,"userName","");
            topicBean.userAvatar=JsonUtils.getString(data,"userAvatar","");
        }
        return topicBean;
    }

}
