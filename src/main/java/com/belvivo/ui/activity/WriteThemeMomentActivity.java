/*
 * Lets the user compose a "theme" moment: a background picture, text of limited length, a topic, a
 * share-to choice and up to six mentioned contacts. User input arrives through click listeners,
 * the text watcher and onActivityResult, which update shared fields (bgPicUrl, choosedTag,
 * shareToPostion, mentionList). releaseMoment then reads those fields into a MomentsBean, saves it
 * locally and hands it to ReleaseMomentsService by its release time. The picture goes through a
 * local image picker and a crop screen before it is shown, and a first hot topic is fetched from
 * the server only when no topic came in with the launching intent.
 */
package com.belvivo.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.AppInit;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.ContactBean;
import com.belvivo.data.MentionedUserBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.parser.JsonUtils;
import com.belvivo.service.ReleaseMomentsService;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class WriteThemeMomentActivity extends BaseActivity {

	private RelativeLayout rel_top;
	private SimpleDraweeView img_bg;
	private FrameLayout frame_guide;
	private LinearLayout lin_back;
	private LinearLayout lin_done;
	private ImageView img_done;
	private EditText edit_theme;
	private TextView txt_limit;
	private TextWatcher textWatcher;
	private RelativeLayout add_tag;
	private TextView add_tag_txt;

	private RelativeLayout shareToContent;
	private TextView shareToType;
	private ImageView shareToLogo;

	private SimpleDraweeView wink_comment1_portrait;
	private SimpleDraweeView wink_comment2_portrait;
	private SimpleDraweeView wink_comment3_portrait;
	private SimpleDraweeView wink_comment4_portrait;
	private SimpleDraweeView wink_comment5_portrait;
	private SimpleDraweeView wink_comment6_portrait;
	private RelativeLayout mention_content;

	RequestBussiness requestBussiness;

	private DialogUtils dialogUtils;
	/**
	 * Index into shareToList, shareToTipsList and the dialog's icon array; 0 until the user picks
	 * another entry, so the first entry is the default.
	 */
	private int shareToPostion = 0;
	private List<String> shareToList = new ArrayList<String>();
	private List<String> shareToTipsList = new ArrayList<String>();

	/**
	 * Bound to the main looper, so runnables posted here run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private TourGuide mTourGuideHandler;

	/**
	 * Contacts chosen in SelectContactsActivity; refreshMentionContent shows at most the first
	 * six.
	 */
	private ArrayList<ContactBean> mentionList = new ArrayList<ContactBean>();

	/**
	 * Stays non-empty only if a topic name came from the intent or from SearchTopicActivity; an
	 * empty value makes processBusiness ask the server for a hot topic and keeps themeTagName
	 * unset on release.
	 */
	private String choosedTag = "";

	/**
	 * Blocks a second picker launch from quick repeated taps; onResume clears it once the user is
	 * back on this screen.
	 */
	private boolean isSelectingPhoto = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before processBusiness runs, because that method uses this value to decide whether
		// to fetch a hot topic.
		choosedTag = getIntent().getStringExtra("topic_name");
		if (!TextUtils.isEmpty(choosedTag)) {
			add_tag_txt.setText(choosedTag);
			add_tag_txt.setTextColor(getResources().getColor(R.color.red));
		}
		dialogUtils = new DialogUtils();
		processBusiness();
		String[] shareToArr = getResources().getStringArray(R.array.moments_share_to);
		String[] shareToTipsArr = getResources().getStringArray(R.array.moments_share_to_tips);
		shareToList = new ArrayList<String>(Arrays.asList(shareToArr));
		shareToTipsList = new ArrayList<String>(Arrays.asList(shareToTipsArr));
		// The share-to label starts on entry 0 to match the initial shareToPostion.
		shareToType.setText(shareToList.get(0));
		setListener();
		// The stored flag is false until the user taps the background while the guide is showing,
		// so the tour is shown on each visit until then.
		boolean shouldShowGuide = SharedPrefUtils.getBoolean("thel_guides",
				"change_topic_moment_bg", false);
		if (!shouldShowGuide) {
			mTourGuideHandler = TourGuide
					.init(this)
					.with(TourGuide.Technique.Click)
					.setPointer(new Pointer())
					.setToolTip(
							new ToolTip()
									.setBackgroundColor(
											getResources().getColor(
													R.color.tab_normal))
									.setTitle(getString(R.string.info_note))
									.setDescription(
											getString(R.string.write_love_moment_act_tip)))
					.setOverlay(new Overlay()).playOn(frame_guide);
		}
	}

	@Override
	protected void findViewById() {
		rel_top = (RelativeLayout) findViewById(R.id.rel_top);
		rel_top.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppInit.displayMetrics.widthPixels));
		img_bg = (SimpleDraweeView) findViewById(R.id.img_bg);
		frame_guide = (FrameLayout) findViewById(R.id.frame_guide);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_done = (LinearLayout) findViewById(R.id.lin_done);
		img_done = (ImageView) findViewById(R.id.img_done);
		edit_theme = (EditText) findViewById(R.id.edit_theme);
		txt_limit = (TextView) findViewById(R.id.txt_limit);
		add_tag = (RelativeLayout) findViewById(R.id.add_topic);
		add_tag_txt = (TextView) add_tag.findViewById(R.id.add_topic_txt);

		shareToContent = (RelativeLayout) findViewById(R.id.share_to_content);
		shareToLogo = (ImageView) findViewById(R.id.share_to_logo);
		shareToType = (TextView) findViewById(R.id.share_to_txt);

		mention_content = (RelativeLayout) findViewById(R.id.mention_content);
		wink_comment1_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment1_portrait);
		wink_comment2_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment2_portrait);
		wink_comment3_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment3_portrait);
		wink_comment4_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment4_portrait);
		wink_comment5_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment5_portrait);
		wink_comment6_portrait = (SimpleDraweeView) findViewById(R.id.wink_comment6_portrait);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		isSelectingPhoto = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void processBusiness() {
		requestBussiness = new RequestBussiness();
		// With a topic already given there is nothing to fetch, and handlerDataCallBack is never
		// reached for this request.
		if (TextUtils.isEmpty(choosedTag)) {
			requestBussiness.getFirstHotTopic(new DefaultNetworkHelper(this));
		}
	}

	@Override
	protected void setListener() {
		lin_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Together with lin_done's enabled state, set by the text watcher, this guards
				// against sending the same moment twice.
				ViewUtils.preventViewMultipleClick(arg0, 2000);
				releaseMoment();
				MobclickAgent.onEvent(WriteThemeMomentActivity.this,
						"write_love_moment");
			}
		});

		// The button starts disabled because the text box starts empty; afterTextChanged enables
		// it once the text is valid.
		setDoneButtonEnabled(false);

		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtils.preventViewMultipleClick(arg0, 2000);
				close();
			}
		});

		img_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tour is dismissed and marked as done on the first tap on the background, so
				// later visits skip it.
				if (!isSelectingPhoto) {
					isSelectingPhoto = true;
					if (mTourGuideHandler != null) {
						mTourGuideHandler.cleanUp();
						SharedPrefUtils.setBoolean("thel_guides",
								"change_topic_moment_bg", true);
					}
					startActivityForResult(new Intent(WriteThemeMomentActivity.this,
							SelectLocalImagesActivity.class),
							1021);
				}
			}
		});
		shareToContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Posting defers building the dialog to a later pass of the main loop instead of
				// doing it inside the click callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						final Integer[] arr = new Integer[] {
								R.drawable.icn_feed_share_all,
								R.drawable.icn_feed_share_friends,
								R.drawable.icn_feed_share_private,
								R.drawable.icn_feed_share_anonymous };
						dialogUtils.showSingleChoiseDialog(
								WriteThemeMomentActivity.this, "", shareToList,
								arr, shareToTipsList, shareToPostion,
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
										dialogUtils.closeDialog();
										// The selected row's tag holds its position, which then
										// indexes the label list and the icon array; arr keeps the
										// same four-entry order as the share-to lists.
										shareToPostion = (Integer) view.getTag();
										shareToType.setText(shareToList.get(shareToPostion));
										shareToLogo.setImageResource(arr[shareToPostion]);
									}
								});
					}
				});
			}
		});
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining budget out of 100 units as counted by Utils.charCount. For example, a
				// count of 84 gives 16, which makes the hint visible in white.
				int count = 100 - Utils.charCount(s.toString());
				if (count <= 20) {
					txt_limit.setVisibility(TextView.VISIBLE);
					if (count >= 0) {
						txt_limit.setTextColor(getResources().getColor(
								R.color.white));
					} else if (count < 0) {
						txt_limit.setTextColor(getResources().getColor(
								R.color.red));
					}
					// The hint shows half the remaining units: 16 displays "8", while -10 displays
					// "-5" in red.
					txt_limit.setText("" + count / 2);
				} else {
					txt_limit.setVisibility(TextView.INVISIBLE);
				}
				String str = s.toString().trim();
				// Send is allowed only for non-blank text that is within the budget, so
				// whitespace-only or over-long text keeps the button disabled.
				if (!TextUtils.isEmpty(str) && count >= 0) {
					setDoneButtonEnabled(true);
				} else {
					setDoneButtonEnabled(false);
				}
			}
		};
		edit_theme.addTextChangedListener(textWatcher);
		add_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(
						new Intent(WriteThemeMomentActivity.this, SearchTopicActivity.class),
						1011);
			}
		});
		mention_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WriteThemeMomentActivity.this,
						SelectContactsActivity.class);
				// 反转mentionList
				Collections.reverse(mentionList);
				// The list sent to the picker is in reversed order; the result handler for 10004
				// reverses the returned list again before storing it.
				intent.putExtra("friends_list", mentionList);
				startActivityForResult(intent, 1011);
			}
		});
	}

	/**
	 * Changes the icon and the clickable state together, so the look of the done button always
	 * matches whether it can be pressed.
	 */
	private void setDoneButtonEnabled(boolean enabled) {
		if (enabled) {
			img_done.setImageResource(R.drawable.btn_done);
			lin_done.setEnabled(true);
		} else {
			img_done.setImageResource(R.drawable.btn_done_disable);
			lin_done.setEnabled(false);
		}
	}

	private void releaseMoment() {
		MomentsBean sendMoment = new MomentsBean();
		// The user id, name and avatar come from stored preferences; the id string must parse as
		// an integer.
		sendMoment.userId = Integer.valueOf(ShareFileUtils.getString("id", "0"));
		sendMoment.nickname = ShareFileUtils.getString("name", "");
		sendMoment.releaseTime = System.currentTimeMillis();
		sendMoment.avatar = ShareFileUtils.getString("avatar", "");
		sendMoment.momentsId = "send";
		sendMoment.momentsText = edit_theme.getText().toString().trim();
		sendMoment.momentsType = "theme";
		// Positions 0–2 map to shareTo 1–3 with secret 0. Position 3 reuses shareTo 1 but sets
		// secret to 1, so the last choice differs from the first only by that flag.
		sendMoment.shareTo = shareToPostion == 3 ? 1 : shareToPostion + 1;
		sendMoment.secret = shareToPostion == 3 ? 1 : 0;
		sendMoment.imageUrl = bgPicUrl;
		// The cropped local file path is both the display URL and the upload source; it stays null
		// if no picture was chosen.
		sendMoment.imgsToUpload = sendMoment.imageUrl;
		for (ContactBean contact : mentionList) {
			MentionedUserBean atUser = new MentionedUserBean();
			atUser.userId = Integer.valueOf(contact.userId);
			atUser.nickname = contact.nickName;
			// Each mention is keyed by the release time, the same value passed to the service,
			// rather than by a server moment id.
			atUser.momentsId = sendMoment.releaseTime + "";
			atUser.avatar = contact.avatar;
			sendMoment.atUserList.add(atUser);
		}
		if (!TextUtils.isEmpty(choosedTag)) {
			// 添加一条话题
			sendMoment.themeTagName = choosedTag;
		}
		// The moment is saved in the per-user local database before the service starts, so the
		// service can find it by releaseTime.
		MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), sendMoment.userId + "").saveSendMoment(sendMoment);
		Intent intent = new Intent(this, ReleaseMomentsService.class);
		intent.putExtra("releaseTime", sendMoment.releaseTime);
		// Sending goes on in the service after this screen closes.
		startService(intent);
		finish();
	}

	private String takePhotoPath;
	private String bgPicUrl;

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is checked against the request code; the other branches below act on the
		// result code alone, whatever request was made.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 666:
					// The cropped file at takePhotoPath is processed into a new file under the
					// photo root, and the new file's path becomes the background.
					bgPicUrl = ImageUtils
							.handlePhoto1(takePhotoPath, TheLConstants.F_TAKE_PHOTO_ROOTPATH,
									ImageUtils.getPicName(), false, 1000, 1000, 70);
					img_bg.setImageURI(Uri.parse("file://" + bgPicUrl));
					break;

				default:
					break;
			}

		} else if (resultCode == 10009) {
			// For 10009 the crop reads from and writes to the same path.
			takePhotoPath = data.getStringExtra("image_output_path");
			if (!TextUtils.isEmpty(takePhotoPath)) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("local_image_path", takePhotoPath);
				intent.putExtra("image_output_path", takePhotoPath);
				intent.putExtra("quality", 100);
				startActivityForResult(intent,
						666);
			}
		} else if (resultCode == 10005) {
			String photoPath = data.getStringExtra("local_image_path");
			if (!TextUtils.isEmpty(photoPath)) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("local_image_path", photoPath);
				// For 10005 the crop gets a new output path under the photo root, and the 666
				// branch later reads that path through takePhotoPath.
				takePhotoPath = TheLConstants.F_TAKE_PHOTO_ROOTPATH
						+ ImageUtils.getPicName();
				intent.putExtra("image_output_path", takePhotoPath);
				intent.putExtra("quality", 100);
				startActivityForResult(intent,
						666);
			} else {
				Toast.makeText(
						this,
						TheLApp.getContext().getString(
								R.string.info_rechoise_photo), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (resultCode == 10003) {
			// An empty topic name is still stored in choosedTag, but the label keeps its previous
			// text.
			choosedTag = data.getStringExtra("topic_name");
			if (!TextUtils.isEmpty(choosedTag)) {
				add_tag_txt.setText(choosedTag);
				add_tag_txt.setTextColor(getResources().getColor(R.color.red));
			}

		} else if (resultCode == 10004) {
			if (data.getSerializableExtra("friends_list") != null) {
				mentionList.clear();
				mentionList.addAll((ArrayList<ContactBean>) data
						.getSerializableExtra("friends_list"));
				// Reversing brings the returned list back into the order used before the picker
				// was opened.
				Collections.reverse(mentionList);
				refreshMentionContent();
			}
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.write_theme_moment_activity);
	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Shows the topic name from the response in the label only; choosedTag is left unchanged,
		// so this suggestion is not attached on release unless the user picks a topic.
		if ("/friend/stay/topic/firstHotTopic".equals(rcb.requestType)) {
			try {
				JSONObject obj = new JSONObject(rcb.responseDataStr);
				add_tag_txt.setText(JsonUtils.getString(obj, "topicName", ""));
			} catch (JSONException e) {
				return;
			}
		}
		// Reached for any request type, and also after a successful parse; a JSON parse failure
		// returns before this line.
		DialogUtil.closeLoading();
	}

	@Override
	public void handlerTimeOutCallBack(RequestCoreBean rcb) {
		super.handlerTimeOutCallBack(rcb);
	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
	}

	@Override
	public void handlerNoNetCallBack(RequestCoreBean rcb) {
		super.handlerNoNetCallBack(rcb);
	}

	@Override
	public void handlerExceptionCallBack(RequestCoreBean rcb) {
		super.handlerExceptionCallBack(rcb);
	}

	private void close() {
		String content = edit_theme.getText().toString().trim();
		// Closes at once when nothing was entered. Text or a picture triggers a discard
		// confirmation, and only its confirm button finishes.
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(bgPicUrl)) {
			finish();
		} else {
			DialogUtil.showConfirmDialog(WriteThemeMomentActivity.this, null,
					getString(R.string.write_theme_discard_tip),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		// Back is consumed, so the default back handling never runs; close() decides whether to
		// finish. Other keys go on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// 关闭软键盘
		ViewUtils.hideSoftInput(this, edit_theme);
		// Every close path (send, back, confirm) passes through here, so the soft keyboard is
		// hidden before the screen goes away.
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher added in setListener when the screen is destroyed.
		if (textWatcher != null && edit_theme != null) {
			edit_theme.removeTextChangedListener(textWatcher);
		}
	}

	/**
	 * 刷新提醒谁看
	 */
	private void refreshMentionContent() {
		// Hiding all six slots first clears portraits from an earlier, longer selection. For
		// example, going from five contacts to two leaves slots 3–5 hidden.
		hidePortraits();
		// Each nested check fills the next slot in list order and tags it with its ContactBean;
		// for three contacts, slots 1–3 become visible and 4–6 stay hidden.
		if (mentionList.size() > 0) {
			wink_comment1_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
					mentionList.get(0).avatar,
					TheLConstants.AVATAR_SMALL_SIZE,
					TheLConstants.AVATAR_SMALL_SIZE)));
			wink_comment1_portrait.setTag(mentionList.get(0));
			wink_comment1_portrait.setVisibility(View.VISIBLE);
			if (mentionList.size() > 1) {
				wink_comment2_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
						mentionList.get(1).avatar,
						TheLConstants.AVATAR_SMALL_SIZE,
						TheLConstants.AVATAR_SMALL_SIZE)));
				wink_comment2_portrait.setTag(mentionList.get(1));
				wink_comment2_portrait.setVisibility(View.VISIBLE);
				if (mentionList.size() > 2) {
					wink_comment3_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
							mentionList.get(2).avatar,
							TheLConstants.AVATAR_SMALL_SIZE,
							TheLConstants.AVATAR_SMALL_SIZE)));
					wink_comment3_portrait.setTag(mentionList.get(2));
					wink_comment3_portrait.setVisibility(View.VISIBLE);
					if (mentionList.size() > 3) {
						wink_comment4_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
								mentionList.get(3).avatar,
								TheLConstants.AVATAR_SMALL_SIZE,
								TheLConstants.AVATAR_SMALL_SIZE)));
						wink_comment4_portrait.setTag(mentionList.get(3));
						wink_comment4_portrait.setVisibility(View.VISIBLE);
						if (mentionList.size() > 4) {
							wink_comment5_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(
									mentionList.get(4).avatar,
									TheLConstants.AVATAR_SMALL_SIZE,
									TheLConstants.AVATAR_SMALL_SIZE)));
							wink_comment5_portrait.setTag(mentionList.get(4));
							wink_comment5_portrait.setVisibility(View.VISIBLE);
							if (mentionList.size() > 5) {
								wink_comment6_portrait.setImageURI(Uri.parse(ImageUtils
										.buildNetPictureUrl(mentionList.get(5).avatar,
												TheLConstants.AVATAR_SMALL_SIZE,
												TheLConstants.AVATAR_SMALL_SIZE)));
								wink_comment6_portrait.setTag(mentionList.get(5));
								wink_comment6_portrait.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uses INVISIBLE, not GONE, so the portrait slots keep their space in the layout.
	 */
	private void hidePortraits() {
		wink_comment1_portrait.setVisibility(View.INVISIBLE);
		wink_comment2_portrait.setVisibility(View.INVISIBLE);
		wink_comment3_portrait.setVisibility(View.INVISIBLE);
		wink_comment4_portrait.setVisibility(View.INVISIBLE);
		wink_comment5_portrait.setVisibility(View.INVISIBLE);
		wink_comment6_portrait.setVisibility(View.INVISIBLE);
	}

}
