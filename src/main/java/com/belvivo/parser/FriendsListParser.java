/*
 * Builds a FriendsListBean: the base parse sets the shared fields, and for any result other than
 * "0" the response's "data" object is passed to the bean's fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.FriendsListBean;

import org.json.JSONObject;

public class FriendsListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        FriendsListBean friendsListBean = new FriendsListBean();
        super.parse(content, friendsListBean);
        //未成功直接返回result进行处理
        if (friendsListBean.result.equals("0"))
        {
            return friendsListBean;
        }

        JSONObject obj = new JSONObject(content);
        JSONObject data=JsonUtils.getJSONObject(obj,"data");

        // Field mapping for friends lives in FriendsListBean.fromJson; this parser only selects
        // "data".
        friendsListBean.fromJson(data);

        return friendsListBean;
    }

}
