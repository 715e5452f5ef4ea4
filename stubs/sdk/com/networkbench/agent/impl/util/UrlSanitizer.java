// Stand-in for the Tingyun APM agent (closed, records nothing): drops the query and fragment of a
// URL; null for an empty or schemeless URL.
package com.networkbench.agent.impl.util;

public class UrlSanitizer {

    private UrlSanitizer() {
    }

    public static String sanitize(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        int cut = s.length();
        int q = s.indexOf('?');
        int h = s.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        if (h >= 0 && h < cut) {
            cut = h;
        }
        s = s.substring(0, cut);
        if (s.length() == 0 || s.indexOf("://") <= 0) {
            return null;
        }
        return s;
    }
}
