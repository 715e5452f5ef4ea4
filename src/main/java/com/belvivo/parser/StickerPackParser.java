/*
 * Converts a single sticker pack response into a StickerPackBean: the shared fields are parsed
 * first, then, when result is not "0", the bean reads its own fields from "data".
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.StickerPackBean;

import org.json.JSONObject;

public class StickerPackParser extends BaseParser {
    @Override
    public BaseDataBean parse(String dataStr) throws Exception {
        StickerPackBean stickerPackBean = new StickerPackBean();
        super.parse(dataStr, stickerPackBean);
        if (!stickerPackBean.result.equals("0")) {
            JSONObject jsonObject = new JSONObject(dataStr);
            JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
            // This parser only unwraps "data"; each pack field's name and default are chosen in
            // StickerPackBean.fromJson.
            stickerPackBean.fromJson(subObj);
        }
        return stickerPackBean;
    }
}
