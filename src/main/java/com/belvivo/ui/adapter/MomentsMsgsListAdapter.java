/*
 * Turns a list of moment-notification beans into list rows, with row 0 always drawn as a single
 * frame_go_to_mark row. Every other row has three areas: a left area with the sender's avatar and
 * name, a middle area with an activity icon, the comment text or sticker and the time, and a right
 * area previewing the moment as text or as an image with an optional play icon. The Context given
 * to the constructor also serves as the click listener for every clickable area, so it must
 * implement View.OnClickListener. freshAdapter swaps the whole backing list, and getView reads
 * from it by position.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.MomentsMsgBean;
import com.belvivo.message.MessageUtils;
import com.belvivo.util.EmojiUtils;
import com.belvivo.util.ImageUtils;

import java.util.ArrayList;

public class MomentsMsgsListAdapter extends BaseAdapter {
    /**
     * Holds the list passed in rather than a copy, so changes the caller makes to that list show
     * up here.
     */
    private ArrayList<MomentsMsgBean> momentsMsgs = new ArrayList<MomentsMsgBean>();  // 总数组
    private Context context;
    private LayoutInflater mInflater;

    /**
     * The context is cast to OnClickListener inside getView, so an Activity that does not
     * implement that interface fails with ClassCastException on the first row drawn.
     */
    public MomentsMsgsListAdapter(Context context, ArrayList<MomentsMsgBean> list) {
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(list);
    }

    /**
     * Replaces the list reference and notifies no observers, so the ListView shows the new data
     * only after the caller calls notifyDataSetChanged or the list redraws. A null argument makes
     * getCount throw.
     */
    public void freshAdapter(ArrayList<MomentsMsgBean> temp) {
        this.momentsMsgs = temp;
    }

    @Override
    public int getCount() {
        return momentsMsgs.size();
    }

    @Override
    public Object getItem(int postion) {
        return momentsMsgs.get(postion);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HoldView holdView;

        // Row views are recycled. The HoldView stored in the tag lets a reused row skip the
        // findViewById lookups, and it is also why every branch below must set visibility
        // explicitly rather than rely on the layout defaults.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.moments_msgs_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_sticker = (SimpleDraweeView) convertView.findViewById(R.id.img_sticker);
            holdView.rel_text = (RelativeLayout) convertView.findViewById(R.id.rel_text);
            holdView.frame_go_to_mark = (FrameLayout) convertView.findViewById(R.id.frame_go_to_mark);
            holdView.moments_msgs_left_area = (FrameLayout) convertView.findViewById(R.id.moments_msgs_left_area);
            holdView.moments_msgs_middle_area = (RelativeLayout) convertView.findViewById(R.id.moments_msgs_middle_area);
            holdView.moments_msgs_right_area = (RelativeLayout) convertView.findViewById(R.id.moments_msgs_right_area);
            holdView.moments_msgs_img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.moments_msgs_img_thumb);
            holdView.moments_msgs_img_wink_type = (ImageView) convertView.findViewById(R.id.moments_msgs_img_wink_type);
            holdView.moments_msgs_user_name = (TextView) convertView.findViewById(R.id.moments_msgs_user_name);
            holdView.moments_msgs_commment_text = (TextView) convertView.findViewById(R.id.moments_msgs_commment_text);
            holdView.moments_msgs_release_time = (TextView) convertView.findViewById(R.id.moments_msgs_release_time);
            holdView.my_moment_text = (TextView) convertView.findViewById(R.id.my_moment_text);
            holdView.my_moment_img = (SimpleDraweeView) convertView.findViewById(R.id.my_moment_img);
            holdView.img_play = (ImageView) convertView.findViewById(R.id.img_play);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // Position 0 never reads its bean. Whatever item sits at index 0 is hidden behind the
        // frame_go_to_mark row, and only the three content areas are switched off.
        if (position == 0) {
            holdView.frame_go_to_mark.setVisibility(View.VISIBLE);
            holdView.frame_go_to_mark.setOnClickListener((OnClickListener) context);
            holdView.moments_msgs_left_area.setVisibility(View.GONE);
            holdView.moments_msgs_middle_area.setVisibility(View.GONE);
            holdView.moments_msgs_right_area.setVisibility(View.GONE);
        } else {
            holdView.frame_go_to_mark.setVisibility(View.GONE);
            holdView.moments_msgs_left_area.setVisibility(View.VISIBLE);
            holdView.moments_msgs_middle_area.setVisibility(View.VISIBLE);
            holdView.moments_msgs_right_area.setVisibility(View.VISIBLE);

            // Both the sticker and the comment text start hidden on each bind, and only the "say"
            // and "to" branches turn one of them back on, so a recycled row never keeps the
            // previous row's comment.
            holdView.img_sticker.setVisibility(View.GONE);
            holdView.moments_msgs_commment_text.setVisibility(View.GONE);
            MomentsMsgBean bean = momentsMsgs.get(position);
            holdView.moments_msgs_middle_area.setOnClickListener((OnClickListener) context);
            holdView.moments_msgs_right_area.setOnClickListener((OnClickListener) context);

            // The middle and right areas carry the id under R.id.moment_id_tag so the shared
            // listener can identify the item from the clicked view alone. For a "theme" item that
            // id is commentId; for anything else it is momentsId.
            if ("theme".equals(bean.momentsType)) {
                holdView.moments_msgs_middle_area.setTag(R.id.moment_id_tag, bean
                        .commentId);
                holdView.moments_msgs_right_area.setTag(R.id.moment_id_tag, bean
                        .commentId);
            } else {
                holdView.moments_msgs_middle_area.setTag(R.id.moment_id_tag, bean
                        .momentsId);
                holdView.moments_msgs_right_area.setTag(R.id.moment_id_tag, bean.momentsId);
            }
            //匿名
            if (bean.secret == 1) {
                holdView.moments_msgs_img_thumb.setImageURI(Uri.parse("res:///2130838603"));
                holdView.moments_msgs_user_name.setText(TheLApp.getContext().getString(R.string.moments_msgs_notification_anonymous));
                holdView.moments_msgs_left_area.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                holdView.moments_msgs_user_name.setText(bean.nickname);
                holdView.moments_msgs_img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(bean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));

                // Named senders route left-area taps to the context, with the sender's userId
                // attached under R.id.userid_tag.
                holdView.moments_msgs_left_area.setOnClickListener((OnClickListener) context);
                holdView.moments_msgs_left_area.setTag(R.id.userid_tag, bean.userId);

            }
            //关心
            if (bean.activityType.equals("wink")) {
                // winkCommentType counts from 1, while emojiImagsSmall counts from 0. For example,
                // a value of 3 shows emojiImagsSmall[2]. A value of 0 or less skips setting the
                // image.
                if (bean.winkCommentType > 0) {
                    holdView.moments_msgs_img_wink_type.setImageResource(TheLConstants.emojiImagsSmall[bean.winkCommentType - 1]);
                }
                holdView.moments_msgs_img_wink_type.setVisibility(View.VISIBLE);
                holdView.rel_text.setVisibility(View.GONE);
            }
            //评论、话题
            else if (bean.activityType.equals("say")) {
                if ("theme".equals(bean.momentsType)) {
                    holdView.moments_msgs_img_wink_type.setImageResource(R.drawable.icn_activity_topic);
                } else {
                    holdView.moments_msgs_img_wink_type.setImageResource(R.drawable.icn_activity_emoji_comment);
                }
                // A sticker comment stores the sticker key in commentText, and
                // MessageUtils.getStickerUrl turns it into a path that becomes a network URL. The
                // Fresco controller has auto-play turned on so animated stickers start without a
                // tap.
                if ("sticker".equals(bean.commentType)) {
                    holdView.img_sticker.setVisibility(View.VISIBLE);
                    String mark = MessageUtils.getStickerUrl(bean.commentText);
                    holdView.img_sticker.setController(Fresco
                            .newDraweeControllerBuilder()
                            .setImageRequest(
                                    ImageRequestBuilder
                                            .newBuilderWithSource(
                                                    Uri.parse(ImageUtils.buildNetPictureUrl(mark)))
                                            .build()).setAutoPlayAnimations(true).build());

                } else {
                    // Plain comments go through EmojiUtils so that emoji codes in the text render
                    // as images.
                    holdView.moments_msgs_commment_text.setText(EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getExpressionString(TheLApp.getContext(), bean.commentText));
                    holdView.moments_msgs_commment_text.setVisibility(View.VISIBLE);
                }

                holdView.rel_text.setVisibility(View.VISIBLE);
            }
            //回复
            else if (bean.activityType.equals("to")) {
                holdView.moments_msgs_img_wink_type.setImageResource(R.drawable.icn_activity_emoji_reply);
                if ("sticker".equals(bean.commentType)) {
                    holdView.img_sticker.setVisibility(View.VISIBLE);
                    String mark = MessageUtils.getStickerUrl(bean.commentText);
                    holdView.img_sticker.setController(Fresco
                            .newDraweeControllerBuilder()
                            .setImageRequest(
                                    ImageRequestBuilder
                                            .newBuilderWithSource(
                                                    Uri.parse(ImageUtils.buildNetPictureUrl(mark)))
                                            .build()).setAutoPlayAnimations(true).build());

                } else {
                    holdView.moments_msgs_commment_text.setText(EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE)
                            .getExpressionString(TheLApp.getContext(), bean.commentText));
                    holdView.moments_msgs_commment_text.setVisibility(View.VISIBLE);
                }
                holdView.rel_text.setVisibility(View.VISIBLE);
            }
            //@我的
            else if (bean.activityType.equals("at")) {
                holdView.moments_msgs_img_wink_type.setImageResource(R.drawable.icn_activity_emoji_at);
                // The wording depends on commentType: "at" means a mention in a moment and
                // "atComment" means a mention in a comment. Any other value keeps whatever text
                // the recycled view already held.
                if (bean.commentType.equals("at")) {
                    holdView.moments_msgs_commment_text.setText(TheLApp.getContext().getString(R.string.moments_msgs_mention));
                } else if (bean.commentType.equals("atComment")) {
                    holdView.moments_msgs_commment_text.setText(TheLApp.getContext().getString(R.string.moments_msgs_mention_comment));
                }
                holdView.moments_msgs_commment_text.setVisibility(View.VISIBLE);
                holdView.rel_text.setVisibility(View.VISIBLE);
            }
            holdView.moments_msgs_release_time.setText(bean.getReleaseTimeShow());
            //朋友圈
            float lengthPx = TheLApp.getContext().getResources().getDimension(R.dimen.moment_msg_thumbnail);
            // The play icon is hidden by default, and only the voice and video branch turns it
            // back on.
            holdView.img_play.setVisibility(View.GONE);
            // Text-like types (text, theme, themereply) preview momentsText. Voice types use
            // albumLogo100 as the image, video uses thumbnailUrl with a video play button, and
            // every other type is treated as a picture moment that previews thumbnailUrl.
            if ("text".equals(bean.momentsType) || "theme".equals(bean.momentsType) || "themereply".equals(bean.momentsType)) {
                holdView.my_moment_text.setVisibility(View.VISIBLE);
                holdView.my_moment_img.setVisibility(View.GONE);
                holdView.my_moment_text.setText(bean.momentsText);
            } else if (bean.momentsType.equals("voice")
                    || bean.momentsType.equals("text_voice") || "video".equals(bean.momentsType)) {
                holdView.my_moment_text.setVisibility(View.GONE);
                holdView.my_moment_img.setVisibility(View.VISIBLE);
                holdView.my_moment_text.setText("");
                holdView.img_play.setVisibility(View.VISIBLE);
                if ("video".equals(bean.momentsType)) {
                    holdView.img_play.setImageResource(R.drawable.btn_play_video);
                    holdView.my_moment_img.setImageURI(Uri.parse(ImageUtils
                            .buildNetPictureUrl(bean.thumbnailUrl, lengthPx, lengthPx)));
                } else {
                    holdView.img_play.setImageResource(R.drawable.btn_feed_play_big);
                    holdView.my_moment_img.setImageURI(Uri.parse(ImageUtils
                            .buildNetPictureUrl(bean.albumLogo100, lengthPx, lengthPx)));
                }
            } else {
                holdView.my_moment_text.setVisibility(View.GONE);
                holdView.my_moment_img.setVisibility(View.VISIBLE);
                holdView.my_moment_text.setText("");
                holdView.my_moment_img.setImageURI(Uri.parse(ImageUtils
                        .buildNetPictureUrl(bean.thumbnailUrl, lengthPx, lengthPx)));
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled convertView is bound without searching the view
     * tree again.
     */
    class HoldView {
        FrameLayout frame_go_to_mark;
        FrameLayout moments_msgs_left_area;
        RelativeLayout moments_msgs_middle_area;
        RelativeLayout moments_msgs_right_area;
        SimpleDraweeView moments_msgs_img_thumb;
        ImageView moments_msgs_img_wink_type;
        TextView moments_msgs_user_name;    //用户昵称
        TextView moments_msgs_commment_text;    //评论内容，@信息，表情，还有@我的
        TextView moments_msgs_release_time;   //时间
        SimpleDraweeView my_moment_img;
        TextView my_moment_text;
        SimpleDraweeView img_sticker;
        RelativeLayout rel_text;
        ImageView img_play;///播放图标
    }


}
