// Stand-in for the Qupai SDK's typeface setting (closed SDK): a typeface and a bold flag.
package com.duanqu.qupai.stage;

import android.graphics.Typeface;

public class TypefaceConfig {

    public final Typeface typeface;
    public final boolean bold;

    public TypefaceConfig() {
        this(Typeface.DEFAULT, false);
    }

    public TypefaceConfig(Typeface typeface, boolean bold) {
        this.typeface = typeface;
        this.bold = bold;
    }
}
