/*
 * Parses one live room. After the base parse, and only when result is not "0", the "data" object
 * is read into a LiveRoomBean.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.LiveRoomBean;

import org.json.JSONObject;

public class LiveRoomParser extends BaseParser {

    public LiveRoomParser(){}

    @Override
    public BaseDataBean parse(String content) throws Exception {
        LiveRoomBean liveRoomBean = new LiveRoomBean();
        super.parse(content, liveRoomBean);
        //未成功直接返回result进行处理
        if (!liveRoomBean.result.equals("0"))
        {
            JSONObject obj = new JSONObject(content);
            JSONObject data=JsonUtils.getJSONObject(obj,"data");
            liveRoomBean.fromJson(data);
        }
        return liveRoomBean;
    }
}
