package com.belvivo.ui.widget;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belvivo.TheLApp;
import com.belvivo.ui.activity.TagDetailActivity;

/**
 * A #topic# in moment text: drawn like a mention, a tap opens the topic's page.
 */
public class TopicClickSpan extends ClickableSpan {

    private CharSequence topicName;

    public TopicClickSpan(CharSequence topicName) {
        super();
        this.topicName = topicName;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#80B2B5"));
        // The span is marked only by colour; the default ClickableSpan underline is turned off.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Started from the application context, so it needs a new task.
        Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), TagDetailActivity.class);
        // Passed as a String under "topic_name", so any styling carried by the CharSequence is
        // dropped.
        intent.putExtra("topic_name", topicName.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TheLApp.getContext().getApplicationContext().startActivity(intent);
    }
}
