package com.belvivo.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.ui.widget.MentionedUserClickSpan;
import com.belvivo.util.EmojiUtils;

/**
 * One line of the latest comments under a moment: "nickname: comment". The nickname opens the
 * commenter's page like a mention; emoji codes in the comment are shown as images.
 */
public class LatestCommentView extends TextView {

    public LatestCommentView(Context context) {
        super(context);
        setTextColor(getResources().getColor(R.color.text_color_black));
    }

    public void setText(String nickname, String text, String userId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(nickname);
        // userId must be a decimal int; Integer.parseInt throws NumberFormatException for anything
        // else, including null.
        builder.setSpan(new MentionedUserClickSpan(Integer.parseInt(userId), null), 0, nickname.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(": ");
        builder.append(EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getExpressionString(TheLApp.getContext(), text));
        // This resolves to TextView.setText(CharSequence), not to this three-argument overload.
        setText(builder);
        // Without a movement method, taps never reach the nickname's click span.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
