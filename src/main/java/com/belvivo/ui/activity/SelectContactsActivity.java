/*
 * Lets the user pick contacts, first from the locally stored list and then from a server list that
 * replaces it and is written back to the database. In normal mode up to selectLimit friends can be
 * toggled, and done returns selectedArr with result code 10004. When circleFriendIds is passed,
 * the limit drops to 1 and contacts in that id list are removed. If requestType is also set, a tap
 * opens SendCircleRequestActivity for that contact instead of toggling it. A search box filters
 * the shown list by pinyin, while listPlus, selectedArr and selectedNum are shared by both load
 * steps and the click handler.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.data.ContactBean;
import com.belvivo.data.ContactsListBean;
import com.belvivo.db.DataBaseAdapter;
import com.belvivo.net.RequestBussiness;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.adapter.SelectContactsAdapter;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.PinyinUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友
 */
public class SelectContactsActivity extends BaseActivity {

    private LinearLayout lin_back;
    private ListView listView;
    private SelectContactsAdapter adapter;
    private LinearLayout bg_friends_default;
    private LinearLayout lin_done;
    private TextWatcher textWatcher; // 搜索框监听
    private EditText mSearchContent;

    private TextView no_match_tip;

    /**
     * Full contact list; filterArr holds the current search hits and is rebuilt on each text
     * change.
     */
    private ArrayList<ContactBean> listPlus = new ArrayList<>();
    private ArrayList<ContactBean> filterArr = new ArrayList<>();

    /****** 存放选择的friend集合 ******/
    private ArrayList<ContactBean> selectedArr = new ArrayList<>();
    /****** 被选择的个数 ******/
    private int selectedNum = 0;
    private ArrayList<ContactBean> selectedArrTemp = new ArrayList<>(); // 被选择的好友列表集合（intent传过来的）

    /**
     * A non-null value switches the screen to single-pick circle mode; filterData reads it as
     * comma-separated user ids.
     */
    private String circleFriendIds = null;
    private String requestType = null;

    private int selectLimit = 10;	// 可选择好友上限

    private TextView selected_num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back is hidden in normal mode and shown only in circle mode, where the counter and done
        // are hidden instead.
        lin_back.setVisibility(View.GONE);

        Intent intent = this.getIntent();
        if (intent != null) {
            circleFriendIds = intent.getStringExtra("circleFriendIds");
            if (circleFriendIds != null) {
                selectLimit = 1;
                requestType = intent.getStringExtra("requestType");
                lin_back.setVisibility(View.VISIBLE);
                selected_num.setVisibility(View.GONE);
                lin_done.setVisibility(View.GONE);
            }

            // selectedArr is seeded with every passed-in friend, even ones absent from the loaded
            // list, while selectedNum below counts only those found in listPlus, so the counter
            // can show fewer than the list returned by done.
            selectedArr.clear();
            selectedNum = 0;
            if(intent.getSerializableExtra("friends_list") != null ){
                selectedArrTemp.addAll((ArrayList<ContactBean>) intent.getSerializableExtra("friends_list"));
                selectedArr.addAll(selectedArrTemp);
            }
        }

        // Local contacts are shown at once; the server request at the end of onCreate later
        // replaces them.
        listPlus.addAll(DataBaseAdapter.getInstance(TheLApp.getContext().getApplicationContext()).
                getAllContacts());
        filterData();
        // Each flag is cleared, then set when the userId matches a passed-in friend; matching uses
        // userId because the database entries and the intent's beans are separate objects.
        // Example: two passed-in friends both in the list give a counter of 2/10.
        for (ContactBean friend : listPlus) {
            friend.isSelected = false;
            for (ContactBean friend2 : selectedArrTemp) {
                if (friend.userId.equals(friend2.userId)) {
                    friend.isSelected = true;
                    selectedNum++;
                    break;
                }
            }
        }
        if (listPlus.isEmpty()) {
            bg_friends_default.setVisibility(View.VISIBLE);
        } else {
            bg_friends_default.setVisibility(View.GONE);
            selected_num.setText(selectedNum + "/" + selectLimit);
            // The adapter is created the first time a non-empty list is available; after that it
            // is only notified.
            if (adapter == null) {
                if (requestType != null) {
                    adapter = new SelectContactsAdapter(listPlus, true);
                } else {
                    adapter = new SelectContactsAdapter(listPlus, false);
                }
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        setListener();

        // 请求好友列表
        new RequestBussiness(uiHandler).getContactsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onDestroy() {
        super.onDestroy();
        if (textWatcher != null && mSearchContent != null) {
            mSearchContent.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Only the contact-list response is handled, recognised by its request path.
        if ("/interface/stay/appUserFollower!getAtFriendUser.do".equals(rcb.requestType)) { // 查询通讯录回调
            listPlus.clear();
            ContactsListBean contacts = (ContactsListBean)rcb.responseDataObj;
            listPlus.addAll(contacts.map_list);
            // The server list goes through the same circle filter and selection rebuild as the
            // local one, and selectedArr is reset to exactly the passed-in friends, so toggles
            // made before the response arrives are replaced.
            filterData();
            selectedArr.clear();
            selectedNum = 0;
            this.selectedArr.addAll(selectedArrTemp);
            for (ContactBean friend : listPlus) {
                for (ContactBean friend2 : selectedArrTemp) {
                    if (friend.userId.equals(friend2.userId)) {
                        friend.isSelected = true;
                        selectedNum++;
                        break;
                    }
                }
            }
            if (listPlus.isEmpty()) {
                bg_friends_default.setVisibility(View.VISIBLE);
            } else {
                bg_friends_default.setVisibility(View.GONE);
                selected_num.setText(selectedNum + "/" + selectLimit);
                if (adapter == null) {
                    if (requestType != null) {
                        adapter = new SelectContactsAdapter(listPlus, true);
                    } else {
                        adapter = new SelectContactsAdapter(listPlus, false);
                    }
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            // The database write runs off the UI thread and stores listPlus as it stands after
            // circle filtering.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataBaseAdapter.getInstance(TheLApp.getContext().getApplicationContext()).
                            saveContactsList(listPlus);
                }
            }).start();
        }
    }

    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactsActivity.this.finish();
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The contact comes from the row's tag rather than from listPlus by position,
                // because a search result shows a different subset and order.
                ContactBean friend = (ContactBean) view.getTag(R.id.friend_bean_tag);
                // In circle-request mode the tap forwards the contact and requestType and closes
                // this screen without changing the selection.
                if (requestType != null) {
                    Intent intent = new Intent(SelectContactsActivity.this, SendCircleRequestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", friend);
                    bundle.putString("requestType", requestType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    SelectContactsActivity.this.finish();
                } else if (!friend.isSelected && (selectedNum == selectLimit)) {
                    // Reached only when an unselected friend is tapped with the count at the
                    // limit; deselecting still works at 10/10 and drops it to 9/10.
                    DialogUtil.showToastShort(SelectContactsActivity.this, String.format(getString(R.string.select_contacts_activity_tip), selectLimit));
                } else {
                    boolean nowSelected = !friend.isSelected;
                    friend.isSelected = !friend.isSelected;
                    // On deselect the friend is looked up in selectedArr by userId, because the
                    // stored entry may be a passed-in bean rather than this list's object, and it
                    // is removed only if found.
                    if (nowSelected == false) {
                        selectedNum--;
                        int index = 0;
                        boolean flag = false;
                        for (ContactBean contactBean : selectedArr) {
                            if (contactBean.userId.equals(friend.userId)) {
                                flag = true;
                                break;
                            }
                            index++;
                        }
                        if (flag) {
                            selectedArr.remove(index);
                        }
                    } else {
                        selectedNum++;
                        selectedArr.add(friend);
                    }
                    selected_num.setText(selectedNum + "/" + selectLimit);
                    // Only the tapped row's checkbox image is changed; the adapter is not
                    // refreshed.
                    if (friend.isSelected) {
                        ImageView selectionBox = (ImageView) view.findViewById(R.id.selection_box);
                        selectionBox.setImageResource(R.drawable.icn_selected);
                    } else {
                        ImageView selectionBox = (ImageView) view.findViewById(R.id.selection_box);
                        selectionBox.setImageResource(R.drawable.icn_selection);
                    }
                }
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank query restores the full list and hides the tip. Otherwise the query goes
                // through PinyinUtils.cn2Spell and must be a substring of a contact's
                // nickNamePinYin, and contacts without pinyin are skipped.
                filterArr.clear();
                // No filtering happens until the adapter exists, which needs a non-empty contact
                // list to have loaded.
                if (adapter != null) {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        adapter.refreshAdapter(listPlus);
                        no_match_tip.setVisibility(View.INVISIBLE);
                    } else {
                        for (ContactBean contact : listPlus) {
                            if (contact.nickNamePinYin != null && contact.nickNamePinYin.
                                    contains(PinyinUtils.cn2Spell(s.toString().trim()))) {
                                filterArr.add(contact);
                            }
                        }
                        adapter.refreshAdapter(filterArr);
                        // The tip appears only for a non-empty query with no hits.
                        if (filterArr.isEmpty()) {
                            no_match_tip.setVisibility(View.VISIBLE);
                        } else {
                            no_match_tip.setVisibility(View.INVISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };

        mSearchContent.addTextChangedListener(textWatcher);

        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Uses the same key onCreate reads pre-selected friends from.
                i.putExtra("friends_list", selectedArr);
                setResult(10004, i);
                SelectContactsActivity.this.finish();
            }
        });
    }

    @Override
    protected void setLayout() {
        this.setContentView(R.layout.select_contacts_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_done = (LinearLayout) findViewById(R.id.lin_done);

        selected_num = (TextView) findViewById(R.id.selected_num);

        this.mSearchContent = (EditText) findViewById(R.id.edit_search);
        listView = (ListView) this.findViewById(R.id.listview);
        listView.setSelector(new ColorDrawable(0x00000000));
        bg_friends_default = (LinearLayout) this.findViewById(R.id.bg_friends_default);

        no_match_tip = (TextView) findViewById(R.id.no_match_tip);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Hides the keyboard on each path here that calls finish: back, done and the forward to
        // SendCircleRequestActivity.
        ViewUtils.hideSoftInput(this, mSearchContent);
        super.finish();
    }

    // 去掉已在圈子里的好友
    private void filterData() {
        // Runs only in circle-request mode. The id string gets a leading comma and each userId is
        // wrapped in commas so only whole ids match; e.g. "12,34," becomes ",12,34,", which
        // contains ",34," but not ",3,".
        if (!TextUtils.isEmpty(circleFriendIds) && requestType != null) {
            try {
                if (listPlus.size()>0) {
                    List<ContactBean> filterList = new ArrayList<>();
                    for (ContactBean contactBean : listPlus) {
                        if (("," + circleFriendIds).contains("," + contactBean.userId +",")) {
                            filterList.add(contactBean);
                        }
                    }
                    // Matches are collected first and removed afterwards, because removing during
                    // the for-each over listPlus would throw ConcurrentModificationException.
                    listPlus.removeAll(filterList);
                }
            } catch (Exception e) {
            }
        }
    }
}
