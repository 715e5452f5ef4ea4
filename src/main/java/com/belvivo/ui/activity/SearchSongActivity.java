/*
 * Searches songs through the SDK held by XiamiSDKUtil and returns the chosen OnlineSong to the
 * caller. doSearch sends page 0 and replaces the adapter's songs with the results. The scroll
 * listener fetches the page in PAGE_INDEX when the list settles at its last row and appends those
 * results. Both paths post their results to the list view before touching the adapter, and share
 * PAGE_INDEX, canLoadNext and currentCountForOnce to decide whether another page may be loaded.
 * Layout and listeners are set up directly in onCreate, so the BaseActivity template methods here
 * are left empty.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.R;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.SongAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.belvivo.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;
import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.ArrayList;
import java.util.List;

public class SearchSongActivity extends BaseActivity implements
		View.OnClickListener {
	private String mMessage;
	/**
	 * 搜索框
	 */
	private EditText mSearchContent;
	/**
	 * 搜索结果
	 */
	private ListView mSearchResult;
	/**
	 * 适配器
	 */
	private SongAdapter mAdapter;

	/**
	 * Number of songs asked for per request.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Page index sent with the next request; doSearch resets it to 0 and each non-empty response
	 * adds 1.
	 */
	private int PAGE_INDEX = 1;
	/**
	 * False while a request is pending, so an idle scroll does not start a second request.
	 */
	private boolean canLoadNext = true;
	/**
	 * Size of the last non-empty page; it is set to 0 after a failed or empty new search, which
	 * stops scroll paging.
	 */
	private int currentCountForOnce = 0;

	private ImageView img_search; // 搜索

	private TextView txt_title; // 标题

	/**
	 * Read from the launching intent; when true, both back paths set result code 10012 before
	 * finishing.
	 */
	private boolean direct_release = false;// 是否从发布页面过来

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_activity);

		direct_release = getIntent().getBooleanExtra("direct_release", false);

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.music_preview_activity_title));

		mSearchContent = (EditText) findViewById(R.id.edit_search);
		mSearchContent.setHint(getString(R.string.search_song_hint));
		mSearchResult = (ListView) findViewById(R.id.listview);
		// A transparent selector, so rows show no highlight when pressed.
		mSearchResult.setSelector(new ColorDrawable(0x00000000));

		mAdapter = new SongAdapter(getLayoutInflater());
		mSearchResult.setAdapter(mAdapter);
		mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The song is read from the adapter at the clicked position and returned with
				// RESULT_OK under the "song" extra.
				OnlineSong song = ((SongAdapter) parent.getAdapter())
						.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("song", song);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView lv, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当布滚到最后一行时，调用接口获取更进城的数据
					int totalSize = lv.getCount() - 1;
					// totalSize is the index of the last row; e.g. 20 songs give 19, and paging
					// starts when getLastVisiblePosition is 19.
					if (lv.getLastVisiblePosition() == totalSize
							&& canLoadNext && currentCountForOnce > 0) {
						DialogUtil.showLoading(SearchSongActivity.this);
						canLoadNext = false;
						// Uses the box's current text, not the text of the first search.
						XiamiSDKUtil.getInstance().mXiamiSDK.searchSong(
								mSearchContent.getText().toString().trim(),
								PAGE_SIZE, PAGE_INDEX,
								new OnlineSongsCallback() {
									@Override
									public void onResponse(
											final int failedCode,
											final List<OnlineSong> results) {
										// Results are handled through post, so the adapter and
										// dialog work runs on the UI thread.
										mSearchResult.post(new Runnable() {
											@Override
											public void run() {
												DialogUtil.closeLoading();
												switch (failedCode) {
												case 0:
													if (results != null
															&& results.size() > 0) {
														// Appends the page. On failure or an empty page the
														// list and currentCountForOnce stay as they were, so
														// scrolling to the bottom again retries with the
														// same PAGE_INDEX.
														currentCountForOnce = results
																.size();
														mAdapter.addSongs(results);
														PAGE_INDEX++;
													} else {
														// Code 0 with an empty list shows the no-result
														// toast; code 0 with null is shown as a network
														// error.
														if (results != null && results.size() == 0) {
															Toast.makeText(
																	SearchSongActivity.this,
																	getString(R.string.search_song_no_result),
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															DialogUtil
																	.showToastShort(
																			SearchSongActivity.this,
																			getString(R.string.message_network_error));
														}
													}
													break;
												default:
													DialogUtil
															.showToastShort(
																	SearchSongActivity.this,
																	getString(R.string.message_network_error));
													break;
												}
											}
										});
										// Set on the callback's thread once the result is posted,
										// whatever failedCode was, which re-enables paging.
										canLoadNext = true;
									}
								});
					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		mSearchContent
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action is consumed; other editor actions fall
						// through to default handling.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							ViewUtils.hideSoftInput(SearchSongActivity.this, v);
							doSearch();
							handled = true;
						}
						return handled;
					}
				});

		// 返回
		findViewById(R.id.allBtnBack).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						ViewUtils.preventViewMultipleClick(v, 2000);

						if (direct_release) {
							setResult(10012); // 设置返回码
						}
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 友盟页面分析代码
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName()); // 友盟页面分析代码
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setLayout() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processBusiness() {

	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {

	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search:
			doSearch();
			break;
		default:
			break;
		}

	}

	private void doSearch() {
		// A new search restarts at page 0 and blocks scroll paging until its response arrives;
		// e.g. after a successful first page PAGE_INDEX is 1, so the first scroll load asks for
		// page 1.
		PAGE_INDEX = 0;
		canLoadNext = false;
		String content = mSearchContent.getText().toString().trim();
		// Blank input only shows a toast; no request is made and the list is left as it is.
		if (TextUtils.isEmpty(content)) {
			DialogUtil.showToastShort(this, getString(R.string.info_is_empty));
		} else {
			DialogUtil.showLoading(SearchSongActivity.this);
			XiamiSDKUtil.getInstance().mXiamiSDK.searchSong(content, PAGE_SIZE,
					PAGE_INDEX, new OnlineSongsCallback() {
						@Override
						public void onResponse(final int failedCode,
								final List<OnlineSong> results) {
							mSearchResult.post(new Runnable() {
								@Override
								public void run() {
									DialogUtil.closeLoading();
									// Any failure or empty result first empties the list and
									// zeroes currentCountForOnce, so the previous keyword's songs
									// are not shown and scroll paging stays off.
									if (failedCode != 0 || results == null
											|| results.size() == 0) {
										currentCountForOnce = 0;
										mAdapter.changeSongs(new ArrayList<OnlineSong>());
									}
									switch (failedCode) {
									case 0:
										if (results != null
												&& results.size() > 0) {
											currentCountForOnce = results.size();
											// Replaces the list, unlike the scroll path, which
											// appends.
											mAdapter.changeSongs(results);
											PAGE_INDEX++;
										} else {
											if (results != null && results.size() == 0) {
												Toast.makeText(
														SearchSongActivity.this,
														getString(R.string.search_song_no_result),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												DialogUtil
														.showToastShort(
																SearchSongActivity.this,
																getString(R.string.message_network_error));
											}
										}
										break;
									default:
										DialogUtil
												.showToastShort(
														SearchSongActivity.this,
														getString(R.string.message_network_error));
										break;
									}
								}
							});
							canLoadNext = true;
						}
					});
		}
	}

	@Override
	protected void setBackButton() {
	}

	@Override
	public void finish() { // 关闭当前页面
		// A row tap, the back button and the Back key all end here, so the keyboard is hidden on
		// each of them.
		ViewUtils.hideSoftInput(this, mSearchContent); // 隐藏键盘
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key mirrors the back button: it sets result code 10012 when direct_release is
		// set, then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (direct_release) {
				setResult(10012); // 设置返回码
			}
			finish(); // 销毁当前Activity
			return true; // 返回
		}
		return super.onKeyDown(keyCode, event);
	}
}
