/*
 * Holds the server's description of an uploaded file: uuid, URL, type, size as a long, and pixel
 * width and height.
 */
package com.belvivo.data;

import com.belvivo.parser.JsonUtils;

import org.json.JSONObject;

public class UploadFileBean extends BaseDataBean {

    public String uuid;
    public String fileUrl;
    public String file_type;
    public long fileSize;
    public int width;
    public int height;

    /**
     * Any exception is swallowed without logging. Fields read before it keep their new values and
     * the rest keep their old ones.
     */
    public void fromJson(JSONObject tempobj) {
        try {
            uuid = JsonUtils.getString(tempobj, "uuid", "");
            fileUrl = JsonUtils.getString(tempobj, "fileUrl", "");
            file_type = JsonUtils.getString(tempobj, "file_type", "");
            fileSize = JsonUtils.getLong(tempobj, "fileSize", 0L);
            width = JsonUtils.getInt(tempobj, "width", 0);
            height = JsonUtils.getInt(tempobj, "height", 0);
        } catch (Exception e) {
        }
    }
}
