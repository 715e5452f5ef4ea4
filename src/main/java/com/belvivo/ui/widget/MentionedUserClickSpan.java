/*
 * A clickable text span drawn in a fixed color without underline. Clicking it opens either the
 * list of users mentioned in a moment or one user's profile, depending on userId.
 */
package com.belvivo.ui.widget;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belvivo.TheLApp;
import com.belvivo.ui.activity.MomentMentionedListActivity;
import com.belvivo.ui.activity.UserInfoActivity;

public class MentionedUserClickSpan extends ClickableSpan {
    private int userId;
    private String momensId;
    public MentionedUserClickSpan(int userId,String momensId){
        super();
        this.userId = userId;
        this.momensId = momensId;
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // Applied every time the span is drawn, overriding the link color and underline that
        // ClickableSpan would otherwise use.
        ds.setColor(Color.parseColor("#80B2B5"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View v) {

        // A userId of -1 marks the span as the moment's mention-list entry, which uses momensId
        // instead of a user.
        if(userId == -1){
            Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), MomentMentionedListActivity.class);  //在这里添加唤起任务栈行为
            intent.putExtra("moment_id", momensId);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TheLApp.getContext().getApplicationContext().startActivity(intent);
        }else{
            Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), UserInfoActivity.class);  //在这里添加唤起任务栈行为
            // The id is sent as a String extra, so the receiver must read it with getStringExtra.
            intent.putExtra("userId", userId + "");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TheLApp.getContext().getApplicationContext().startActivity(intent);
        }

    }
}
