// Stand-in for the Qupai SDK's font manager (closed SDK).
package com.duanqu.qupai.editor;

import android.graphics.Typeface;

public interface FontManager {

    /**
     * @return the typeface of a downloaded font, or null
     */
    Typeface getTypefaceByFont(long id);
}
