/*
 * Fills a BlockBean from user fields found at the top level of the response, not under "data".
 * This happens after the base parse and only when result is not "0".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.BlockBean;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONObject;

public class BlockBeanForMomentsParser extends BaseParser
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

        if(null != obj)
        {
            // Integer.valueOf throws NumberFormatException if the stored "id" string is not an
            // integer.
            topicBean.myUserId= Integer.valueOf(ShareFileUtils.getString("id", "-1"));
            // The keys are looked up on the root object, which suits responses that do not wrap
            // the user in "data"; BlockBeanParser reads the same keys from "data".
            topicBean.userIntro=JsonUtils.getString(obj,"userIntro","");
            topicBean.userId=JsonUtils.getInt(obj,"userId",0);
            topicBean.userName=JsonUtils.getString(obj,"userName","");
            topicBean.userAvatar=JsonUtils.getString(obj,"userAvatar","");
        }
        return topicBean;
    }
}
