/*
 * Collects the ads meant for live rooms. After the base parse, and unless result is "0", it reads
 * the "map_list" array under "data" and turns each element into an AdBean. Only beans whose
 * advertLocation is "live" are kept in adlist.
 */
package com.belvivo.parser;

import com.belvivo.data.AdBean;
import com.belvivo.data.AdListBean;
import com.belvivo.data.BaseDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomsAdParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        AdListBean listBean=new AdListBean();
        super.parse(content, listBean);
        //未成功直接返回result进行处理
        if(listBean.result.equals("0"))
        {
            return listBean;
        }
        JSONObject obj = new JSONObject(content);
        JSONObject dataObj=JsonUtils.getJSONObject(obj,"data");
        JSONArray objectArray = JsonUtils. getJSONArray(dataObj, "map_list");
        int length = objectArray.length();
        for (int i = 0; i < length; i++)
        {
            AdBean adBean = new AdBean();
            // The element must be fully parsed by fromJson before the filter below, because the
            // test reads advertLocation from it.
            JSONObject tempobj = objectArray.getJSONObject(i);
            adBean.fromJson(tempobj);
            // The constant is on the left, so a null advertLocation simply drops the entry. For
            // map_list entries located "live", "friend" and "live", two ads end up in adlist.
            if("live".equals(adBean.advertLocation))
            {
                listBean.adlist.add(adBean);
            }
        }
        return listBean;
    }

}
