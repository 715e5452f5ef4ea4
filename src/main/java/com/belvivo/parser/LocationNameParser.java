/*
 * Parses a location name response: after the base parse, and unless result is "0", the whole root
 * object goes to LocationNameBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.LocationNameBean;

import org.json.JSONObject;

public class LocationNameParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        LocationNameBean locationNameBean = new LocationNameBean();
        super.parse(content, locationNameBean);
        //未成功直接返回result进行处理
        if (locationNameBean.result.equals("0"))
        {
            return locationNameBean;
        }
        JSONObject obj = new JSONObject(content);
        // The root object, not "data", is passed, so fromJson must locate the name fields itself.
        locationNameBean.fromJson(obj);

        return locationNameBean;
    }

}
