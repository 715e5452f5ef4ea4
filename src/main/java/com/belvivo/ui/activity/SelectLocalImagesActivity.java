/*
 * Lets the user pick local jpg, png or jpeg images up to a limit, or take a new photo, and returns
 * the choice to the caller through result codes. onCreate reads the extras and starts a background
 * thread that queries the MediaStore. That thread fills allPhotos and builds one ImageFolderBean
 * per parent folder, plus an all-photos entry at index 0. A Handler then runs data2View on the
 * main thread, which binds allPhotos or the chosen folder's files to the grid, each list led by an
 * empty placeholder cell that opens the camera. Taps on other cells open UserInfoPhotoActivity,
 * whose result replaces mSelectedImgUrls, and refreshSelectedAmount keeps the done and preview
 * controls in step with that list.
 */
package com.belvivo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.ImageFolderBean;
import com.belvivo.ui.adapter.SelectLocalImagesGridAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.DeviceUtils;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.PhoneUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 本地图片选择Activity界面
 */
public class SelectLocalImagesActivity extends Activity {
	/** dialog view Util */
	private DialogUtils dialogUtils;
	/** seleted dir index */
	private int curDirIndex = 0;
	private LinearLayout lin_back;
	private Button done;
	/** 当前文件夹内的文件名 */
	private List<String> mImgs = new ArrayList<String>();
	/** 当前选中的文件夹 */
	private File mImgDir;
	/**
	 * Position 0 of whatever list is bound here is the empty camera placeholder, so image
	 * positions are shifted by one.
	 */
	private GridView mGirdView;
	private SelectLocalImagesGridAdapter mAdapter;
	private TextView mChooseDir;
	/** 临时的辅助类，用于防止同一个文件夹的多次扫描 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	/**
	 * Index 0 is the all-photos entry inserted after the scan, so curDirIndex 0 means all photos
	 * and any other index means a real folder.
	 */
	private List<ImageFolderBean> mImageFolders = new ArrayList<ImageFolderBean>();
	/** 选择图片上限 */
	private int selectAmountLimit = 1;
	/** 已选图片 */
	private ArrayList<String> mSelectedImgUrls = new ArrayList<String>();
	private RelativeLayout rel_choose_dir;
	private TextView preview;
	/**
	 * When true, leaving by back key or back button sets result 10012 before finishing.
	 */
	private boolean direct_release = false;
	private String photoName;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so the name of the photo being
	 * captured survives a recreation of this activity while the camera runs.
	 */
	private String localTempImgFileName;
	/** 所有图片 */
	private List<String> allPhotos = new ArrayList<String>();
	/** Accepts the jpg, png and jpeg files of a folder. */
	private static final FilenameFilter IMAGE_FILTER = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// Lower-casing first lets names such as IMG.JPG pass the same suffix checks.
			String lowerName = filename.toLowerCase();
			return lowerName.endsWith(".jpg")
					|| lowerName.endsWith(".png")
					|| lowerName.endsWith(".jpeg");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
		dialogUtils = new DialogUtils();
		setContentView(R.layout.select_local_images_activity);
		// Defaults to one selectable image when the caller passes no limit.
		selectAmountLimit = getIntent().getIntExtra("selectAmount", 1);
		photoName = getIntent().getStringExtra("photoName");
		direct_release=getIntent().getBooleanExtra("direct_release",false);
		findViewById();
		setListener();
		// Must run after findViewById and setListener, because the scan ends in data2View, which
		// uses the grid and text views found there.
		getImages();
	}

	/**
	 * 友盟数据统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
    	MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟数据统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
    	MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImgFileName", localTempImgFileName);
	}

	/**
	 * get all images
	 */
	private void getImages() {
		// Without mounted external storage a toast is shown and nothing is scanned, so the grid
		// stays empty and the loading dialog is never opened.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getString(R.string.info_insert_sdcard),0)
					.show();
			return;
		}
		DialogUtil.showLoading(this);
		// The query and the folder listing run off the main thread; the results are handed back
		// only through mHandler, which then touches the views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] projectionPhotos = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_TAKEN,
						MediaStore.Images.Media.ORIENTATION,
						MediaStore.Images.Media.DATA };
				// The empty selection string selects every image row, and sorting by DATE_TAKEN
				// descending makes allPhotos newest-first and the first path met in each folder
				// its newest image.
				Cursor mCursor = MediaStore.Images.Media
						.query(TheLApp
								.getContext().getContentResolver(),
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projectionPhotos, "", null,
								MediaStore.Images.Media.DATE_TAKEN + " DESC");

				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// Skips rows with no path, files under the app's own F_THEL_ROOTPATH, and any
					// path with a segment starting with a dot, such as /sdcard/.thumbs/a.jpg.
					if (null == path
							|| path.contains(TheLConstants.F_THEL_ROOTPATH)
							|| path.contains((File.separator + ".")))
						continue;
					// 只保留jpg、png、jpeg图片
					String strName = path.toLowerCase();
					if (!strName.endsWith(".jpg") && !strName.endsWith(".png")
							&& !strName.endsWith(".jpeg"))
						continue;
					allPhotos.add(path);
					// 获取该图片的父路径
					File parentFile = new File(path).getParentFile();
					if (null == parentFile)
						continue;
					// A folder is added only the first time one of its images is seen; later rows
					// for the same folder fall into the continue branch.
					String dirPath = parentFile.getAbsolutePath();
					// 利用一个HashSet防止多次扫描同一个文件夹
					// 如果已经有了这个dir，则不再添加
					if (mDirPaths.contains(dirPath))
						continue;
					else {
						// 添加这个文件夹路径
						mDirPaths.add(dirPath);

						ImageFolderBean imageFolder = new ImageFolderBean();
						imageFolder.setDir(dirPath);
						imageFolder.setFirstImagePath(path);

						// The folder's count comes from listing the directory with IMAGE_FILTER at
						// scan time, not from counting cursor rows, so it can include files the
						// MediaStore skipped.
						String[] fileNames = parentFile.list(IMAGE_FILTER);

						int picSize = 0;
						if (fileNames != null)
							picSize = fileNames.length;
						imageFolder.setCount(picSize);
						mImageFolders.add(imageFolder);
					}
				}
				//所有图片
				ImageFolderBean allPhotosDir = new ImageFolderBean();
				// The all-photos count is taken before data2View adds the placeholder, so it
				// counts real images only.
				if (allPhotos.size() > 0) {
					allPhotosDir.setFirstImagePath(allPhotos.get(0));
					allPhotosDir.setCount(allPhotos.size());
				} else {
					allPhotosDir.setFirstImagePath("");
					allPhotosDir.setCount(0);
				}
				allPhotosDir.setName(getString(R.string.select_local_images_activity_all_photos));
				allPhotosDir.isAllPhotos=true;
				// Putting this entry first makes folder index 0 the default view when data2View
				// first runs with curDirIndex 0.
				mImageFolders.add(0,allPhotosDir);
				mCursor.close();
				// The set is only needed for duplicate checks during the scan and is dropped once
				// every row has been read.
				mDirPaths = null;
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);

			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The same result code is set here and by the back button, so both exits report alike.
			if(direct_release)
				setResult(10012);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * events process
	 */
	private void setListener() {
		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(direct_release){
					setResult(10012);
				}
				finish();
			}
		});

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores further clicks on the button for two seconds.
				ViewUtils.preventViewMultipleClick(v, 2000);
				StringBuilder sb = new StringBuilder();
				for (String url : mSelectedImgUrls) {
					sb.append(url);
					sb.append(",");
				}
				// Drops the trailing comma: ["a","b"] gives "a,b," and then "a,b". The button is
				// enabled by refreshSelectedAmount only while the list is non-empty.
				sb.delete(sb.length() - 1, sb.length());
				Intent intent = new Intent();
				intent.putExtra("local_image_path", sb.toString());
				intent.putExtra("selectAmount", selectAmountLimit);
				setResult(10005, intent);
				finish();
			}
		});
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewUtils.preventViewMultipleClick(mGirdView, 3000);
				// Position 0 is the placeholder inserted by data2View, so tapping it takes a photo
				// instead of opening a preview.
				if (position == 0) {
					if (PhoneUtils.hasSdcard()) {
						if(TextUtils.isEmpty(photoName)){
							// The photoName extra, when given, is used as the capture file name;
							// otherwise ImageUtils makes one.
							localTempImgFileName = ImageUtils.getPicName();
						}else{
							localTempImgFileName = photoName;
						}
						if (DeviceUtils.isCameraEnabled(SelectLocalImagesActivity.this)
								&& DeviceUtils.isSDCardMounted()) {
							DeviceUtils.captureImage(SelectLocalImagesActivity.this,
									localTempImgFileName);
						} else {
							DialogUtil.showToastShort(SelectLocalImagesActivity.this,
									TheLApp.getContext().getString(R.string.info_enable_camera));
						}
					} else {
						DialogUtil
								.showToastShort(
										SelectLocalImagesActivity.this,
										TheLApp.getContext()
												.getString(R.string.chat_activity_info_photo_without_sdcard));
					}

				} else {
					Intent intent = new Intent(SelectLocalImagesActivity.this, UserInfoPhotoActivity.class);
					intent.putExtra("fromPage", SelectLocalImagesActivity.class.getName());
					ArrayList<String> photos = new ArrayList<String>();
					// Both branches leave out the placeholder at index 0. In the folder branch
					// each bare file name is joined to the folder path to make a full path.
					if(curDirIndex==0){
						photos.addAll(allPhotos.subList(1,allPhotos.size()));
					}else{
						for (int i = 1; i < mImgs.size(); i++) {
							photos.add(mImgDir.getAbsolutePath()+File.separator+mImgs.get(i));
						}
					}
					intent.putStringArrayListExtra("photos", photos);
					// Shifts past the placeholder: tapping grid position 3 opens the preview at
					// index 2 of photos.
					intent.putExtra("position", position - 1);
					intent.putStringArrayListExtra("selected_imgs",mSelectedImgUrls);
					intent.putExtra("selectAmount", selectAmountLimit);
					startActivityForResult(intent, 1011);
				}
			}
		});

		rel_choose_dir.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dims the row while it is pressed and opens the folder dialog on release;
				// returning true consumes every touch event on it.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_UP:
						v.setAlpha(1.0f);
						dialogUtils.showDirsChoiseDialog(SelectLocalImagesActivity.this,mImageFolders,new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
													int postion, long id) {
								dialogUtils.closeDialog();
								// Choosing the folder already shown only closes the dialog.
								// mImgDir is updated only for real folders, because index 0 has no
								// single directory.
								if (curDirIndex != postion) {
									curDirIndex = postion;
									if(curDirIndex!=0)
										mImgDir = new File(mImageFolders.get(curDirIndex).getDir());
									data2View();
								}

							}
						},curDirIndex);

						break;
					default:
						break;
				}
				return true;
			}
		});

		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				Intent intent = new Intent(SelectLocalImagesActivity.this,UserInfoPhotoActivity.class);
				intent.putExtra("fromPage", SelectLocalImagesActivity.class.getName());
				intent.putExtra("position", 0);
				intent.putStringArrayListExtra("photos", mSelectedImgUrls);
				intent.putStringArrayListExtra("selected_imgs", mSelectedImgUrls);
				intent.putExtra("selectAmount", mSelectedImgUrls.size());
				startActivityForResult(intent, 1011);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 777:
					// The captured image's path is rebuilt from the photo root plus the saved file
					// name, which is why localTempImgFileName must survive recreation.
					String string = TheLConstants.F_TAKE_PHOTO_ROOTPATH + localTempImgFileName;

					if (!TextUtils.isEmpty(string)) {
						Intent intent = new Intent();
						intent.putExtra("image_output_path", string);
						setResult(10009, intent);
						intent.putExtra("selectAmount", selectAmountLimit);
						finish();
					} else {
						DialogUtil.showToastShort(SelectLocalImagesActivity.this,
								TheLApp.getContext().getString(R.string.info_rechoise_photo));
					}
					break;
				default:
					break;
			}
		} else if (resultCode==10001) {
			// A 10001 result carries the new selection under the "index" extra; it replaces
			// mSelectedImgUrls before the grid and counters are refreshed.
			if (data != null && null != mAdapter) {
				mSelectedImgUrls.clear();
				ArrayList<String> strings = data.getStringArrayListExtra("index");
				mSelectedImgUrls.addAll(strings);
				mAdapter.notifyDataSetChanged();
				refreshSelectedAmount();
			}
		}

	}

	/**
	 * 为View绑定数据
	 */
	private void data2View() {
		mImgs.clear();
		// Chooses the data source from the selected folder's flag rather than from curDirIndex.
		boolean isAll=mImageFolders.get(curDirIndex).isAllPhotos;
		mChooseDir.setText(mImageFolders.get(curDirIndex).getName());
		if(isAll){
			if(allPhotos.size()>0){
				// The placeholder is inserted into allPhotos itself, so this check stops a second
				// "" being added each time the all-photos view is shown again.
				if(!"".equals(allPhotos.get(0))){
					allPhotos.add(0, "");
				}
			}else{
				allPhotos.add(0, "");
			}
			mAdapter = new SelectLocalImagesGridAdapter(SelectLocalImagesActivity.this,
					allPhotos, "", selectAmountLimit, mSelectedImgUrls,true);
		}else{
			// When no folder has been resolved, the grid shows only the camera cell.
			if(mImgDir==null){
				mImgs.add(0, "");
				mAdapter = new SelectLocalImagesGridAdapter(SelectLocalImagesActivity.this,
						mImgs, "", selectAmountLimit, mSelectedImgUrls,false);
				mGirdView.setAdapter(mAdapter);
				return;
			}
			// Lists the jpg, png and jpeg files in the folder, sorted newest first by
			// lastModified.
			File[] listed = mImgDir.listFiles(IMAGE_FILTER);
			List<File> files = listed == null ? new ArrayList<File>() : Arrays.asList(listed);
			// Newest first: lastModified 200 against 100 returns -1, so the 200 file comes first.
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File file1, File file2) {
					return file1.lastModified() > file2.lastModified() ? -1 : file1.lastModified() < file2.lastModified() ? 1 : 0;
				}
			});
			for(File file:files){
				mImgs.add(file.getName());
			}
			// The placeholder goes in after sorting so it stays at position 0.
			mImgs.add(0, "");
			mAdapter = new SelectLocalImagesGridAdapter(SelectLocalImagesActivity.this,
					mImgs, mImgDir.getAbsolutePath(), selectAmountLimit, mSelectedImgUrls,false);
		}
		mGirdView.setAdapter(mAdapter);

	}

	/**
	 * findViewById
	 */
	private void findViewById() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		done = (Button) findViewById(R.id.done);
		done.setAlpha(0.5f);
		done.setEnabled(false);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		rel_choose_dir = (RelativeLayout) findViewById(R.id.rel_choose_dir);
		preview = (TextView) findViewById(R.id.id_total_count);
		preview.setAlpha(0.5f);
		preview.setEnabled(false);

	}

	/**
	 * With 2 of 9 selected the done text becomes the done label plus " (2/9)" and both controls
	 * are enabled; with none they are dimmed and disabled.
	 */
	public void refreshSelectedAmount() {
		int amount = mSelectedImgUrls.size();
		if (amount == 0) {
			done.setText(getString(R.string.info_done));
			done.setAlpha(0.5f);
			done.setEnabled(false);
			preview.setAlpha(0.5f);
			preview.setEnabled(false);
		} else {
			done.setText(getString(R.string.info_done) + " (" + amount + "/"
					+ selectAmountLimit + ")");
			done.setAlpha(1.0f);
			done.setEnabled(true);
			preview.setAlpha(1.0f);
			preview.setEnabled(true);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so the scan thread's message to it
	 * runs data2View there. Any message closes the loading dialog and rebinds the grid.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.closeLoading();
			data2View();
		}
	};

}
