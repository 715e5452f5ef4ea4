/*
 * Collects a new user's nickname, user ID and avatar, then sends them to the server in a chain of
 * asynchronous steps. Tapping the login button checks the ID's format, then whether it already
 * exists. If a new photo was picked, the activity requests an upload token, uploads the file and
 * finally submits the profile. handlerDataCallBack tells these steps apart by rcb.requestType. The
 * steps share the avatar fields, which hold the picked file, its storage key and the final avatar
 * URL. The last response saves the values locally and finishes with RESULT_OK.
 */
package com.belvivo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.SignInBean;
import com.belvivo.data.UploadTokenBean;
import com.belvivo.net.DefaultNetworkHelper;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.MD5Utils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

public class InitUserInfoActivity extends BaseActivity {
	private Button button_login;
	private LinearLayout lin_back;
	private LinearLayout lin_user_id;
	private LinearLayout lin_nickname;
	private SimpleDraweeView img_avatar;
	private RequestBussiness requestBussiness;
	private SignInBean userBean = null;
	private EditText edit_name;
	private EditText edit_user_name;
	private TextWatcher textWatcher;
	private TextView txt_title;

	/**
	 * Storage key for the avatar upload, built in submit(); the upload completion handler requires
	 * the returned key to equal it.
	 */
	private String uploadAvatarPath = "";
	/**
	 * Value returned by getUploadToken; a token response is used only when its contentMD5 equals
	 * this, so unrelated token replies are rejected.
	 */
	private String uploadAvatarRequestMD5 = "";

	/**
	 * Local file waiting to be uploaded; empty means no new photo was picked, and it is cleared
	 * once the upload succeeds.
	 */
	private String avatarPhotoPath = "";
	/**
	 * Output path handed to the crop screen, read again when the crop returns with request code
	 * 666.
	 */
	private String takePhotoPath;
	/**
	 * Avatar value that is submitted: preset from the incoming user bean, set to a one-space
	 * placeholder after a photo is picked, and replaced with FILE_BUCKET plus the upload key after
	 * upload.
	 */
	private String avatarUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestBussiness = new RequestBussiness();
		// setListener dereferences the view fields, so they must already be assigned when this
		// runs.
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired with onPageEnd in onPause under the same class name.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void processBusiness() {

	}

	@Override
	protected void setListener() {
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtils.preventViewMultipleClick(view, 2000);
				// getDataFromPrepage hides lin_back, so this confirm-and-quit path only runs if
				// the row is made visible again.
				DialogUtil.showConfirmDialog(InitUserInfoActivity.this, "", getString(R.string.updatauserinfo_activity_quit_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();

					}
				});


			}
		});
		img_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtils.preventViewMultipleClick(view, 2000);
				Intent intent = new Intent(InitUserInfoActivity.this, SelectLocalImagesActivity.class);
				// onActivityResult branches on the picker's result code (10009 or 10005), not on
				// this request code.
				startActivityForResult(intent, 1003);
			}
		});

		lin_nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (edit_name != null) {
					edit_name.requestFocus();
					ViewUtils.showSoftInput(InitUserInfoActivity.this, edit_name);
				}
			}
		});

		lin_user_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (edit_user_name != null) {
					edit_user_name.requestFocus();
					ViewUtils.showSoftInput(InitUserInfoActivity.this, edit_user_name);
				}
			}
		});

		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewUtils.preventViewMultipleClick(view, 2000);
				String userName = edit_user_name.getText().toString().trim();
				// Needs 6 to 20 letters, digits or underscores after trimming, e.g. "ab_12" (5
				// chars) is rejected and "Alice_01" passes; the ID is lowercased before it is
				// sent.
				if (!userName.matches("[_A-Za-z0-9]{6,20}")) {
					DialogUtil.showToastShort(InitUserInfoActivity.this, getString(R.string.updatauserinfo_activity_username_illegal));
					return;
				}
				// If the avatar or either field is empty the click does nothing; otherwise the
				// loading dialog stays up until a callback closes it.
				if (!checkIsEmpty()) {
					DialogUtil.showLoadingNoBack(InitUserInfoActivity.this);
					requestBussiness.checkUserName(new DefaultNetworkHelper(InitUserInfoActivity.this), userName.toLowerCase());
					return;
				}
			}
		});

		// Shared by both fields: an edit enables the button only when that field is non-empty and
		// all three values are filled, and disables it when that field becomes empty.
		textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (!checkIsEmpty()) {
						setLoginBtnEnabled(true);
					}
				} else {
					setLoginBtnEnabled(false);
				}
			}
		};
		edit_user_name.addTextChangedListener(textWatcher);
		edit_name.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (textWatcher != null && edit_user_name != null && edit_name != null) {
			edit_user_name.removeTextChangedListener(textWatcher);
			edit_name.removeTextChangedListener(textWatcher);
		}
	}

	private void setLoginBtnEnabled(boolean isEnable) {
		button_login.setEnabled(isEnable);
		if (isEnable) {
			button_login.setBackgroundResource(R.drawable.btn_login_s);
		} else {
			button_login.setBackgroundResource(R.drawable.bg_radius_gray);
		}
	}

	private boolean checkIsEmpty() {
		// TextUtils.isEmpty treats the one-space avatar placeholder as filled because it is not
		// trimmed, while the two text fields are trimmed first.
		return TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(edit_name.getText().toString().trim()) || TextUtils.isEmpty(edit_user_name.getText().toString().trim());
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.init_user_info_activity);
	}

	@Override
	protected void findViewById() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		button_login = findViewById(R.id.button_login);
		// The button starts disabled until the text watcher or handlePhoto finds every value
		// filled.
		setLoginBtnEnabled(false);
		lin_back = findViewById(R.id.lin_back);
		lin_user_id = findViewById(R.id.lin_user_id);
		lin_nickname = findViewById(R.id.lin_nickname);
		img_avatar = findViewById(R.id.img_avatar);
		edit_name = findViewById(R.id.edit_name);
		edit_user_name = findViewById(R.id.edit_user_name);
		// Runs last because it writes to txt_title, edit_name, img_avatar and lin_back, which must
		// be assigned first.
		getDataFromPrepage();
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		// Final step: stores the trimmed nickname, the lowercased ID and the avatar URL, the same
		// values submitUserInfo sent, then returns RESULT_OK.
		if ("/interface/stay/appUser!initUserInfo.do".equals(rcb.requestType)) {
			DialogUtil.closeLoading();
			ShareFileUtils.setString("name", edit_name.getText().toString().trim());
			ShareFileUtils.setString("thelID", edit_user_name.getText().toString().trim().toLowerCase());
			ShareFileUtils.setString("avatar", avatarUrl);
			MobclickAgent.onEvent(this, "new_user_update_user_info");
			setResult(Activity.RESULT_OK);
			finish();
		} else if ("/v1/auth/check-username".equals(rcb.requestType)) {
			try {
				// When data.exists is true, a toast shows and loading closes; when false, submit()
				// continues with the dialog still open. A parse failure closes loading without a
				// toast.
				if (new JSONObject(rcb.responseDataStr).getJSONObject("data").getBoolean("exists")) {
					DialogUtil.showToastShort(this, getString(R.string.updatauserinfo_activity_username_exists));
					DialogUtil.closeLoading();
				} else {
					submit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.closeLoading();
			}
		} else if ("/v1/qiniu/upload-token".equals(rcb.requestType)) {
			final UploadTokenBean uploadTokenBean = (UploadTokenBean) rcb.responseDataObj;
			// Uploads only when the token is non-empty, the response matches this activity's token
			// request and both the key and the local file are set; every other case shows the
			// network error.
			if (!TextUtils.isEmpty(uploadTokenBean.uploadToken)) {
				UploadManager uploadManager = new UploadManager();
				if (rcb.contentMD5.equals(uploadAvatarRequestMD5)) {
					if (!TextUtils.isEmpty(uploadAvatarPath) && !TextUtils.isEmpty(avatarPhotoPath)) {
						uploadManager.put(new File(avatarPhotoPath), uploadAvatarPath, uploadTokenBean.uploadToken, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject response) {
								// Counts as success only with HTTP 200 and the key the server
								// echoed back equal to the key that was requested.
								if (info != null && info.statusCode == 200) {
									if (uploadAvatarPath.equals(key)) {
										List<Integer> bPicWAndH = ImageUtils.measurePicWidthAndHeight(avatarPhotoPath);
										if (bPicWAndH.size() == 2) {
											avatarUrl = RequestConstants.FILE_BUCKET + key;
											avatarPhotoPath = "";
											submitUserInfo();
										}
									} else {
										requestFailed();
									}
								} else {
									requestFailed();
								}
							}
						}, null);
					} else {
						requestFailed();
					}
				} else {
					requestFailed();
				}
			} else {
				requestFailed();
			}
		}
	}

	@Override
	public void handlerErrorDataCallBack(RequestCoreBean rcb) {
		super.handlerErrorDataCallBack(rcb);
	}

	/**
	 * Ends whichever step failed by closing the loading dialog and showing the generic network
	 * error toast.
	 */
	private void requestFailed() {
		DialogUtil.closeLoading();
		DialogUtil.showToastShort(this, getString(R.string.message_network_error));
	}

	@Override
	public void handlerMultiCallBack(Message msg) {
	}

	private void getDataFromPrepage() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (intent.getExtras() != null && bundle.getSerializable("user_bean") != null) {
			userBean = (SignInBean) bundle.getSerializable("user_bean");
			// Presetting avatarUrl from the existing profile lets a user with an avatar submit
			// without picking a new photo.
			avatarUrl = userBean.userBean.avatar;
		}
		txt_title.setText(TheLApp.getContext().getString(R.string.updatauserinfo_activity_info));


		if (userBean != null) {
			edit_name.setText(TextUtils.isEmpty(userBean.userBean.nickName) ? "" : userBean.userBean.nickName);

			if (!TextUtils.isEmpty(userBean.userBean.avatar)) {
				// Shown at AVATAR_BIG_SIZE for both width and height.
				img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userBean.userBean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
			}
		}
		lin_back.setVisibility(View.GONE);
	}

	private void submit() {
		if (!TextUtils.isEmpty(avatarPhotoPath)) {
			// Key is the avatar root, the stored "id", "/", the file's MD5 and ".jpg", so
			// re-uploading the same image yields the same key.
			uploadAvatarPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_AVATAR + ShareFileUtils.getString("id", "") + "/" + MD5Utils.calculateMD5(new File(avatarPhotoPath)) + ".jpg";
			uploadAvatarRequestMD5 = requestBussiness.getUploadToken(new DefaultNetworkHelper(this), System.currentTimeMillis() + "", "", uploadAvatarPath);
		} else {
			// No new photo, so the current avatarUrl is submitted as is.
			submitUserInfo();
		}
	}

	private void submitUserInfo() {
		String thelId = edit_user_name.getText().toString().trim();
		String name = edit_name.getText().toString().trim();
		// The ID is sent trimmed and lowercased, matching what checkUserName was asked about.
		requestBussiness.initUserInfo(new DefaultNetworkHelper(InitUserInfoActivity.this), thelId.toLowerCase(), avatarUrl, name);
	}

	private void handlePhoto(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions; no pixels are loaded.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		int quality = 100;
		boolean isHengping = outWidth > outHeight;
		// Divides the longer side by 200 and truncates, e.g. 1080x1920 is portrait and gives
		// 1920/200 = 9.6, so 9; a 150x120 image gives 0.75, so 0.
		int sampleSize = isHengping ? (int) (outWidth / 200f) : (int) (outHeight / 200f);
		// Images whose longer side is under 200 pixels are used unchanged.
		if (sampleSize < 1) {
			avatarPhotoPath = path;
		} else {
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			try {
				File zoomFile = new File(path);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(zoomFile));
				// Overwrites the picked file in place with the subsampled bitmap as a quality-100
				// JPEG; on failure the original file path is still used.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			avatarPhotoPath = path;
		}

		// Placeholder so checkIsEmpty() passes until the real avatar URL is known after upload
		avatarUrl = " ";

		// Picking a photo can complete the form, so the button is re-evaluated here as well as in
		// the text watcher.
		if (!checkIsEmpty()) {
			setLoginBtnEnabled(true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 666 is the crop screen returning; handlePhoto runs first so the preview shows
		// the rewritten file.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 666:
					handlePhoto(takePhotoPath);
					img_avatar.setImageURI(Uri.parse("file://" + takePhotoPath));
					break;
			}
		} else if (resultCode == 10009) {
			// This result code carries a new camera image path, which is cropped in place, since
			// input and output are the same file.
			takePhotoPath = data.getStringExtra("image_output_path");
			if (!TextUtils.isEmpty(takePhotoPath)) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("local_image_path", takePhotoPath);
				intent.putExtra("image_output_path", takePhotoPath);
				intent.putExtra("quality", 100);
				startActivityForResult(intent, 666);
			}
		} else if (resultCode == 10005) {
			String path = data.getStringExtra("local_image_path");
			if (!TextUtils.isEmpty(path)) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("local_image_path", path);
				// A gallery image is cropped into a new file under F_TAKE_PHOTO_ROOTPATH, leaving
				// the original untouched.
				takePhotoPath = TheLConstants.F_TAKE_PHOTO_ROOTPATH + ImageUtils.getPicName();
				intent.putExtra("image_output_path", takePhotoPath);
				intent.putExtra("quality", 100);
				startActivityForResult(intent, 666);
			} else {
				Toast.makeText(this, TheLApp.getContext().getString(R.string.info_rechoise_photo), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Hides the keyboard on every exit, including after a successful submit and the
		// confirm-and-quit dialog.
		ViewUtils.hideSoftInput(this, edit_name);
		super.finish();
	}
}
