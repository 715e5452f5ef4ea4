/*
 * Replaces emoji codes in text with inline images for display. Each instance carries an image size
 * in dp, and all sizes share one static code-to-drawable map, which getExpressionString fills on
 * first use through getFileText. Each matching code that the map knows becomes an ImageSpan over
 * exactly its characters.
 */
package com.belvivo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.belvivo.TheLConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字中的表情代码转成图片：codes "[emoji_01]".."[emoji_06]" stand for the six moment emoji, shown
 * with TheLConstants.emojiImagsSmall in the same order. Unknown codes stay as text.
 */
public class EmojiUtils {

    /**
     * 表情图片的默认边长（dp）
     */
    public static final int DEFAULT_SIZE = 20;

    /**
     * Matches "[emoji_" plus exactly two digits plus "]"; "[emoji_07]" matches but has no map
     * entry, so it stays as text.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[emoji_\\d{2}\\]");

    /**
     * code -> drawable id; filled once by getFileText and shared by all sizes.
     */
    private static final Map<String, Integer> emojiMap = new HashMap<String, Integer>();

    private static EmojiUtils instance;

    private final int size;

    private EmojiUtils(int size) {
        this.size = size;
    }

    /**
     * @param size edge length of the emoji images in dp
     */
    public static synchronized EmojiUtils getInstace(int size) {
        // Only one instance is cached, so asking for a different size replaces it, and alternating
        // between two sizes creates a new object each time.
        if (instance == null || instance.size != size) {
            instance = new EmojiUtils(size);
        }
        return instance;
    }

    /**
     * 载入表情代码与图片的对应关系（只做一次）
     */
    public void getFileText(Context context) {
        // The map is filled under its own lock, and a non-empty map means it is already loaded;
        // index 0 becomes "[emoji_01]".
        synchronized (emojiMap) {
            if (!emojiMap.isEmpty()) {
                return;
            }
            for (int i = 0; i < TheLConstants.emojiImagsSmall.length; i++) {
                emojiMap.put(String.format(Locale.US, "[emoji_%02d]", i + 1), TheLConstants.emojiImagsSmall[i]);
            }
        }
    }

    /**
     * 把文字中的表情代码换成图片
     */
    public CharSequence getExpressionString(Context context, String text) {
        if (text == null) {
            return "";
        }
        getFileText(context);
        SpannableString spannable = new SpannableString(text);
        // Converts dp to pixels with rounding: 20 dp at density 2.0 gives 40 px, and at 1.5 gives
        // 30 px.
        int px = (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher matcher = EMOJI_PATTERN.matcher(text);
        while (matcher.find()) {
            Integer resId;
            synchronized (emojiMap) {
                resId = emojiMap.get(matcher.group());
            }
            if (resId == null) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, px, px);
            // The span covers the code's characters, so the text underneath still holds the code,
            // e.g. when it is copied.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
