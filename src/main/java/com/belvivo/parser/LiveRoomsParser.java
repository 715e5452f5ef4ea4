/*
 * Parses the live rooms list. After the base parse, and only when result is not "0", the "data"
 * object is read into a LiveRoomsBean through its fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.LiveRoomsBean;

import org.json.JSONObject;

public class LiveRoomsParser extends BaseParser {

    public LiveRoomsParser(){}

    @Override
    public BaseDataBean parse(String content) throws Exception {
        LiveRoomsBean liveRoomsBean = new LiveRoomsBean();
        super.parse(content, liveRoomsBean);
        //未成功直接返回result进行处理
        if (!liveRoomsBean.result.equals("0"))
        {
            JSONObject obj = new JSONObject(content);
            JSONObject dataJson=JsonUtils.getJSONObject(obj,"data");
            liveRoomsBean.fromJson(dataJson);
        }
        return liveRoomsBean;
    }
}
