// Stand-in for the Qupai SDK's typeface cache (closed SDK): loads "fonts/<name>.ttf" from the app
// assets once per name; a missing font gives the default typeface.
package com.duanqu.qupai.android.graphics;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    private TypefaceCache() {
    }

    public static synchronized Typeface load(Context context, String fontName) {
        Typeface typeface = cache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            } catch (RuntimeException e) {
                typeface = null;
            }
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
            cache.put(fontName, typeface);
        }
        return typeface;
    }
}
