/*
 * Parses a like count response: after the base parse, and for any result other than "0", the
 * "data" object is handed to LikeCountBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.LikeCountBean;

import org.json.JSONObject;

public class LikeCountParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        LikeCountBean likeCountBean = new LikeCountBean();
        super.parse(content, likeCountBean);
        //未成功直接返回result进行处理
        if (likeCountBean.result.equals("0"))
        {
            return likeCountBean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject dataJson=JsonUtils.getJSONObject(obj,"data");

        // The count itself is extracted in LikeCountBean.fromJson; this parser only selects
        // "data".
        likeCountBean.fromJson(dataJson);
        return likeCountBean;
    }

}
