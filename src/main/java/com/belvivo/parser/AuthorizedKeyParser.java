/*
 * Fills a single AuthorizedKeyBean from the response's "data" object once the base parse has run.
 * The user fields stay at their initial values when result is "0" or when "data" is absent.
 */
package com.belvivo.parser;

import com.belvivo.data.AuthorizedKeyBean;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONObject;

public class AuthorizedKeyParser extends BaseParser
{
    @Override
    public AuthorizedKeyBean parse(String content) throws Exception
    {
        AuthorizedKeyBean topicBean = new AuthorizedKeyBean();
        super.parse(content, topicBean);
        //未成功直接返回result进行处理
        if (topicBean.result.equals("0"))
        {
            return topicBean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject data=JsonUtils.getJSONObject(obj,"data");

        // When no "data" object comes back, this guard still lets the bean return with the base
        // fields set.
        if(null != data)
        {
            // The current user's id is attached only inside this branch, so it too is left unset
            // without "data".
            topicBean.myUserId= Integer.valueOf(ShareFileUtils.getString("id", "-1"));
            topicBean.userIntro=JsonUtils.getString(data,"userIntro","");
            topicBean.userId=JsonUtils.getInt(data,"userId",0);
            topicBean.userName=JsonUtils.getString(data,"userName","");
            topicBean.userAvatar=JsonUtils.getString(data,"userAvatar","");
        }
        return topicBean;
    }
}
