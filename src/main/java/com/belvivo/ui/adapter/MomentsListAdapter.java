/*
 * Binds a list of moment posts to recycled list rows, filling each row with the author header,
 * text with clickable topics and links, pictures or a video cover, a music card, mentions, wink
 * avatars, latest comments and a foldable hidden-post banner. getView creates or reuses a row and
 * its HoldView of cached child views, then refreshItem writes every section from the MomentsBean
 * at that position. Because rows are reused, refreshItem resets each section's visibility before
 * filling it. Most taps are routed to the hosting context as an OnClickListener, with the data it
 * needs stored in view tags, while copy, comment, tag and link taps start activities or dialogs
 * here.
 */
package com.belvivo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.CommentBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.ParentMomentBean;
import com.belvivo.ui.activity.MomentCommentActivity;
import com.belvivo.ui.activity.TagDetailActivity;
import com.belvivo.ui.activity.WebViewActivity;
import com.belvivo.ui.view.LatestCommentView;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.TopicClickSpan;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.XiamiSDKUtil;
import com.sprylab.android.widget.TextureVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class MomentsListAdapter extends BaseAdapter{

	/**
	 * Must be an Activity that also implements View.OnClickListener, because refreshItem casts it
	 * to both; any other context throws ClassCastException on the first bind.
	 */
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Bound to the main looper so the fold toggle's view changes are posted to the UI thread and
	 * run on its next message pass.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Replaces the list reference only and does not call notifyDataSetChanged, so rows keep
	 * showing old data until the caller notifies or the list redraws.
	 */
	public void freshAdapter(ArrayList<MomentsBean> momentslist){

		this.momentsList = momentslist;
	}

	/**
	 * Starts empty but is replaced by the constructor's argument; getCount, getItem and
	 * refreshItem all index into whichever list was set last.
	 */
	private ArrayList<MomentsBean> momentsList = new ArrayList<MomentsBean>();

	/**
	 * A non-empty topicName makes matching topics in post text red and not clickable; an empty or
	 * null one leaves every topic clickable.
	 */
	public MomentsListAdapter(Context ctx,ArrayList<MomentsBean> momentslist,String topicName){

		this.context = ctx;
		dialogUtils = new DialogUtils();
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.topicName = topicName;
		freshAdapter(momentslist);
	}
	@Override
	public int getCount() {

		return momentsList.size();
	}

	@Override
	public Object getItem(int position) {

		return momentsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Uses the list position as the id, so ids follow position rather than the post itself.
		return position;
	}

    /**
     * Rebinds one row in place without a full notify. The position counts header views; the row is
     * touched only when on screen. Example: one header, first visible position 3, position 5 gives
     * child index 2 and data index 5 - 1 = 4.
     */
    public void updateSingleRow(ListView listView, int position) {
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		if (position >= start && position <= end) {
			View view = listView.getChildAt(position - start);
			// Header rows carry no HoldView tag, so this check skips them.
			if (view.getTag() instanceof HoldView) {
				HoldView holdView = (HoldView)view.getTag();
				refreshItem(position-listView.getHeaderViewsCount(), holdView);
			}
		}

    }




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView ;
		// First use of a row: inflate the layout and look up each child view once, so later binds
		// reuse the cached references instead of calling findViewById again.
		if(convertView==null){

			convertView = mInflater.inflate(R.layout.moments_listitem, parent,false);
			holdView = new HoldView();
			//隐藏相关
			holdView.hide_head = (LinearLayout)convertView.findViewById(R.id.hide_head);
			holdView.rel_toggle =(RelativeLayout)convertView.findViewById(R.id.rel_toggle);
			holdView.toggle = (ImageView)convertView.findViewById(R.id.toggle);
			holdView.hide_type = (TextView)convertView.findViewById(R.id.hide_type);
			holdView.hide_body = (RelativeLayout)convertView.findViewById(R.id.hide_body);

			holdView.moment_left_area = (RelativeLayout)convertView.findViewById(R.id.moment_left_area);
			holdView.moment_right_area = (RelativeLayout)convertView.findViewById(R.id.moment_right_area);

			holdView.rel_moment_content = (RelativeLayout)convertView.findViewById(R.id.rel_moment_content);

			holdView.img_thumb = (SimpleDraweeView)convertView.findViewById(R.id.img_thumb);

			holdView.share_to = (SimpleDraweeView)convertView.findViewById(R.id.share_to_img);

			holdView.moment_user_name = (TextView)convertView.findViewById(R.id.moment_user_name);

			holdView.moment_release_time = (TextView)convertView.findViewById(R.id.moment_release_time);

			holdView.moment_content_text = (TextView)convertView.findViewById(R.id.moment_content_text);

			holdView.moment_content_pic = (RelativeLayout)convertView.findViewById(R.id.moment_content_pic);
			holdView.pic = (SimpleDraweeView)convertView.findViewById(R.id.pic);
			holdView.pic1 = (SimpleDraweeView)convertView.findViewById(R.id.pic1);
			holdView.pic2 = (SimpleDraweeView)convertView.findViewById(R.id.pic2);
			holdView.pic3 = (SimpleDraweeView)convertView.findViewById(R.id.pic3);
			holdView.pic4 = (SimpleDraweeView)convertView.findViewById(R.id.pic4);

			//视频相关
			holdView.rel_video = (RelativeLayout)convertView.findViewById(R.id.rel_video);
			holdView.player = (TextureVideoView)convertView.findViewById(R.id.player);
			holdView.progressbar_video = (ProgressBar)convertView.findViewById(R.id.progressbar_video);
			holdView.img_cover = (SimpleDraweeView)convertView.findViewById(R.id.img_cover);
			holdView.img_play_video = (SimpleDraweeView)convertView.findViewById(R.id.img_play_video);

			//话题相关
			holdView.rel_theme = (RelativeLayout)convertView.findViewById(R.id.rel_theme);
			holdView.txt_theme_tag = (TextView)convertView.findViewById(R.id.txt_theme_tag);
			holdView.txt_theme = (TextView)convertView.findViewById(R.id.txt_theme);

			//提到显示
			holdView.moment_mentioned = (LinearLayout)convertView.findViewById(R.id.moment_mentioned);
			holdView.moment_mentioned_text = (TextView)convertView.findViewById(R.id.moment_mentioned_text);

			holdView.wink_comments_content = (LinearLayout)convertView.findViewById(R.id.wink_comment_content);
			holdView.wink_comment1_portrait = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment1_portrait);
			holdView.wink_comment1_type = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment1_type);
			holdView.wink_comment2_portrait = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment2_portrait);
			holdView.wink_comment2_type = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment2_type);
			holdView.wink_comment3_portrait = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment3_portrait);
			holdView.wink_comment3_type = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment3_type);
			holdView.wink_comment4_portrait = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment4_portrait);
			holdView.wink_comment4_type = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment4_type);
			holdView.wink_comment5_portrait = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment5_portrait);
			holdView.wink_comment5_type = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment5_type);
			holdView.wink_comment6_portrait = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment6_portrait);
			holdView.wink_comment6_type = (SimpleDraweeView)convertView.findViewById(R.id.wink_comment6_type);
			holdView.wink_comment_more = (LinearLayout)convertView.findViewById(R.id.wink_comment_more);

			holdView.moment_content_music = (LinearLayout)convertView.findViewById(R.id.moment_content_music);
			holdView.moment_content_music_pic = (SimpleDraweeView)convertView.findViewById(R.id.moment_content_music_pic);
			holdView.rel_play = (RelativeLayout)convertView.findViewById(R.id.rel_play);
			holdView.img_play = (SimpleDraweeView)convertView.findViewById(R.id.img_play);
			holdView.song_name = (TextView)convertView.findViewById(R.id.song_name);
			holdView.album_name = (TextView)convertView.findViewById(R.id.album_name);
			holdView.artist_name = (TextView)convertView.findViewById(R.id.artist_name);

			holdView.moments_tag = (SimpleDraweeView)convertView.findViewById(R.id.moments_tag);

			holdView.emojiArea = (LinearLayout)convertView.findViewById(R.id.moment_opts_emoji);
			holdView.moment_opts_emoji_txt = (TextView)convertView.findViewById(R.id.moment_opts_emoji_txt);
			holdView.moment_opts_emoji_pic =(SimpleDraweeView)convertView.findViewById(R.id.moment_opts_emoji_pic);


			holdView.moment_opts_comment_txt = (TextView)convertView.findViewById(R.id.moment_opts_comment_txt);
			holdView.moment_opts_more = (SimpleDraweeView)convertView.findViewById(R.id.moment_opts_more);

			holdView.lin_latest_comments = (LinearLayout)convertView.findViewById(R.id.lin_latest_comments);

			holdView.lin_participate_theme = (LinearLayout)convertView.findViewById(R.id.lin_participate_theme);
			holdView.img = (SimpleDraweeView)convertView.findViewById(R.id.img);
			holdView.txt_theme_title = (TextView)convertView.findViewById(R.id.txt_theme_title);
			holdView.txt_theme_desc = (TextView)convertView.findViewById(R.id.txt_theme_desc);
			holdView.txt_deleted = (TextView)convertView.findViewById(R.id.txt_deleted);

			// The HoldView lives in the row's default tag so the else branch and updateSingleRow
			// can recover it.
			convertView.setTag(holdView);
		}else{

			holdView = (HoldView)convertView.getTag();
		}

		refreshItem(position, holdView);
		// Stores the bound bean under a keyed tag, separate from the HoldView tag, so click
		// handlers reading the row's tag get the current post.
		convertView.setTag(R.id.moment_tag,momentsList.get(position));
		return convertView;

	}

	/**
	 * Writes every section of one row from the bean at position, which indexes momentsList
	 * directly, without header views. Each section sets its views to visible or gone explicitly,
	 * since the row may still show a different post from before.
	 */
	private void refreshItem(int position, HoldView holdView) {
		final MomentsBean momentBean = momentsList.get(position);
		// Restores the main areas in case a recycled row had them changed.
		holdView.rel_moment_content.setVisibility(View.VISIBLE);
		holdView.moment_left_area.setVisibility(View.VISIBLE);
		holdView.moment_right_area.setVisibility(View.VISIBLE);

		// Anonymous posts show a fixed avatar and the anonymous label, and get an empty click
		// listener that replaces any profile listener left from a reused row, so tapping does
		// nothing.
		if(momentBean.secret == MomentsBean.IS_SECRET)
		{
			holdView.img_thumb.setImageURI(Uri.parse("res:///2130838603"));
			holdView.moment_user_name.setText(TheLApp.getContext().getString(R.string.moments_msgs_notification_anonymous));
			holdView.img_thumb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});

		}
		else
		{
			// Named posts load the avatar at big avatar size, tag the view with the user id for
			// the context's click handler, and add a small gray suffix for theme and theme reply
			// posts.
			holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.avatar,TheLConstants.AVATAR_BIG_SIZE,TheLConstants.AVATAR_BIG_SIZE)));
			//区分话题相关和話題回复
			if("theme".equals(momentBean.momentsType)){
				holdView.moment_user_name.setText(buildThemeHeaderStr(momentBean.nickname,TheLApp.getContext().getString(R.string.posted_a_theme)));
			} else if ("themereply".equals(momentBean.momentsType)){
				holdView.moment_user_name.setText(buildThemeHeaderStr(momentBean.nickname,TheLApp.getContext().getString(R.string.participated_a_theme)));
			} else{
				holdView.moment_user_name.setText(momentBean.nickname);
			}
			holdView.img_thumb.setTag(R.id.userid_tag, momentBean.userId);
			holdView.img_thumb.setOnClickListener((OnClickListener) context);
		}
		// Only the friends and only-me sharing modes get an icon; any other value hides it.
		if(momentBean.shareTo == MomentsBean.SHARE_TO_FRIENDS){
			holdView.share_to.setVisibility(View.VISIBLE);
			holdView.share_to.setImageURI(Uri.parse("res:///2130838517"));
		} else if(momentBean.shareTo == MomentsBean.SHARE_TO_ONLY_ME){
			holdView.share_to.setVisibility(View.VISIBLE);
			holdView.share_to.setImageURI(Uri.parse("res:///2130838519"));
		} else{
			holdView.share_to.setVisibility(View.GONE);
		}
		// Empty distance shows the time alone; the literal 附近 value is swapped for the localized
		// nearby text; any other distance is appended after a slash.
		if(TextUtils.isEmpty(momentBean.distance)){
			holdView.moment_release_time.setText(momentBean.getReleaseTimeShow());
		} else if("附近".equals(momentBean.distance)){
			holdView.moment_release_time.setText(momentBean.getReleaseTimeShow()+"/"+TheLApp.getContext().getString(R.string.topic_followers_act_nearby));
		} else{
			holdView.moment_release_time.setText(momentBean.getReleaseTimeShow()+"/"+momentBean.distance);
		}

		if(!TextUtils.isEmpty(momentBean.tag) ){
			// A badge shows only for tag "1" or "2" with topicFlag 0; any other tag, or a non-zero
			// topicFlag, hides it.
			if(momentBean.tag.equals("1") && momentBean.topicFlag == 0){
				holdView.moments_tag.setImageURI(Uri.parse("res:///2130838448"));
				holdView.moments_tag.setVisibility(View.VISIBLE);
			}else if(momentBean.tag.equals("2") && momentBean.topicFlag == 0){
				holdView.moments_tag.setImageURI(Uri.parse("res:///2130838443"));
				holdView.moments_tag.setVisibility(View.VISIBLE);
			}else{
				holdView.moments_tag.setVisibility(View.GONE);
			}
		}else{
			holdView.moments_tag.setVisibility(View.GONE);
		}


		//话题相关和话题回复
		holdView.rel_theme.setVisibility(View.GONE);
		// Theme views start hidden and only the theme branch below turns them on.
		holdView.txt_theme_tag.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(momentBean.momentsText)){
			// Theme posts show their text in the theme box instead of the normal text view, with a
			// light gray background that the no-image theme case further down changes to
			// transparent.
			if("theme".equals(momentBean.momentsType)){
				holdView.moment_content_text.setVisibility(View.GONE);
				holdView.rel_theme.setVisibility(View.VISIBLE);
				holdView.rel_theme.setBackgroundColor(TheLApp.getContext().getResources()
						.getColor(R.color.light_gray_mask));
				holdView.txt_theme.setText(momentBean.momentsText);
				holdView.txt_theme.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Opens a one-item dialog; choosing item 0 copies the full theme text to
						// the clipboard. Returning true consumes the long press so no click
						// follows it.
						dialogUtils.showSelectionDialog((Activity) context, new String[] { TheLApp.getContext()
								.getString(R.string.info_copy) }, new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialogUtils.closeDialog();
								switch (position) {
									case 0: { // Copy msg to clipboard.
										DeviceUtils.copyToClipboard(TheLApp.getContext(),momentBean.momentsText);
										break;
									}
									default:
										break;
								}
							}
						}, false, null);
						return true;
					}
				});
				holdView.txt_theme.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TheLApp.getContext(), MomentCommentActivity.class);
						intent.putExtra("moment_id", momentBean.momentsId);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						TheLApp.getContext().startActivity(intent);
					}
				});
				// The theme tag is drawn fully red; tapping it opens the tag detail screen for
				// that tag name.
				if(!TextUtils.isEmpty(momentBean.themeTagName)){
					holdView.txt_theme_tag.setVisibility(View.VISIBLE);
					SpannableString sp = new SpannableString(momentBean.themeTagName);
					sp.setSpan(new ForegroundColorSpan(Color.RED), 0, momentBean.themeTagName.length(), Spannable
							.SPAN_EXCLUSIVE_EXCLUSIVE);
					holdView.txt_theme_tag.setText(sp);
					holdView.txt_theme_tag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), TagDetailActivity
									.class);
							intent.putExtra("topic_name",momentBean.themeTagName);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							TheLApp.getContext().getApplicationContext().startActivity(intent);
						}
					});

				}
			} else{
				holdView.moment_content_text.setVisibility(View.VISIBLE);

				// The two matchers are shared fields reset to each row's text, so each scan sees
				// only this post. Each match is stored as a start and an exclusive end; a match at
				// 6 with a 5 character group gives 6 to 11.
				topicMatcher.reset(momentBean.momentsText);
				List<Integer> startIndexs = new ArrayList<Integer>();
				List<Integer> endIndexs = new ArrayList<Integer>();
				while (topicMatcher.find()) {
					startIndexs.add(topicMatcher.start());
					endIndexs.add(topicMatcher.start() + topicMatcher.group().length());
				}

//				拆分出文字中 包含的URL ，做成可点击
				urlMatcher.reset(momentBean.momentsText);
				List<Integer> startIndexsUrl = new ArrayList<Integer>();
				List<Integer> endIndexsUrl = new ArrayList<Integer>();
				while (urlMatcher.find()) {
					startIndexsUrl.add(urlMatcher.start());
					endIndexsUrl.add(urlMatcher.start() + urlMatcher.group().length());
				}

				// Plain text is used when nothing matched, skipping span work and the link
				// movement method.
				if (startIndexs.isEmpty() && startIndexsUrl.isEmpty()) {
					holdView.moment_content_text.setText(momentBean.momentsText);
				} else {

					SpannableString sp = new SpannableString(momentBean.momentsText.toString());
					for (int i = 0; i < startIndexs.size(); i++) {
						// With no screen topic, every topic match becomes a clickable span.
						// Otherwise a match equal to topicName gets only a red color, so it cannot
						// be tapped, and other topics stay clickable.
						if (TextUtils.isEmpty(topicName)) {
							sp.setSpan(new TopicClickSpan(sp.subSequence(startIndexs.get(i), endIndexs.get(i))),
									startIndexs.get(i), endIndexs.get(i),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							if (sp.subSequence(startIndexs.get(i), endIndexs.get(i)).toString()
									.equals(topicName)) {
								sp.setSpan(
										new ForegroundColorSpan(Color.RED),
										startIndexs.get(i), endIndexs.get(i),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							} else {
								sp.setSpan(
										new TopicClickSpan(sp
												.subSequence(startIndexs.get(i),
														endIndexs.get(i))),
										startIndexs.get(i), endIndexs.get(i),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}



					// Each URL gets two spans over the same range: an ImageSpan that draws the
					// prebuilt link bitmap in place of the URL text, and a ClickableSpan that
					// opens the URL in the web view screen with an empty title.
					for (int i = 0; i < startIndexsUrl.size(); i++) {
						final String url = momentBean.momentsText
								.substring(startIndexsUrl.get(i),endIndexsUrl.get(i));


						sp.setSpan(new ImageSpan(TheLApp.getContext(),createUrlDrawble()),startIndexsUrl.get(i), endIndexsUrl.get(i),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sp.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View view) {
								// Turns off moment content clicks in shared constants before the
								// web view opens.
								TheLConstants.setMomentContentClickable(false);
								Intent intent = new Intent(TheLApp.getContext(), WebViewActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("title", "");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								TheLApp.getContext().startActivity(intent);
							}
						}, startIndexsUrl.get(i),endIndexsUrl.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


					}
					holdView.moment_content_text.setText(sp);
					// LinkMovementMethod is what makes the ClickableSpans react to touches.
					holdView.moment_content_text.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// Besides the spans, the whole text view sends taps to the context, which finds
				// the post in the moment_tag tag; a long press copies the raw post text, not the
				// span-decorated text.
				holdView.moment_content_text.setOnClickListener((OnClickListener) context);
				holdView.moment_content_text.setTag(R.id.moment_tag, momentBean);
				holdView.moment_content_text.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						dialogUtils.showSelectionDialog((Activity) context, new String[] { TheLApp.getContext()
								.getString(R.string.info_copy) }, new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialogUtils.closeDialog();
								switch (position) {
									case 0: { // Copy msg to clipboard.
										DeviceUtils.copyToClipboard(TheLApp.getContext(),momentBean.momentsText);
										break;
									}
									default:
										break;
								}
							}
						}, false, null);
						return true;
					}
				});

			}
		} else {
			// Posts with empty text hide the text view; the theme box stays hidden from the reset
			// above.
			holdView.moment_content_text.setVisibility(View.GONE);
		}

		//确认是话题回复 还是 正常得到moment回复
		final ParentMomentBean parentMomentBean = momentBean.getParentMoment();
		// Theme replies show a card for the parent theme. A live parent (non-zero id, deleteFlag
		// 0) shows its image at theme thumbnail width, its text and description, and opens the
		// parent's comments on tap; deleteFlag 1 shows the deleted notice with a fixed image and
		// removes the tap; any other parent hides the card.
		if("themereply".equals(momentBean.momentsType)){
			if(parentMomentBean.momentsId != 0 && parentMomentBean.deleteFlag == 0){
				holdView.lin_participate_theme.setVisibility(View.VISIBLE);
				holdView.txt_theme_title.setVisibility(View.VISIBLE);
				holdView.txt_theme_desc.setVisibility(View.VISIBLE);
				holdView.txt_deleted.setVisibility(View.GONE);
				holdView.img.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(parentMomentBean.imgUrl ,
						TheLApp.getContext().getResources().getDimension(R.dimen.theme_thumbnail_width),
						TheLApp.getContext().getResources().getDimension(R.dimen.theme_thumbnail_width)))).build()).setAutoPlayAnimations(true).build());
				holdView.txt_theme_title.setText(parentMomentBean.momentsText);
				holdView.txt_theme_desc.setText(parentMomentBean.buildDesc());

				holdView.lin_participate_theme.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TheLApp.getContext(), MomentCommentActivity.class);
						// The parent id is sent as a string, built by concatenating it onto an
						// empty string.
						intent.putExtra("moment_id", "" + parentMomentBean.momentsId);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						TheLApp.getContext().startActivity(intent);
					}
				});
			} else if(parentMomentBean.deleteFlag == 1){
				holdView.lin_participate_theme.setVisibility(View.VISIBLE);
				holdView.txt_theme_title.setVisibility(View.GONE);
				holdView.txt_theme_desc.setVisibility(View.GONE);
				holdView.txt_deleted.setVisibility(View.VISIBLE);
				holdView.img.setImageURI(Uri.parse("res:///2130838569"));
				holdView.lin_participate_theme.setOnClickListener(null);
			} else{
				holdView.lin_participate_theme.setVisibility(View.GONE);
			}
		} else{
			holdView.lin_participate_theme.setVisibility(View.GONE);
		}

		// Every picture slot and the video block start hidden, so each branch below only turns on
		// what it uses.
		hideAllPic(holdView);
		holdView.rel_video.setVisibility(View.GONE);


		// Default tap on the single picture opens the comments screen; the non-theme branches
		// below replace it with the context listener, so theme posts keep this one.
		holdView.pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(TheLApp.getContext(), MomentCommentActivity.class);

				intent.putExtra("moment_id", momentBean.momentsId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TheLApp.getContext().startActivity(intent);
			}
		});

		// Thumbnail sizes in pixels: the big size is used for a single picture, the small one for
		// each cell of a multi-picture grid.
		float pic_thumbnail_big = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big);
		float pic_thumbnail_small = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_small);

		// A non-empty thumbnailUrl means server images: with a videoUrl it is a video cover,
		// otherwise a comma list of picture URLs.
		if(!TextUtils.isEmpty(momentBean.thumbnailUrl)){
			if(!TextUtils.isEmpty(momentBean.videoUrl)){//视频相关
				holdView.moment_content_pic.setVisibility(View.GONE);
				holdView.rel_video.setVisibility(View.VISIBLE);

				holdView.img_cover.setVisibility(View.VISIBLE);
				holdView.img_play_video.setVisibility(View.VISIBLE);
				holdView.progressbar_video.setVisibility(View.GONE);
				// INVISIBLE, not GONE, keeps the player's layout space while the cover and play
				// icon show.
				holdView.player.setVisibility(View.INVISIBLE);

				holdView.img_cover.setImageURI(Uri.parse(momentBean.thumbnailUrl));
				holdView.rel_video.setOnClickListener((OnClickListener) context);
				// The context's click handler reads position, video URL, thumbnail and moment id
				// from these keyed tags to start playback.
				holdView.rel_video.setTag(R.id.position,position);
				holdView.rel_video.setTag(R.id.video_url,momentBean.videoUrl);
				holdView.rel_video.setTag(R.id.video_thumnail,"file://"+momentBean.thumbnailUrl);
				holdView.rel_video.setTag(R.id.moment_id_tag,momentBean.momentsId);
			}else{
				// One URL fills the big slot; two to four fill pic1 to pic4 in order; URLs past
				// the fourth are not shown. Example "a,b,c" shows pic1 to pic3 and leaves pic4
				// hidden from hideAllPic. split drops trailing empty strings, so input made only
				// of commas gives an empty array and no picture, while the container is still made
				// visible.
				String[] picUrls = momentBean.thumbnailUrl.split(",");
				if (picUrls.length > 0) {

					if (picUrls.length == 1) {
						holdView.pic.setVisibility(View.VISIBLE);
						holdView.pic.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[0],pic_thumbnail_big,pic_thumbnail_big)));
					} else{
						holdView.pic.setVisibility(View.GONE);
						holdView.pic1.setVisibility(View.VISIBLE);
						holdView.pic1.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[0], pic_thumbnail_small, pic_thumbnail_small)));

						if (picUrls.length > 1) {
							holdView.pic2.setVisibility(View.VISIBLE);
							holdView.pic2.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[1],pic_thumbnail_small,pic_thumbnail_small)));
							if (picUrls.length > 2) {
								holdView.pic3.setVisibility(View.VISIBLE);
								holdView.pic3.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[2],pic_thumbnail_small,pic_thumbnail_small)));
								if (picUrls.length > 3) {
									holdView.pic4.setVisibility(View.VISIBLE);
									holdView.pic4.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[3],pic_thumbnail_small,pic_thumbnail_small)));
								}
							}else{
								holdView.pic3.setVisibility(View.GONE);
								holdView.pic4.setVisibility(View.GONE);
							}
						}
					}
				}
				holdView.moment_content_pic.setVisibility(View.VISIBLE);

				// For theme posts the single picture keeps the comments listener set above.
				if(!"theme".equals(momentBean.momentsType)){
					holdView.pic.setTag(momentBean.imageUrl);
					holdView.pic.setOnClickListener((OnClickListener) context);
				}


				// Every grid cell carries the full imageUrl list, so the handler can open the
				// whole set from any cell.
				holdView.pic1.setTag(momentBean.imageUrl);
				holdView.pic2.setTag(momentBean.imageUrl);
				holdView.pic3.setTag(momentBean.imageUrl);
				holdView.pic4.setTag(momentBean.imageUrl);
				holdView.pic1.setOnClickListener((OnClickListener) context);
				holdView.pic2.setOnClickListener((OnClickListener) context);
				holdView.pic3.setOnClickListener((OnClickListener) context);
				holdView.pic4.setOnClickListener((OnClickListener) context);
			}
		}else{
			// With no server thumbnail, a non-empty imageUrl holds local file paths, such as a
			// post still being sent.
			if(!TextUtils.isEmpty(momentBean.imageUrl)){
				if("video".equals(momentBean.momentsType)){
					holdView.moment_content_pic.setVisibility(View.GONE);
					holdView.rel_video.setVisibility(View.VISIBLE);

					holdView.img_cover.setVisibility(View.VISIBLE);
					holdView.img_play_video.setVisibility(View.VISIBLE);
					holdView.progressbar_video.setVisibility(View.GONE);
					holdView.player.setVisibility(View.INVISIBLE);
					holdView.img_cover.setImageURI(Uri.parse("file://"+momentBean.thumbnailUrl));
					holdView.rel_video.setOnClickListener((OnClickListener) context);
					holdView.rel_video.setTag(R.id.position,position);
					holdView.rel_video.setTag(R.id.video_url,momentBean.videoUrl);
					holdView.rel_video.setTag(R.id.video_thumnail,"file://"+momentBean.thumbnailUrl);
					holdView.rel_video.setTag(R.id.moment_id_tag,momentBean.momentsId);
				}else{
					String[] picUrls = momentBean.imageUrl.split(",");
					StringBuilder picUrlsSB = new StringBuilder();
					for(int i = 0 ; i < picUrls.length ; i++){
						picUrls[i] = "file://"+picUrls[i];
						picUrlsSB.append(picUrls[i]).append(",");
					}
					if (picUrlsSB.length() > 0) {
						picUrlsSB.deleteCharAt(picUrlsSB.length() - 1);
					}
					if (picUrls.length > 0) {
						if (picUrls.length == 1) {
							holdView.pic.setVisibility(View.VISIBLE);
							holdView.pic.setImageURI(Uri.parse(picUrls[0]));
						} else{
							holdView.pic.setVisibility(View.GONE);
							holdView.pic1.setVisibility(View.VISIBLE);
							holdView.pic1.setImageURI(Uri.parse(picUrls[0]));
							if (picUrls.length > 1) {
								holdView.pic2.setVisibility(View.VISIBLE);
								holdView.pic2.setImageURI(Uri.parse(picUrls[1]));
								if (picUrls.length > 2) {
									holdView.pic3.setVisibility(View.VISIBLE);
									holdView.pic3.setImageURI(Uri.parse(picUrls[2]));
									if (picUrls.length > 3) {
										holdView.pic4.setVisibility(View.VISIBLE);
										holdView.pic4.setImageURI(Uri.parse(picUrls[3]));
									}
								}else{
									holdView.pic3.setVisibility(View.GONE);
									holdView.pic4.setVisibility(View.GONE);
								}
							}
						}
					}
					holdView.moment_content_pic.setVisibility(View.VISIBLE);

					if(!"theme".equals(momentBean.momentsType)){
						holdView.pic.setTag(picUrlsSB.toString());
						holdView.pic.setOnClickListener((OnClickListener) context);
					}


					holdView.pic1.setTag(picUrlsSB.toString());
					holdView.pic2.setTag(picUrlsSB.toString());
					holdView.pic3.setTag(picUrlsSB.toString());
					holdView.pic4.setTag(picUrlsSB.toString());
					holdView.pic1.setOnClickListener((OnClickListener) context);
					holdView.pic2.setOnClickListener((OnClickListener) context);
					holdView.pic3.setOnClickListener((OnClickListener) context);
					holdView.pic4.setOnClickListener((OnClickListener) context);
				}

			}else{
				// A theme without any image shows a fixed placeholder with a null tag and makes
				// the theme box transparent, overriding the gray set in the text section.
				if("theme".equals(momentBean.momentsType)){
					holdView.moment_content_pic.setVisibility(View.VISIBLE);
					holdView.pic.setVisibility(View.VISIBLE);
					holdView.pic.setImageURI(Uri.parse("res:///2130837754"));
					holdView.pic.setTag(null);
					holdView.rel_theme.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
				}else{
					holdView.moment_content_pic.setVisibility(View.GONE);
				}
			}
		}

		// A non-zero songId shows the music card. The card tap gets song name and target URL tags,
		// and the play button gets song id, moment id and position tags for the context's handler.
		if(momentBean.songId!=0){
			holdView.moment_content_music.setVisibility(View.VISIBLE);
			holdView.moment_content_music.setOnClickListener((OnClickListener) context);
			holdView.moment_content_music.setTag(R.id.song_name_tag,momentBean.songName);
			holdView.moment_content_music.setTag(R.id.song_to_url_tag,momentBean.toURL);
			holdView.rel_play.setOnClickListener((OnClickListener) context);
			holdView.rel_play.setTag(R.id.song_id_tag,momentBean.songId);
			holdView.rel_play.setTag(R.id.moment_id_tag,momentBean.momentsId);
			holdView.rel_play.setTag(R.id.position, position);

			// The pause-style icon shows only when the shared music player singleton is playing
			// and its current moment id equals this post's; every other row shows the play icon.
			if (!TextUtils.isEmpty(XiamiSDKUtil.getInstance().songMomentId)
					&& XiamiSDKUtil.getInstance().songMomentId.equals(momentBean.momentsId)
					&& XiamiSDKUtil.getInstance().isPlaying()) {

				holdView.img_play.setImageURI(Uri.parse("res:///2130837850"));
			}else{
				holdView.img_play.setImageURI(Uri.parse("res:///2130837852"));
			}

			if(momentBean.albumLogo444!=null){
				holdView.moment_content_music_pic.setImageURI(Uri.parse(momentBean.albumLogo444));
			}
			holdView.song_name.setText(momentBean.songName);
			holdView.album_name.setText(TheLApp.getContext().getString(R.string.moments_album)+"《" + momentBean.albumName + "》");
			holdView.artist_name.setText(TheLApp.getContext().getString(R.string.moments_artist) + " " + momentBean.artistName);
		}else{
			holdView.moment_content_music.setVisibility(View.GONE);
		}

		//提到显示拼接
		if(momentBean.atUserList.size() > 0 && momentBean.shareTo != MomentsBean.SHARE_TO_ONLY_ME){
			if(!"send".equals(momentBean.momentsId)){
				holdView.moment_mentioned_text.setText(momentBean.getMetionedShowString());
			}else{
				holdView.moment_mentioned_text.setText(momentBean.getMetionedShowStringForSendMoment());
			}
			holdView.moment_mentioned_text.setMovementMethod(LinkMovementMethod.getInstance());
			holdView.moment_mentioned.setVisibility(View.VISIBLE);
		}else{
			holdView.moment_mentioned.setVisibility(View.GONE);
		}

		holdView.moment_opts_comment_txt.setText(""+momentBean.commentNum);
		// winkFlag counts from 1 for the middle emoji table, so flag 1 uses index 0;
		// HAS_NOT_WINKED shows a fixed default icon.
		if(momentBean.winkFlag != MomentsBean.HAS_NOT_WINKED){
			holdView.moment_opts_emoji_pic.setImageURI(Uri.parse("res:///"+TheLConstants.emojiImagsMiddle[momentBean.winkFlag-1]));
		} else{
			holdView.moment_opts_emoji_pic.setImageURI(Uri.parse("res:///2130837960"));
		}

		holdView.moment_opts_emoji_txt.setText(""+momentBean.winkNum);
		holdView.emojiArea.setOnClickListener((OnClickListener) context);
		holdView.emojiArea.setTag(R.id.moment_tag,momentBean);

		holdView.moment_opts_more.setOnClickListener((OnClickListener) context);
		holdView.moment_opts_more.setTag(R.id.moment_tag,momentBean);

		// Shows up to six wink avatars, as many as the smaller of winkNum and winkComments.size().
		// hideWinks first makes all slots INVISIBLE, keeping their layout space, then each nested
		// level reveals one more. Example: winkNum 3 with five comments shows three avatars.
		if(momentBean.winkNum > 0 && momentBean.winkComments.size() > 0){

			hideWinks(holdView);
			holdView.wink_comments_content.setVisibility(View.VISIBLE);

			holdView.wink_comment1_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(0).avatar,TheLConstants.AVATAR_SMALL_SIZE,TheLConstants.AVATAR_SMALL_SIZE)));
			// The small emoji table is also indexed by type minus one; a type of 0 or less leaves
			// the type image unchanged.
			if(momentBean.winkComments.get(0).winkCommentType > 0){
				holdView.wink_comment1_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(0).winkCommentType - 1]));
			}
			holdView.wink_comment1_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(0).userId);
			holdView.wink_comment1_portrait.setOnClickListener((OnClickListener) context);
			holdView.wink_comment1_portrait.setVisibility(View.VISIBLE);
			holdView.wink_comment1_type.setVisibility(View.VISIBLE);

			if(momentBean.winkNum > 1 && momentBean.winkComments.size() > 1){
				holdView.wink_comment2_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(1).avatar,TheLConstants.AVATAR_SMALL_SIZE,TheLConstants.AVATAR_SMALL_SIZE)));
				if(momentBean.winkComments.get(1).winkCommentType > 0){
					holdView.wink_comment2_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(1).winkCommentType - 1]));
				}
				holdView.wink_comment2_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(1).userId);
				holdView.wink_comment2_portrait.setOnClickListener((OnClickListener) context);
				holdView.wink_comment2_portrait.setVisibility(View.VISIBLE);
				holdView.wink_comment2_type.setVisibility(View.VISIBLE);

				if(momentBean.winkNum > 2 && momentBean.winkComments.size() > 2){
					holdView.wink_comment3_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(2).avatar,TheLConstants.AVATAR_SMALL_SIZE,TheLConstants.AVATAR_SMALL_SIZE)));
					if(momentBean.winkComments.get(2).winkCommentType > 0){
						holdView.wink_comment3_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(2).winkCommentType - 1]));
					}
					holdView.wink_comment3_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(2).userId);
					holdView.wink_comment3_portrait.setOnClickListener((OnClickListener) context);
					holdView.wink_comment3_portrait.setVisibility(View.VISIBLE);
					holdView.wink_comment3_type.setVisibility(View.VISIBLE);

					if(momentBean.winkNum > 3 && momentBean.winkComments.size() > 3){
						holdView.wink_comment4_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(3).avatar,TheLConstants.AVATAR_SMALL_SIZE,TheLConstants.AVATAR_SMALL_SIZE)));
						if(momentBean.winkComments.get(3).winkCommentType > 0){
							holdView.wink_comment4_type.setImageURI(Uri.parse("res:///"+ TheLConstants.emojiImagsSmall[momentBean.winkComments.get(3).winkCommentType - 1]));
						}
						holdView.wink_comment4_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(3).userId);
						holdView.wink_comment4_portrait.setOnClickListener((OnClickListener) context);
						holdView.wink_comment4_portrait.setVisibility(View.VISIBLE);
						holdView.wink_comment4_type.setVisibility(View.VISIBLE);

						if(momentBean.winkNum > 4 && momentBean.winkComments.size() > 4){
							holdView.wink_comment5_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(4).avatar,TheLConstants.AVATAR_SMALL_SIZE,TheLConstants.AVATAR_SMALL_SIZE)));
							if(momentBean.winkComments.get(4).winkCommentType > 0){
								holdView.wink_comment5_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(4).winkCommentType - 1]));
							}
							holdView.wink_comment5_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(4).userId);
							holdView.wink_comment5_portrait.setOnClickListener((OnClickListener) context);
							holdView.wink_comment5_portrait.setVisibility(View.VISIBLE);
							holdView.wink_comment5_type.setVisibility(View.VISIBLE);

							if(momentBean.winkNum > 5 && momentBean.winkComments.size() > 5){
								holdView.wink_comment6_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(5).avatar,TheLConstants.AVATAR_SMALL_SIZE,TheLConstants.AVATAR_SMALL_SIZE)));
								if(momentBean.winkComments.get(5).winkCommentType > 0){
									holdView.wink_comment6_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(5).winkCommentType - 1]));
								}
								holdView.wink_comment6_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(5).userId);
								holdView.wink_comment6_portrait.setOnClickListener((OnClickListener) context);
								holdView.wink_comment6_portrait.setVisibility(View.VISIBLE);
								holdView.wink_comment6_type.setVisibility(View.VISIBLE);

								// With all six slots filled, the more button gets the post and a
								// click listener, and shows only when winkNum is above 6; example
								// winkNum 8 with six comments shows six avatars plus more.
								holdView.wink_comment_more.setTag(R.id.moment_tag,momentBean);
								holdView.wink_comment_more.setOnClickListener((OnClickListener) context);
								if(momentBean.winkNum > 6){
									holdView.wink_comment_more.setVisibility(View.VISIBLE);
								}
							}else if(momentBean.winksMoreThanSix){
								holdView.wink_comment_more.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}else{
			holdView.wink_comments_content.setVisibility(View.GONE);
		}

		// Comment views are rebuilt from scratch on every bind; removing the old ones first keeps
		// a reused row from piling up comments.
		holdView.lin_latest_comments.removeAllViews();
		final ArrayList<CommentBean> commentBeans = momentBean.getLatestComments();
		if(commentBeans.size() > 0){
			holdView.lin_latest_comments.setVisibility(View.VISIBLE);
		} else{
			holdView.lin_latest_comments.setVisibility(View.GONE);
		}
		for(int i = 0 ; i<commentBeans.size() ; i++){

            LatestCommentView latestCommentView = new LatestCommentView(context);
            // Every comment after the first gets a 5 dp top margin; the first keeps default layout
            // params.
            if(i > 0){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = Utils.dip2px(TheLApp.getContext(),5);
                latestCommentView.setLayoutParams(params);
            }

			String text;
			// Sticker comments show a fixed label in place of their comment text, and that label
			// is what a long press copies.
			if("sticker".equals(commentBeans.get(i).commentType)){
				text = TheLApp.getContext().getString(R.string.message_info_sticker);
			} else {
				text = commentBeans.get(i).commentText;
			}
			latestCommentView.setText(commentBeans.get(i).nickname,text,commentBeans.get(i).userId+"");
			final String s = text;
			latestCommentView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					dialogUtils.showSelectionDialog((Activity) context, new String[] { TheLApp.getContext()
							.getString(R.string.info_copy) }, new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							dialogUtils.closeDialog();
							switch (position) {
								case 0: { // Copy msg to clipboard.
									DeviceUtils.copyToClipboard(TheLApp.getContext(),s);
									break;
								}
								default:
									break;
							}
						}
					}, false, null);
					return true;
				}
			});
            latestCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(TheLApp.getContext(), MomentCommentActivity.class);
                    intent.putExtra("moment_id", momentBean.momentsId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TheLApp.getContext().startActivity(intent);
                }
            });
			holdView.lin_latest_comments.addView(latestCommentView);
		}

		// Posts with hideFlag 1 show a banner. Hide types 1 to 3 build the hideNum count, the tip
		// and the matching reason, e.g. hideNum 3 and type 2 gives "3" + tip + reason two; any
		// other type leaves the text as it was.
		if(momentBean.hideFlag==1){
			holdView.hide_head.setVisibility(View.VISIBLE);
			switch (momentBean.hideType){
				case 1:holdView.hide_type.setText(""+momentBean.hideNum + TheLApp.getContext()
						.getString(R.string.moments_hide_type_tip)+TheLApp.getContext().getString(R.string
						.report_activity_hide_moment_reason1)); break;
				case 2:holdView.hide_type.setText(""+momentBean.hideNum + TheLApp.getContext()
						.getString(R.string.moments_hide_type_tip)+TheLApp.getContext().getString(R.string
								.report_activity_hide_moment_reason2)); break;
				case 3:holdView.hide_type.setText(""+momentBean.hideNum+ TheLApp.getContext()
						.getString(R.string.moments_hide_type_tip)+TheLApp.getContext().getString(R.string
								.report_activity_hide_moment_reason3)); break;
				default:break;
			}

			// An empty listener makes the banner consume its own taps so they do not reach the row
			// below it.
			holdView.hide_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			// The first state of the toggle icon and body follows the bean's isHiding.
			if(momentBean.isHiding) {
				holdView.toggle.setImageResource(R.drawable.btn_feed_unfold);
				holdView.hide_body.setVisibility(View.GONE);
			}else{
				holdView.toggle.setImageResource(R.drawable.btn_feed_fold);
				holdView.hide_body.setVisibility(View.VISIBLE);
			}
			holdView.rel_toggle.setOnClickListener(new OnClickListener() {
				// A new listener is made each bind, so fold starts true every time: the first tap
				// always unfolds, later taps alternate, and the state is not written back to the
				// bean.
				private boolean fold = true;
				@Override
				public void onClick(View view) {

					if(fold){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								holdView.toggle.setImageResource(R.drawable.btn_feed_fold);
								holdView.hide_body.setVisibility(View.VISIBLE);
							}
						});
					}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								holdView.toggle.setImageResource(R.drawable.btn_feed_unfold);
								holdView.hide_body.setVisibility(View.GONE);
							}
						});
					}
					fold = !fold;
				}
			});
		}else {
			// Without a hide flag the body is always shown, undoing any fold left on a reused row.
			holdView.hide_head.setVisibility(View.GONE);
			holdView.hide_body.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Resets all five picture slots so a reused row shows no pictures from its last post.
	 */
	private void hideAllPic(HoldView holdView){

		holdView.pic.setVisibility(View.GONE);
		holdView.pic1.setVisibility(View.GONE);
		holdView.pic2.setVisibility(View.GONE);
		holdView.pic3.setVisibility(View.GONE);
		holdView.pic4.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE keeps each slot's layout space, so shown avatars stay in fixed positions.
	 */
	private void hideWinks(HoldView holdView){
		holdView.wink_comment6_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment6_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment_more.setVisibility(View.INVISIBLE);
		holdView.wink_comment5_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment5_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment4_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment4_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment3_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment3_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment2_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment2_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment1_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment1_type.setVisibility(View.INVISIBLE);
	}

	/**
	 * Caches a row's child views so each bind reuses them; one instance lives in each row's tag
	 * for the row's life.
	 */
	class HoldView {
		//隐藏
		LinearLayout hide_head;
		RelativeLayout rel_toggle;
		ImageView toggle;
		TextView hide_type;
		RelativeLayout hide_body;

		RelativeLayout moment_left_area;
		RelativeLayout moment_right_area;

		RelativeLayout rel_moment_content;

		SimpleDraweeView img_thumb;
		//转发类型
		SimpleDraweeView share_to;

		TextView moment_user_name;
		TextView moment_release_time;


		TextView moment_content_text;

		//文字下面图片相关
		RelativeLayout moment_content_pic;
		SimpleDraweeView pic;
		SimpleDraweeView pic1;
		SimpleDraweeView pic2;
		SimpleDraweeView pic3;
		SimpleDraweeView pic4;

		//视频相关
		RelativeLayout rel_video;
		TextureVideoView player;
		ProgressBar progressbar_video;
		SimpleDraweeView img_cover;
		SimpleDraweeView img_play_video;

		//话题相关
		RelativeLayout rel_theme;
		TextView txt_theme;
		TextView txt_theme_tag;

		//@提到的。。。
		LinearLayout moment_mentioned;
		TextView moment_mentioned_text;


		LinearLayout wink_comments_content;
		SimpleDraweeView wink_comment1_portrait;
		SimpleDraweeView wink_comment1_type;
		SimpleDraweeView wink_comment2_portrait;
		SimpleDraweeView wink_comment2_type;
		SimpleDraweeView wink_comment3_portrait;
		SimpleDraweeView wink_comment3_type;
		SimpleDraweeView wink_comment4_portrait;
		SimpleDraweeView wink_comment4_type;
		SimpleDraweeView wink_comment5_portrait;
		SimpleDraweeView wink_comment5_type;
		SimpleDraweeView wink_comment6_portrait;
		SimpleDraweeView wink_comment6_type;
		LinearLayout wink_comment_more;


		//音乐相关
		LinearLayout moment_content_music;
		SimpleDraweeView moment_content_music_pic;
		RelativeLayout rel_play;
		SimpleDraweeView img_play;
		TextView song_name;
		TextView album_name;
		TextView artist_name;


		SimpleDraweeView moments_tag;

		LinearLayout emojiArea;
		TextView moment_opts_emoji_txt;
		SimpleDraweeView moment_opts_emoji_pic;

		TextView moment_opts_comment_txt;

		SimpleDraweeView moment_opts_more;

		LinearLayout lin_latest_comments;

		//话题相关
		LinearLayout lin_participate_theme;
		SimpleDraweeView img;
		TextView txt_theme_title;
		TextView txt_theme_desc;
		TextView txt_deleted;
	}

    /**
     * Built on empty input and reset per post in refreshItem, so one matcher per pattern serves
     * every row.
     */
    private Matcher topicMatcher = TheLConstants.TOPIC_PATTERN.matcher("");
    private Matcher urlMatcher = TheLConstants.URL_PATTERN.matcher("");

	private String topicName ;
	/**
	 * One dialog helper is shared by every copy dialog; each selection closes the dialog before
	 * copying.
	 */
	private DialogUtils dialogUtils;

	/**
	 * Renders the link layout to a bitmap: measuring with UNSPECIFIED lets it take its natural
	 * size, layout places it at that size, and the drawing cache captures the pixels. A new view
	 * and bitmap are made for each URL.
	 */
	private Bitmap createUrlDrawble(){
		View urlView = LayoutInflater.from(TheLApp.getContext())
				.inflate(R.layout.url_view_layout, null);
		urlView.setDrawingCacheEnabled(true);
		urlView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		urlView.layout(0, 0, urlView.getMeasuredWidth(),
				urlView.getMeasuredHeight());
		Bitmap urlBitmap = urlView.getDrawingCache();

		return urlBitmap;
	}

	/**
	 * Joins name and header with a space and styles the space plus header. Example: "abc" and a 6
	 * character header give "abc xxxxxx" of length 10, span 3 to 10.
	 */
	private SpannableString buildThemeHeaderStr(String nickName,String headerText){
		SpannableString spannableString = new SpannableString(nickName+" "+headerText);
		spannableString.setSpan(new TextSpan(),nickName.length(),nickName.length()+headerText.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Draws the styled span in the gray text color at 12 sp converted to pixels.
	 */
	private class TextSpan extends CharacterStyle{
		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setColor(TheLApp.getContext().getResources().getColor(R.color.text_color_gray));
			tp.setTextSize(Utils.sp2px(TheLApp.getContext(),12f));
		}
	}
}
