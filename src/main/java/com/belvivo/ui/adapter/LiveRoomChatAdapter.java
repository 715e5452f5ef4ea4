package com.belvivo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.data.LiveRoomMsgBean;

import java.util.ArrayList;

/**
 * Chat lines of a live room: "nickname: text" for messages, and a plain line for the connection
 * states the screen adds itself. The context must implement OnClickListener: tapping a message
 * opens the sender's card, whose id is the line's tag.
 */
public class LiveRoomChatAdapter extends BaseAdapter {

    private ArrayList<LiveRoomMsgBean> msgs;
    private Context context;
    private LayoutInflater mInflater;

    public LiveRoomChatAdapter(Context context, ArrayList<LiveRoomMsgBean> msgs) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        refreshAdapter(msgs);
    }

    /**
     * Keeps the caller's list by reference; the caller notifies.
     */
    public void refreshAdapter(ArrayList<LiveRoomMsgBean> msgs) {
        this.msgs = msgs;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_room_chat_listitem, parent, false);
            holdView = new HoldView();
            holdView.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        LiveRoomMsgBean msg = msgs.get(position);
        // Resource ids are never 0, so 0 marks a line that is not a connection state and is drawn
        // as a message.
        int statusText = 0;
        if ("connect_succeed".equals(msg.type)) {
            statusText = R.string.live_chat_adapter_connect_succeed;
        } else if ("connecting".equals(msg.type)) {
            statusText = R.string.live_chat_adapter_connecting;
        } else if ("connect_failed".equals(msg.type)) {
            statusText = R.string.live_chat_adapter_connect_failed;
        } else if ("connect_interrupted".equals(msg.type)) {
            statusText = R.string.live_chat_adapter_connect_interrupted;
        }

        if (statusText != 0) {
            holdView.text.setText(context.getString(statusText));
            // A recycled view may have been a message row, and clearing the listener leaves the
            // view clickable, so clickable is reset too or the line would still take taps.
            holdView.text.setOnClickListener(null);
            holdView.text.setClickable(false);
        } else {
            // A line without a sender (a system message) shows only its text and opens no card.
            if (TextUtils.isEmpty(msg.nickName)) {
                holdView.text.setText(msg.content);
            } else {
                holdView.text.setText(msg.nickName + ": " + msg.content);
            }
            if (TextUtils.isEmpty(msg.userId)) {
                holdView.text.setOnClickListener(null);
                holdView.text.setClickable(false);
            } else {
                // The tag is set on every bind so the click handler reads this row's sender, not
                // the one a recycled view last held.
                holdView.text.setTag(msg.userId);
                // If the context is not an OnClickListener, the ClassCastException comes here at
                // the first tappable message, not at construction.
                holdView.text.setOnClickListener((OnClickListener) context);
            }
        }
        return convertView;
    }
}
