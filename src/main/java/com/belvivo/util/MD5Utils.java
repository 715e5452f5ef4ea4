/*
 * MD5 digests for strings, file contents, sorted request parameters and sticker packs, all as
 * lowercase hex built by toHex. Strings are hashed as UTF-8 through md5, which the other signing
 * methods call after building their own input string. generateSignature sorts a copy of the
 * parameters by name before joining them, and signStickerPack joins fixed fields with '|'.
 */
package com.belvivo.util;

import com.belvivo.data.StickerPackBean;

import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * MD5 摘要：密码、上传文件、请求签名、贴纸包签名
 */
public class MD5Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; null is treated as "".
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Null is hashed as "", so md5(null) equals md5("").
            return toHex(digest.digest((text == null ? "" : text).getBytes(UTF_8)));
        } catch (Exception e) {
            // MD5 must exist on every Java platform, so this is not expected; it is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lowercase hex MD5 of the file contents, or "" when the file cannot be read.
     */
    public static String calculateMD5(File file) {
        InputStream in = null;
        try {
            // The file is streamed in 8 KB chunks, so memory use does not grow with file size.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 请求签名：参数按名字排序，拼成 name=value&name=value 后取 MD5。The list itself is not
     * reordered.
     */
    public static String generateSignature(List<BasicNameValuePair> params) {
        List<BasicNameValuePair> sorted = new ArrayList<BasicNameValuePair>();
        // Null or empty params give the MD5 of an empty string.
        if (params != null) {
            sorted.addAll(params);
        }
        Collections.sort(sorted, new Comparator<BasicNameValuePair>() {
            @Override
            public int compare(BasicNameValuePair a, BasicNameValuePair b) {
                // String.compareTo is case-sensitive and goes by character code, so "Zeta" sorts
                // before "alpha"; the sort is stable, so duplicate names keep their order.
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair pair : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // [(b,2),(a,1)] becomes "a=1&b=2"; a null value gives "a=".
            sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
        }
        return md5(sb.toString());
    }

    /**
     * 贴纸包签名：only the fields that are saved with the pack (getContentValues) and read back by
     * fromCursor take part, so the sign of a stored pack can be recomputed from the row. null
     * counts as "".
     */
    public static String signStickerPack(StickerPackBean pack) {
        StringBuilder sb = new StringBuilder();
        // The field order and the '|' separators are fixed, and changing them changes every stored
        // sign; id 5 with title "Cat" and all else null gives "5|Cat||||||".
        sb.append(pack.id)
                .append('|').append(nonNull(pack.title))
                .append('|').append(nonNull(pack.icon))
                .append('|').append(nonNull(pack.cover))
                .append('|').append(nonNull(pack.bgImg))
                .append('|').append(nonNull(pack.summary))
                .append('|').append(nonNull(pack.thumbnail))
                .append('|').append(nonNull(pack.price));
        return md5(sb.toString());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first; the 0xf masks drop the sign, so
            // byte -1 becomes "ff" and 10 becomes "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
