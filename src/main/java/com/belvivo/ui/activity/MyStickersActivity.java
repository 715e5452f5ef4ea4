/*
 * Lists the sticker packs currently in use, read once from MomentsDataBaseAdapter for the
 * logged-in user, and lets the user remove them after a confirmation. Each removal drops the pack
 * from the list, records its id, saves the remaining packs back, and sets the sticker refresh
 * flags on ChatActivity and MomentCommentActivity. finish is overridden, and the back key routes
 * to it, so closing the screen this way returns RESULT_OK with the removed ids under "ids".
 */
package com.belvivo.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.TheLConstants;
import com.belvivo.data.StickerPackBean;
import com.belvivo.db.MomentsDataBaseAdapter;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ImageUtils;
import com.belvivo.util.ShareFileUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的表情：列出正在使用的贴纸包，可以移除。返回 RESULT_OK 和被移除的贴纸包 id 列表 "ids"
 */
public class MyStickersActivity extends BaseActivity {

    private LinearLayout lin_back;
    private TextView txt_title;
    private ListView listView;
    private LinearLayout bg_default;

    /**
     * The backing list for the adapter. It starts in the order the database returns and shrinks on
     * each removal.
     */
    private ArrayList<StickerPackBean> stickerPacks = new ArrayList<StickerPackBean>();
    private MyStickersAdapter adapter;
    /**
     * 本次移除的贴纸包 id，返回给贴纸商店以便把它们显示为"已购买"
     */
    private ArrayList<Integer> removedIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // processBusiness must run before setListener, since it fills the list and attaches the
        // adapter.
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.my_stickers_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.my_stickers_act_title));
        listView = (ListView) findViewById(R.id.listView);
        bg_default = (LinearLayout) findViewById(R.id.bg_default);
    }

    @Override
    protected void processBusiness() {
        // Appends to the list. This runs once from onCreate, so the list starts empty.
        stickerPacks.addAll(MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).getStickerPacksInUse());
        // The adapter is created only after the list is filled and is then shared by every later
        // refresh.
        adapter = new MyStickersAdapter();
        listView.setAdapter(adapter);
        refreshDefault();
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });
    }

    private void refreshDefault() {
        // The placeholder also appears after the last pack is removed.
        bg_default.setVisibility(stickerPacks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 移除贴纸包：剩下的贴纸包整体重新保存
     */
    private void removeStickerPack(final StickerPackBean stickerPackBean) {
        // The title is empty. The listener runs only when the user confirms, so cancelling changes
        // nothing.
        DialogUtil.showConfirmDialog(this, "", getString(R.string.my_stickers_act_remove_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ArrayList.remove(Object) drops the first element equal to this pack.
                stickerPacks.remove(stickerPackBean);
                // The id is cast to int to fit the Integer list returned under "ids".
                removedIds.add((int) stickerPackBean.id);
                // saveStickerPacksInUser reverses the list it is given, so it gets a copy
                MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).saveStickerPacksInUser(new ArrayList<StickerPackBean>(stickerPacks));
                // 聊天和评论页面的表情需要重新加载
                ChatActivity.needRefreshStickers = true;
                MomentCommentActivity.needRefreshStickers = true;
                // The list changed in place, so the adapter must be told before the rows redraw.
                adapter.notifyDataSetChanged();
                refreshDefault();
            }
        });
    }

    /**
     * Every finish call, from the back button or the back key, sets the result before closing.
     */
    @Override
    public void finish() {
        // 贴纸商店在 RESULT_OK 时读取 "ids"
        Intent data = new Intent();
        // The result is RESULT_OK even when nothing was removed, in which case "ids" is an empty
        // list.
        data.putIntegerArrayListExtra("ids", removedIds);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through finish so the result is set, and returns true to consume the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message m) {
    }

    private class MyStickersAdapter extends BaseAdapter {
        /**
         * Uses the application context rather than the activity.
         */
        private LayoutInflater mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return stickerPacks.size();
        }

        @Override
        public Object getItem(int position) {
            return stickerPacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_stickers_list_item, parent, false);
                holdView = new HoldView();
                holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holdView.txt_remove = (TextView) convertView.findViewById(R.id.txt_remove);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            final StickerPackBean stickerPackBean = stickerPacks.get(position);
            holdView.txt_name.setText(stickerPackBean.title);
            // The image is loaded only when a thumbnail is present.
            if (stickerPackBean.thumbnail != null) {
                holdView.img.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(stickerPackBean.thumbnail, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
            }
            // Set again on every bind, so a recycled row removes the pack it currently shows.
            holdView.txt_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This guard is 1000 ms here, while the back button uses 2000 ms.
                    ViewUtils.preventViewMultipleClick(v, 1000);
                    removeStickerPack(stickerPackBean);
                }
            });
            return convertView;
        }

        class HoldView {
            SimpleDraweeView img;
            TextView txt_name, txt_remove;
        }
    }
}
