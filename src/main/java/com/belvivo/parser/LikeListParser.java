/*
 * Parses a like list response: after the base parse, and for any result other than "0", the "data"
 * object is handed to LikeListBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.LikeListBean;

import org.json.JSONObject;

public class LikeListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        LikeListBean likeListBean = new LikeListBean();
        super.parse(content, likeListBean);
        //未成功直接返回result进行处理
        if (likeListBean.result.equals("0"))
        {
            return likeListBean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject dataJson=JsonUtils.getJSONObject(obj,"data");
        // The list entries are built in LikeListBean.fromJson; this parser only selects "data".
        likeListBean.fromJson(dataJson);
        return likeListBean;
    }

}
