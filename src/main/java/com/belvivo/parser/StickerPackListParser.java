/*
 * Converts a sticker pack list response into a StickerPackListBean: BaseParser sets the shared
 * fields, and when result is not "0" the "data" object is passed to the bean's fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.StickerPackListBean;

import org.json.JSONObject;

public class StickerPackListParser extends BaseParser {
    @Override
    public BaseDataBean parse(String dataStr) throws Exception {
        StickerPackListBean stickerListBean = new StickerPackListBean();
        super.parse(dataStr, stickerListBean);
        if (!stickerListBean.result.equals("0")) {
            JSONObject jsonObject = new JSONObject(dataStr);
            JSONObject subObj = JsonUtils.getJSONObject(jsonObject, "data");
            // The list is built by StickerPackListBean itself, so a change in the list's shape
            // belongs in that bean, not in this parser.
            stickerListBean.fromJson(subObj);
        }
        return stickerListBean;
    }
}
