package com.belvivo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * 解压服务器下发的 gzip 数据
 */
public class ZIPUtils {

    /**
     * gunzips data and reads it as UTF-8 text, bufferSize bytes at a time. Returns null when the
     * data is missing or is not valid gzip.
     */
    public static String unZipByteToString(byte[] data, int bufferSize) {
        // Empty data is not valid gzip, so it also ends in the catch and returns null.
        if (data == null) {
            return null;
        }
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data), bufferSize);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferSize];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The text is decoded once at the end, so a multi-byte character split across two
            // reads still comes out whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    // A close failure is ignored because the result has already been decided.
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
