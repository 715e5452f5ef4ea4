/*
 * Parses the outcome of a like action. The base parse runs first, and the "data" object is read
 * into the bean only when result is not "0".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.LikeResultBean;

import org.json.JSONObject;

public class LikeResultParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception {
        LikeResultBean likeResultBean = new LikeResultBean();
        super.parse(content, likeResultBean);
        //未成功直接返回result进行处理
        if (!likeResultBean.result.equals("0"))
        {
            JSONObject obj = new JSONObject(content);
            JSONObject dataJson=JsonUtils.getJSONObject(obj,"data");
            likeResultBean.fromJson(dataJson);
        }
        return likeResultBean;
    }

}
