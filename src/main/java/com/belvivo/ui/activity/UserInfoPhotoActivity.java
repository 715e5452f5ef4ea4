/*
 * Full-screen photo pager whose behaviour is chosen in onCreate from the "fromPage" intent extra.
 * The modes are a plain viewer, a filtered list of another user's photos, the owner's album with
 * cover, private and delete actions, a deletable list of local photos, and multi-selection of
 * local photos. The flags canSet, canDelete and canSelect set there steer the shared page-change
 * listener and the button handlers. Album actions go out through RequestBussiness, and
 * handlerDataCallBack applies each server success to curMyImageBean and dataList. Results reach
 * the caller with result code 10001, from the done handler or from finish.
 */
package com.belvivo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.MyImageBean;
import com.belvivo.data.UserInfoPicBean;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.AlbumPhotosPagerAdapter;
import com.belvivo.ui.adapter.LocalPhotoSimplePagerAdapter;
import com.belvivo.ui.adapter.PhotoSimplePagerAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.ui.widget.HackyViewPager;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 查看用户相册图表
 *
 */
public class UserInfoPhotoActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout rel_title;

	private RelativeLayout allBtnBack;

	/** 多选照片的完成按钮 */
	private Button done;

	/**设为封面、删除 */
	private Button btn_set;

	private LinearLayout lin_select;

	/** 多选照片的选中 */
	private ImageView img_select;

	/** 照片的删除 */
	private ImageView img_delete;

	private TextView txt_title;

	private ViewPager mViewPager;

	/**
	 * Starts true; each pager tap flips it and sets the title bar's visibility to match.
	 */
	private boolean isDisplayTitle = true;
	/** 照片能否删除 */
	private boolean canDelete = false;
	/** 照片能否多选 */
	private boolean canSelect = false;
	/** 此照片可以多选的数量 */
	private int selectAmountLimit = 0;

	/**
	 * True only in the album mode from UploadImageActivity; it makes page changes keep
	 * curMyImageBean in step with dataList.
	 */
	private boolean canSet = false;
	
	/**本地照片路径集合*/
	private ArrayList<String> photoUrls;
	/** 选中的本地照片 */
	private ArrayList<String> selectedPhotoUrls;
	/** 采取了删除操作的照片的 图片在photoUrls中的索引值  */
	private ArrayList<Integer> selectedPhotoIndexes;
	/** 精准滚动至选中的照片需要的Index */
	private int position;
	/**
	 * Denominator of the "n/total" title; it is reset whenever the list behind the pager shrinks.
	 */
	private int totalPhotoCanSee;

	private DialogUtils dialogUtils;
	/** 个人照片数据集合 */
	private ArrayList<?> dataList = null;
	/** 当前显示的个人照片 */
	private MyImageBean curMyImageBean ;

	/**
	 * Built with uiHandler; server replies are handled in handlerDataCallBack.
	 */
	private RequestBussiness requestBussiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestBussiness = new RequestBussiness(uiHandler);
		dialogUtils = new DialogUtils();
		// Listeners are attached before the mode is known, so each handler depends on its own mode
		// flag or on a list being non-null.
		setListener();
		Intent intent = getIntent();
		String fromPage = intent.getStringExtra("fromPage");
		// Plain viewer: the title bar starts hidden, and the local photoUrls shadows the field, so
		// the field stays null in this mode.
		if (fromPage == null) {
			rel_title.setVisibility(View.GONE);
			ArrayList<String> photoUrls =intent.getStringArrayListExtra("photos");
			position = intent.getIntExtra("position", 0);
			totalPhotoCanSee = photoUrls.size();
			mViewPager.setAdapter(new PhotoSimplePagerAdapter(photoUrls));
			mViewPager.setCurrentItem(position);
		} else if (fromPage.equals("UserInfoActivity")) {
			ArrayList<UserInfoPicBean> userlist = (ArrayList<UserInfoPicBean>) getIntent().getSerializableExtra("userinfo");
			ArrayList<String> photoUrls = new ArrayList<String>();
			position = intent.getIntExtra("position", 0);
			int totalPhoto = userlist.size();
			for (int i = 0; i < totalPhoto; i++) {
				UserInfoPicBean tempBean = userlist.get(i);
				// A bean with isBlack 1 and isPrivate 0 is skipped, so totalPhotoCanSee can be
				// smaller than userlist.size().
				if (tempBean.isBlack == 0 || (tempBean.isBlack == 1 && tempBean.isPrivate == 1)) {
					// 未添加黑名单||用户已经添加黑名单且黑名单中有此人的私密照则显示
					photoUrls.add(tempBean.picUrl);
				}
			}
			totalPhotoCanSee = photoUrls.size();
			mViewPager.setAdapter(new PhotoSimplePagerAdapter(photoUrls));
			mViewPager.setCurrentItem(position);
		} else if (fromPage.equals("UploadImageActivity")) {
			// Album mode: dataList holds MyImageBean items that the cover, private and delete
			// actions change in place, and curMyImageBean must match the page shown.
			canSet = true;
			btn_set.setVisibility(View.VISIBLE);
			dataList = (ArrayList<?>) getIntent().getSerializableExtra(
					"userinfo");
			position = intent.getIntExtra("position", 0);
			totalPhotoCanSee = dataList.size();
			AlbumPhotosPagerAdapter adapter = new AlbumPhotosPagerAdapter(
					dataList);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(position);
			curMyImageBean = (MyImageBean) dataList.get(position);

		} else if (fromPage.equals(WriteMomentActivity.class.getName())) {
			canDelete = true;
			img_delete.setVisibility(View.VISIBLE);
			photoUrls = (ArrayList<String>) getIntent().getSerializableExtra(
					"photos");
			/** 默认全选中 */
			selectedPhotoIndexes = new ArrayList<Integer>();
			// Starts as 0..n-1, so the list returned from finish tells the caller which original
			// positions survive; for example, three photos give [0,1,2].
			for (int i = 0; i < photoUrls.size(); i++) {
				selectedPhotoIndexes.add(i);
			}

			position = intent.getIntExtra("position", 0);
			totalPhotoCanSee = photoUrls.size();
			LocalPhotoSimplePagerAdapter adapter = new LocalPhotoSimplePagerAdapter(
					photoUrls);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(position);

		} else if (fromPage.equals(SelectLocalImagesActivity.class.getName())) {
			canSelect = true;
			allBtnBack.setVisibility(View.GONE);
			lin_select.setVisibility(View.VISIBLE);
			done.setVisibility(View.VISIBLE);

			photoUrls = (ArrayList<String>) getIntent().getSerializableExtra(
					"photos");
			selectedPhotoUrls = (ArrayList<String>) getIntent()
					.getSerializableExtra("selected_imgs");
			position = intent.getIntExtra("position", 0);
			// Membership is tested by URL string, so selectedPhotoUrls must hold the same strings
			// as photoUrls.
			if (selectedPhotoUrls.contains(photoUrls.get(position))) {
				img_select.setImageResource(R.drawable.pictures_selected);
			} else {
				img_select.setImageResource(R.drawable.picture_unselected);
			}
			// Caps additions in the img_select handler; it is 0 when the extra is missing.
			selectAmountLimit = intent.getIntExtra("selectAmount", 0);

			totalPhotoCanSee = photoUrls.size();
			LocalPhotoSimplePagerAdapter adapter = new LocalPhotoSimplePagerAdapter(
					photoUrls);
			mViewPager.setAdapter(adapter);
			if (position >= 0) {
				mViewPager.setCurrentItem(position);
			}
			// Shows the current count on the done button before any tap.
			refreshSelectedAmount();
		}
		// Titles are 1-based: position 0 of 5 photos shows "1/5".
		txt_title.setText((position + 1) + "/" + totalPhotoCanSee);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page start and resume to the analytics agent under the class name; onPause
		// ends the same page.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void processBusiness() {

	}

	@Override
	protected void setListener() {
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// position follows the visible page; the set-cover reply relies on it to skip the
				// new cover when clearing the old one.
				position = pos;
				txt_title.setText((pos + 1) + "/" + totalPhotoCanSee);
				// In select mode the check icon is redrawn from selectedPhotoUrls; in album mode
				// curMyImageBean follows the page so btn_set acts on the photo shown.
				if (canSelect) {
					if (selectedPhotoUrls != null) {
						if (selectedPhotoUrls.contains(photoUrls.get(pos))) {
							img_select
									.setImageResource(R.drawable.pictures_selected);
						} else {
							img_select
									.setImageResource(R.drawable.picture_unselected);
						}
					}
				} else if (canSet) {
					curMyImageBean = (MyImageBean) dataList.get(pos);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mViewPager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 2000);
				isDisplayTitle = !isDisplayTitle;
				rel_title.setVisibility(isDisplayTitle ? View.VISIBLE
						: View.GONE);
			}
		});

		img_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showConfirmDialog(UserInfoPhotoActivity.this, "",
						getString(R.string.uploadimage_activity_delete_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Both lists are shortened at the current page index, so they keep
								// the same length. Photos [a,b,c] on page 1 become [a,c], with
								// indexes [0,2], because remove gets an int and so removes by
								// position.
								photoUrls.remove(mViewPager.getCurrentItem());
								selectedPhotoIndexes.remove(mViewPager.getCurrentItem());
								// Deleting the last photo closes the screen, and finish then
								// returns an empty index list.
								if(selectedPhotoIndexes.size() == 0){
									finish();
								}else {
									totalPhotoCanSee = photoUrls.size();
									mViewPager.getAdapter().notifyDataSetChanged();
									// The title is rebuilt from the page the pager shows after the
									// change.
									txt_title.setText((mViewPager
											.getCurrentItem() + 1)
											+ "/" + totalPhotoCanSee);
								}
								
							}
						});
			}
		});

		img_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap toggles the current URL in selectedPhotoUrls. An addition is refused once
				// the size equals selectAmountLimit, so with a limit of 9 a tenth photo is
				// ignored.
				if (selectedPhotoUrls != null) {
					if (selectedPhotoUrls
							.contains(photoUrls.get(mViewPager
									.getCurrentItem()))) {
						((ImageView) v)
								.setImageResource(R.drawable.picture_unselected);
						selectedPhotoUrls
								.remove(photoUrls.get(mViewPager
										.getCurrentItem()));
					} else {
						if (selectedPhotoUrls.size() == selectAmountLimit) {
							return;
						}
						((ImageView) v)
								.setImageResource(R.drawable.pictures_selected);
						selectedPhotoUrls
								.add(photoUrls
										.get(mViewPager
												.getCurrentItem()));
					}
					refreshSelectedAmount();
				}

			}
		});
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(selectedPhotoUrls != null){
					// Returns the selected URLs under "index" with code 10001; finish adds nothing
					// here because canDelete is false in select mode.
					intent.putStringArrayListExtra("index", selectedPhotoUrls);
					setResult(10001, intent);
					finish();
				}
			}
		});

		btn_set.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The menu depends on the current photo. A cover gets set-private and
						// delete, a private photo gets a private-status change and delete, and any
						// other photo gets set-cover, set-private and delete. The cover test comes
						// first, so a cover that is also private gets the first menu. Each switch
						// position matches the order of its string array.
						if (curMyImageBean.coverFlag == 1) {
							dialogUtils
									.showSelectionDialog(
											UserInfoPhotoActivity.this,
											new String[] { TheLApp
													.getContext()
													.getString(
															R.string.uploadimage_activity_listitem_set_private),
													TheLApp
															.getContext()
															.getString(
																	R.string.info_delete) },
											new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int pos,
														long id) {
													dialogUtils.closeDialog();
													switch (pos) {
													case 0: {
														setPhotoPrivate();
														break;
													}
													case 1: {
														deletePhoto();
														break;
													}
													default:
														break;
													}
												}
											}, true, null);
						} else if (curMyImageBean.isPrivate == 1) {
							dialogUtils
									.showSelectionDialog(
											UserInfoPhotoActivity.this,
											new String[] {
													TheLApp
															.getContext()
															.getString(
																	R.string.uploadimage_activity_listitem_has_private),
													TheLApp
															.getContext()
															.getString(
																	R.string.info_delete) },
											new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int pos,
														long id) {
													dialogUtils.closeDialog();
													switch (pos) {
													case 0: {
														// Calls setPrivateStatus directly, without the
														// last-public check, because the photo is already
														// private; the reply flips isPrivate back to 0.
														DialogUtil.showLoading(UserInfoPhotoActivity.this);
														requestBussiness
																.setPrivateStatus(""
																		+ curMyImageBean.picId);
														break;
													}
													case 1: {
														deletePhoto();
														break;
													}
													default:
														break;
													}
												}
											}, true, null);
						} else {
							dialogUtils
									.showSelectionDialog(
											UserInfoPhotoActivity.this,
											new String[] {
													TheLApp
															.getContext()
															.getString(
																	R.string.uploadimage_activity_listitem_cover),
													TheLApp
															.getContext()
															.getString(
																	R.string.uploadimage_activity_listitem_set_private),
													TheLApp
															.getContext()
															.getString(
																	R.string.info_delete) },
											new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int pos,
														long id) {
													dialogUtils.closeDialog();
													switch (pos) {
													case 0: {
														// The loading dialog stays open until
														// handlerDataCallBack closes it.
														DialogUtil.showLoading(UserInfoPhotoActivity.this);
														requestBussiness
																.setCover(""+curMyImageBean.picId);
														break;
													}
													case 1: {
														setPhotoPrivate();
														break;
													}
													case 2: {
														deletePhoto();
														break;
													}
													default:
														break;
													}
												}
											}, true, null);
						}
					}
				});
	}
	
	/**
	 * Asks for confirmation only when the photo is the last public one. Either way it then shows
	 * loading and sends setPrivateStatus with the picture id as a string.
	 */
	private void setPhotoPrivate(){
		// 把最后一个公开的照片设为私密时
		if (getPublicPhotoCount() == 1) {
			DialogUtil
					.showConfirmDialog(
							UserInfoPhotoActivity.this,
							"",
							getString(R.string.uploadimage_activity_private_last_public_photo_confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									DialogUtil
											.showLoading(UserInfoPhotoActivity.this);
									requestBussiness
											.setPrivateStatus(""
													+ curMyImageBean.picId);
								}
							});
		} else {
			DialogUtil
					.showLoading(UserInfoPhotoActivity.this);
			requestBussiness
					.setPrivateStatus(""
							+ curMyImageBean.picId);
		}
	}
	
	
	
	
	/**
	 * Asks for confirmation, then sends deleteImage for the current picture; the page is removed
	 * only when the server reply arrives.
	 */
	private void deletePhoto() {
		DialogUtil
				.showConfirmDialog(
						UserInfoPhotoActivity.this,
						"",
						TheLApp
								.getContext()
								.getString(
										R.string.uploadimage_activity_delete_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								DialogUtil
										.showLoading(UserInfoPhotoActivity.this);
								requestBussiness
										.deleteImage(""
												+ curMyImageBean.picId);
							}
						});
	}
	
	
	
	

    /** 获得用户公开的照片数 */
    @SuppressWarnings("unchecked")
	private int getPublicPhotoCount() {
		// Counts photos that are public or are the cover, and stops once the count passes 1, since
		// the caller only checks for 1. With (isPrivate, coverFlag) of (1,0), (0,0), (0,1), it
		// returns 2 at the third item.
		int publicPhotoCount = 0;
		for (Object photo : (ArrayList<Object>) dataList) {
			if (((MyImageBean) photo).isPrivate == 0 || ((MyImageBean) photo).coverFlag == 1) {
			// 公开或为封面的照片
			publicPhotoCount++;
			}
			if (publicPhotoCount > 1) {
			break;
			}
		}
		return publicPhotoCount;
	}
    
    
    
    
	@Override
	public void finish() {
		// Only the deletable local-photo mode sets a result here, so the back button and the
		// delete-all path both return the surviving indexes with code 10001.
		if (canDelete) {
			Intent intent = new Intent();
			if (selectedPhotoIndexes != null) {
				intent.putIntegerArrayListExtra("index", selectedPhotoIndexes);
				setResult(10001, intent);
			}
		}
		super.finish();
	}

	/**
	 * Needs selectedPhotoUrls to be non-null. With none selected the button shows only the done
	 * label; otherwise it appends the count and limit, so 3 of 9 gives " (3/9)".
	 */
	public void refreshSelectedAmount() {
		int amount = selectedPhotoUrls.size();
		if (amount == 0) {
			done.setText(getString(R.string.info_done));
		} else {
			done.setText(getString(R.string.info_done) + " (" + amount + "/"
					+ selectAmountLimit + ")");
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.userinfo_photo_activity);

	}

	@Override
	protected void findViewById() {
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		allBtnBack = (RelativeLayout) findViewById(R.id.allBtnBack);
		done = (Button) findViewById(R.id.done);

		btn_set = (Button) findViewById(R.id.btn_set);
		lin_select = (LinearLayout) findViewById(R.id.lin_select);
		// img_select is looked up inside lin_select, and the pager is cast to HackyViewPager.
		img_select = (ImageView) lin_select.findViewById(R.id.img_select);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		txt_title = (TextView) findViewById(R.id.txt_title);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {
		DialogUtil.closeLoading();
		// Replies are matched by request path; each success also raises
		// UpdateUserInfoActivity.needRefreshMyPhotos.
		if("/interface/stay/appUserImage!setPrivateStatusPlus.do".equals(rcb.requestType)){
			UpdateUserInfoActivity.needRefreshMyPhotos = true;
			// Flips 0 to 1 or 1 to 0, which fits both callers: making a public photo private and
			// changing an already private one.
			curMyImageBean.isPrivate = 1 - curMyImageBean.isPrivate;
		}else
			if("/interface/stay/appUserImage!setCoverImage.do".equals(rcb.requestType)){
			UpdateUserInfoActivity.needRefreshMyPhotos = true;
			// Marks the new cover, then clears the first other item with coverFlag 1, skipping
			// index position. A new cover at 2 with the old one at 0 leaves only index 2 set. Any
			// exception in the loop is swallowed.
			curMyImageBean.coverFlag = 1;
			try {
			   for (int i = 0; i < dataList.size(); i++) {
				   if( i !=position){
                       if (((MyImageBean) dataList.get(i)).coverFlag == 1) {
               			((MyImageBean) dataList.get(i)).coverFlag = 0;
               			break;
               		}
				   }
				}
			}catch (Exception e) {		}
		}else
		   if("/interface/stay/appUserImage!deleteImagePlus.do".equals(rcb.requestType)){
			  try {
				UpdateUserInfoActivity.needRefreshMyPhotos = true;
				// Removes the item on the current page. It then closes if the album is empty, or
				// else hands the list to the adapter, updates the title and points curMyImageBean
				// at the page now shown. Any exception here also closes the screen.
				dataList.remove(mViewPager.getCurrentItem());
				if(dataList.size() == 0){
					finish();
				}else {
					   totalPhotoCanSee = dataList.size();
					   ((AlbumPhotosPagerAdapter)mViewPager.getAdapter()).refreshAdapter(dataList);
					   mViewPager.getAdapter().notifyDataSetChanged();
					   txt_title.setText((mViewPager.getCurrentItem() + 1)+"/" + totalPhotoCanSee);
					   curMyImageBean = (MyImageBean) dataList.get(mViewPager.getCurrentItem());
				}
			} catch (Exception e) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
