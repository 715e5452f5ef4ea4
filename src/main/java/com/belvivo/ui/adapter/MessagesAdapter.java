package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MsgBean;
import com.belvivo.data.MsgWithUnreadBean;
import com.belvivo.util.DateUtils;
import com.belvivo.util.EmojiUtils;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

/**
 * Conversation list: one row per chat with the other person, the last message, its time and the
 * unread count. Pinned chats get a shaded background. Two rows are not chats with a person: the
 * circle requests entry ("request" with no sender) and the system messages.
 */
public class MessagesAdapter extends BaseAdapter {

    private ArrayList<MsgWithUnreadBean> chats;
    private LayoutInflater mInflater;

    public MessagesAdapter(ArrayList<MsgWithUnreadBean> chats, Context context) {
        mInflater = LayoutInflater.from(context);
        refreshAdapter(chats);
    }

    /**
     * Keeps the caller's list (all chats or the search matches) by reference; the caller
     * notifies.
     */
    public void refreshAdapter(ArrayList<MsgWithUnreadBean> chats) {
        this.chats = chats;
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        SimpleDraweeView img_thumb;
        TextView txt_nickname;
        TextView txt_msg;
        TextView txt_time;
        TextView txt_unread;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.messages_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
            holdView.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
            holdView.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holdView.txt_unread = (TextView) convertView.findViewById(R.id.txt_unread);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        MsgWithUnreadBean chat = chats.get(position);
        MsgBean msgBean = chat.msgBean;

        // Only a request with no sender is the circle-requests row; a "request" with a sender
        // falls through to the branches below.
        if ("request".equals(msgBean.msgType) && TextUtils.isEmpty(msgBean.fromUserId)) {
            // The circle requests entry: msgText "show" marks requests not yet seen.
            holdView.img_thumb.setImageURI(Uri.parse("res:///" + R.drawable.icn_message_circle_request));
            holdView.txt_nickname.setText(TheLApp.getContext().getString(R.string.messages_adapter_circle_requests));
            holdView.txt_msg.setText(MsgBean.SHOW_CIRCLE_REQUEST_CHAT.equals(msgBean.msgText)
                    ? TheLApp.getContext().getString(R.string.messages_adapter_new_circle_requests) : "");
        } else if (msgBean.isSystem == MsgBean.IS_SYSTEM) {
            // System messages (winks, follows...) say who did it, e.g. "Alice followed you".
            holdView.img_thumb.setImageURI(Uri.parse("res:///" + R.drawable.icn_message_system));
            holdView.txt_nickname.setText(TheLApp.getContext().getString(R.string.messages_adapter_system_msgs));
            holdView.txt_msg.setText(TextUtils.isEmpty(msgBean.fromNickname) ? msgBean.msgText : msgBean.fromNickname + " " + msgBean.msgText);
        } else {
            // msgDirection "0" is a message I sent, so the other person is its recipient.
            String avatar;
            String nickname;
            // Any direction other than outgoing, null included, is treated as received and shows
            // the sender.
            if (MsgBean.MSG_DIRECTION_TYPE_OUTGOING.equals(msgBean.msgDirection)) {
                avatar = msgBean.toAvatar;
                nickname = msgBean.toUserNickname;
            } else {
                avatar = msgBean.fromAvatar;
                nickname = msgBean.fromNickname;
            }
            holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(avatar,
                    TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
            holdView.txt_nickname.setText(nickname);
            holdView.txt_msg.setText(getMsgSummary(msgBean));
        }

        // This runs for every kind of row, so a recycled row always gets its time replaced, with
        // "" when there is none.
        holdView.txt_time.setText(getMsgTimeShow(msgBean.msgTime));

        if (chat.unReadCount > 0) {
            holdView.txt_unread.setVisibility(View.VISIBLE);
            // Counts above 99 show "99+", so the badge never needs more than three characters.
            holdView.txt_unread.setText(chat.unReadCount > 99 ? "99+" : "" + chat.unReadCount);
        } else {
            // GONE rather than empty text, so a recycled row does not keep an empty badge.
            holdView.txt_unread.setVisibility(View.GONE);
        }

        // stickyTop is the pin time read from the chat list table, -1 when not pinned.
        convertView.setBackgroundColor(TheLApp.getContext().getResources()
                .getColor(chat.stickyTop != -1 ? R.color.light_gray_mask : R.color.transparent));
        return convertView;
    }

    /**
     * The last message in one line: the text itself (with emoji pictures), or a short label for
     * pictures, voice, stickers and locations.
     */
    private CharSequence getMsgSummary(MsgBean msgBean) {
        // Any type not listed here falls back to the raw message text.
        if (MsgBean.MSG_TYPE_TEXT.equals(msgBean.msgType)) {
            return EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getExpressionString(TheLApp.getContext(), msgBean.msgText);
        } else if (MsgBean.MSG_TYPE_IMAGE.equals(msgBean.msgType)) {
            return TheLApp.getContext().getString(R.string.message_info_photo);
        } else if (MsgBean.MSG_TYPE_VOICE.equals(msgBean.msgType)) {
            return TheLApp.getContext().getString(R.string.message_info_voice);
        } else if (MsgBean.MSG_TYPE_STICKER.equals(msgBean.msgType)) {
            return TheLApp.getContext().getString(R.string.message_info_sticker);
        } else if (MsgBean.MSG_TYPE_MAP.equals(msgBean.msgType)) {
            return TheLApp.getContext().getString(R.string.message_info_location);
        }
        return msgBean.msgText;
    }

    /**
     * Today's messages show the time of day, older ones the date.
     */
    private String getMsgTimeShow(Long msgTime) {
        // A chat without a message time shows no time at all.
        if (msgTime == null) {
            return "";
        }
        // Both days use the same pattern, so a message from today shows e.g. "14:05" and one from
        // any other day shows its "yyyy-MM-dd" date.
        String day = DateUtils.getFormatTimeFromMillis(msgTime, "yyyy-MM-dd");
        if (day.equals(DateUtils.getFormatTimeNow("yyyy-MM-dd"))) {
            return DateUtils.getFormatTimeFromMillis(msgTime, "HH:mm");
        }
        return day;
    }
}
