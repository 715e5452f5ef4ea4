/*
 * Parses a basic info response: the base parse sets the shared fields, and for any result other
 * than "0" the "data" object goes whole to BasicInfoBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.BasicInfoBean;

import org.json.JSONObject;

public class BasicInfoParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        BasicInfoBean basicInfoBean = new BasicInfoBean();
        super.parse(content, basicInfoBean);
        //未成功直接返回result进行处理
        if (basicInfoBean.result.equals("0"))
        {
            return basicInfoBean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject data=JsonUtils.getJSONObject(obj,"data");

        // This parser only selects "data"; the mapping of individual fields lives in
        // BasicInfoBean.fromJson.
        basicInfoBean.fromJson(data);
        return basicInfoBean;
    }

}
