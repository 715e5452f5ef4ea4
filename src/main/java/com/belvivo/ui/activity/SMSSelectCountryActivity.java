/*
 * Shows a searchable list of countries with dialing codes and hands the chosen name and code back
 * to the calling screen. Entries come from the countries string array, each written as a name, a
 * plus sign and a code; the adapter splits them for display and tags each row with both parts. A
 * text watcher on the search box narrows the list. Tapping a row records the name and code and
 * finishes, and the overridden finish always sets RESULT_OK with the name and code extras, which
 * stay null if the user leaves without choosing.
 */
package com.belvivo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.util.PinyinUtils;
import com.belvivo.util.Utils;
import com.belvivo.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SMSSelectCountryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * listPlus and list_countries start with the same entries: listPlus is what the adapter gets
     * back when the query is empty, and list_countries is what gets scanned. filterList is reused
     * and cleared on every edit.
     */
    private List<String> listPlus = new ArrayList<>(), list_countries = new ArrayList<>(), filterList = new ArrayList<>();
    private CountryAdapter adapter;
    private ListView listView;
    private String[] arr_countries;
    private TextWatcher textWatcher;
    /**
     * Filled in only by a row tap. They are read in finish(), so they stay null when the screen is
     * closed with the back control.
     */
    private String name, code;
    private EditText etSearch;
    private LinearLayout llSearch, llTitle;

    @Override
    protected void findViewById() {
        findViewById(R.id.lin_back).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.clCountry);
        etSearch = (EditText) findViewById(R.id.et_put_identify);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        llTitle = (LinearLayout) findViewById(R.id.llTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(242);
        setListener();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so the edit box no longer calls back into this activity after it is
        // destroyed.
        if (textWatcher != null && etSearch != null)
            etSearch.removeTextChangedListener(textWatcher);
    }

    private void init() {
        arr_countries = getResources().getStringArray(R.array.countries);
        // Both lists are filled from the same array, so an empty query shows exactly the entries a
        // search can match.
        list_countries.addAll(Arrays.asList(arr_countries));
        listPlus.addAll(Arrays.asList(arr_countries));
        adapter = new CountryAdapter(listPlus);
        TextView footer = new TextView(this);
        footer.setLineSpacing(0, 1.2f);
        footer.setPadding(Utils.dip2px(this, 20), Utils.dip2px(this, 20), Utils.dip2px(this, 20), Utils.dip2px(this, 20));
        footer.setGravity(Gravity.CENTER);
        footer.setText(getString(R.string.tip1));
        // The footer must be added before setAdapter so that it is part of the list. Because of
        // it, one more position follows the last country, and the click handler has to skip that
        // position.
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
    }

    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListener() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter copies whatever list it is given, so clearing filterList here does
                // not change rows already on screen.
                filterList.clear();
                if (TextUtils.isEmpty(s.toString().trim())) {
                    adapter.refreshAdapter(listPlus);
                } else {
                    for (String str : list_countries) {
                        // Both the entry and the trimmed query are converted by
                        // PinyinUtils.cn2Spell before the substring test, so the match compares
                        // converted forms rather than raw text.
                        if (PinyinUtils.cn2Spell(str).contains(PinyinUtils.cn2Spell(s.toString().trim())))
                            filterList.add(str);
                    }
                    adapter.refreshAdapter(filterList);
                }
                // refreshAdapter only swaps the data, so without this call the ListView would keep
                // drawing the old rows.
                adapter.notifyDataSetChanged();
            }
        };
        etSearch.addTextChangedListener(textWatcher);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Ignore the footer, which sits right after the currently shown items
                if (position < 0 || position >= adapter.getCount())
                    return;
                // These tags were set in getView from the split entry, so they hold the bare name
                // and the code without the plus sign.
                name = (String) view.getTag(R.id.txt_country_name);
                code = (String) view.getTag(R.id.txt_country_code);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only a RESULT_OK reply to request 1019 is handled. Any other request or result
                // code is ignored.
                case 1019:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.sms_select_country_layout);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean anotherRcb) {
        if ("/interface/stay/appSystem!getMainAdvert.do".equals(anotherRcb.requestType)) {
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden first so it does not stay open over the calling screen.
        ViewUtils.hideSoftInput(this, etSearch);
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("code", code);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.iv_clear:
                etSearch.getText().clear();
                break;
            case R.id.ivSearch:
                llTitle.setVisibility(View.GONE);
                llSearch.setVisibility(View.VISIBLE);
                // Clearing the text fires afterTextChanged with an empty query, which puts back
                // the full list when the search bar opens.
                etSearch.getText().clear();
                etSearch.requestFocus();
                break;
        }
    }

    /**
     * Keeps its own copy of the rows, so later changes to the list passed in do not reach the
     * adapter until refreshAdapter is called.
     */
    private class CountryAdapter extends BaseAdapter {
        private List<String> countries = new ArrayList<>();
        private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public CountryAdapter(List<String> countries) {
            this.countries.clear();
            this.countries.addAll(countries);
        }

        public void refreshAdapter(List<String> countries) {
            this.countries.clear();
            this.countries.addAll(countries);
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int i) {
            return countries.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HoldView holdView;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sms_country_item, parent, false);
                holdView = new HoldView();
                holdView.txt_country_name = (TextView) convertView.findViewById(R.id.txt_country_name);
                holdView.txt_country_code = (TextView) convertView.findViewById(R.id.txt_country_code);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            // Each entry must contain a plus sign, or arr[1] does not exist. For example,
            // "Name+33" splits into "Name" and "33": the row shows "+33", while the tag stores
            // "33".
            String[] arr = countries.get(position).split("\\+");
            holdView.txt_country_name.setText(arr[0]);
            holdView.txt_country_code.setText("+" + arr[1]);
            convertView.setTag(R.id.txt_country_name, arr[0]);
            convertView.setTag(R.id.txt_country_code, arr[1]);
            return convertView;
        }

        class HoldView {
            TextView txt_country_name;
            TextView txt_country_code;
        }
    }
}
