/*
 * Lets the user pick profile filters for a user search and keeps them between visits in the
 * "filter_users" shared preferences. onCreate loads the saved values into index fields (initData),
 * draws them into the summary labels (initUi) and wires the row, reset and search clicks
 * (setListener). Five categories allow several choices, each kept as an index list plus a
 * ";"-joined index string. Four allow one choice, kept as an index whose last position is the
 * default. Every change ends in refreshResetStatus, and search writes all values back to
 * preferences before opening the results screen.
 */
package com.belvivo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLConstants;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtils;
import com.belvivo.util.SharedPrefUtils;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State lives in the index fields below; every on-screen label is set from them and never read
 * back.
 */
public class DetailedFiltersActivity extends BaseActivity {
	private LinearLayout lin_back;
	private Button reset;
	private Button search;
	private DialogUtils dialogUtils;
	/**
	 * Label lists for the multi-choice categories start empty and are replaced from string-array
	 * resources in initData. A stored index is a position in these lists, so a saved index past
	 * the end of a list throws once initUi draws it.
	 */
	private List<String> lookingfor_list=new ArrayList<>();
	private List<String> ethnicity_list=new ArrayList<>();
	private List<String> relationship_list=new ArrayList<>();
	private List<String> role_list=new ArrayList<>();
	/**
	 * Single-choice lists are fixed-size views over constant arrays. In each of them the last
	 * entry serves as the default, so the matching selected index starts at size()-1.
	 */
	private List<String> weight_list= Arrays.asList(TheLConstants.filterWeightItems);
	private List<String> height_list= Arrays.asList(TheLConstants.filterHeightItems);
	private List<String> constellation_list=new ArrayList<>();
	private List<String> age_list=Arrays.asList(TheLConstants.filterAgeRangeItems);
	private List<String> online_list=Arrays.asList(TheLConstants.filterOnlineItems);
	private LinearLayout selection_role;//角色
	private LinearLayout selection_relationship;//关系
	private LinearLayout selection_lookingfor;//寻找
	private LinearLayout selection_constellation;//星座
	private LinearLayout selection_ethnicity;//种族
	private LinearLayout selection_age;//年龄
	private LinearLayout selection_online;//在线
	private LinearLayout selection_weight;//体重
	private LinearLayout selection_height;//身高

	private TextView selection_role_show;//角色
	private TextView selection_relationship_show;//关系
	private TextView selection_lookingfor_show;//寻找
	private TextView selection_constellation_show;//星座
	private TextView selection_ethnicity_show;//种族
	private TextView selection_age_show;//年龄

	private TextView selection_online_show;//在线
	private TextView selection_weight_show;//体重
	private TextView selection_height_show;//身高

	/**
	 * Chosen positions in role_list. An empty list means no role filter, and the row then shows
	 * the "any" text.
	 */
	private List<Integer> roleSelected = new ArrayList<>();
	/**
	 * Mirror of roleSelected as indexes joined by ";", for example [1,3] gives "1;3". Search
	 * stores this string and initData parses it, so it must stay in step with the list:
	 * getMultiSelectShow rebuilds it, and reset clears it.
	 */
	private StringBuilder roleSB = new StringBuilder();
	private List<Integer> relationshipSelected = new ArrayList<>();
	private StringBuilder relationshipSB = new StringBuilder();
	private List<Integer> lookingforSelected = new ArrayList<>();
	private StringBuilder lookingforSB = new StringBuilder();
	private List<Integer> constellationSelected = new ArrayList<>();
	private StringBuilder constellationSB = new StringBuilder();
	private List<Integer> ethnicitySelected = new ArrayList<>();
	private StringBuilder ethnicitySB = new StringBuilder();
	/**
	 * These initializers read the list fields declared above them, so those declarations must stay
	 * earlier in the class. initData later overwrites all four from preferences.
	 */
	private int ageSelected = age_list.size()-1;
	private int weightSelected = weight_list.size()-1;
	private int heightSelected = height_list.size()-1;
	private int onlineSelected = online_list.size()-1;
	/**
	 * Scratch flag of refreshResetStatus: true while every filter is at its default.
	 */
	private boolean isInit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogUtils = new DialogUtils();
		// initData must come before initUi, because initUi indexes into the label lists that
		// initData fills.
		initData();
		initUi();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking uses the class name as the page name; onPause ends the same
		// page, so starts and ends pair up.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume( this );
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause( this );
	}

	@Override
	protected void findViewById() {
		// initUi and setListener use every view looked up here. An id missing from the layout
		// leaves its field null, and the later setText or setOnClickListener call on it fails.
		lin_back=(LinearLayout)findViewById( R.id.lin_back );
		reset=(Button)findViewById( R.id.reset );
		search=(Button)findViewById( R.id.search );
		selection_role=(LinearLayout)findViewById( R.id.selection_role );
		selection_role_show=(TextView)findViewById( R.id.selection_role_show );
		selection_relationship=(LinearLayout)findViewById( R.id.selection_relationship );
		selection_relationship_show=(TextView)findViewById( R.id.selection_relationship_show );
		selection_lookingfor=(LinearLayout)findViewById( R.id.selection_lookingfor );
		selection_lookingfor_show=(TextView)findViewById( R.id.selection_lookingfor_show );
		selection_constellation=(LinearLayout)findViewById( R.id.selection_constellation );
		selection_constellation_show=(TextView)findViewById( R.id.selection_constellation_show );
		selection_ethnicity=(LinearLayout)findViewById( R.id.selection_ethnicity );
		selection_ethnicity_show=(TextView)findViewById( R.id.selection_ethnicity_show );
		selection_age=(LinearLayout)findViewById( R.id.selection_age );
		selection_age_show=(TextView)findViewById( R.id.selection_age_show );
		selection_weight=(LinearLayout)findViewById( R.id.selection_weight );
		selection_weight_show=(TextView)findViewById( R.id.selection_weight_show );
		selection_height=(LinearLayout)findViewById( R.id.selection_height );
		selection_height_show=(TextView)findViewById( R.id.selection_height_show );
		selection_online=(LinearLayout)findViewById( R.id.selection_online );
		selection_online_show=(TextView)findViewById( R.id.selection_online_show );
	}

	@Override
	protected void processBusiness() {

	}

	@Override
	protected void setListener() {
		lin_back.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeated clicks on the back row for the given interval before closing the
				// screen.
				ViewUtils.preventViewMultipleClick(v,2000);
				finish();
			}
		} );

		selection_role.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the multi-choice dialog preselected with roleSelected. The confirm
				// callback receives the chosen indexes as an ArrayList<Integer> in the clicked
				// view's tag, hence the unchecked cast.
				dialogUtils.showMultiChoiseDialog(DetailedFiltersActivity.this, role_list, null, null, roleSelected, new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						dialogUtils.closeDialog();
						roleSelected.clear();
						roleSelected.addAll((ArrayList<Integer>)v.getTag());
						// The index string is emptied first; getMultiSelectShow refills it only
						// when something is chosen. With nothing chosen it stays empty, and search
						// then stores an empty role value.
						roleSB.delete(0, roleSB.length());
						if (roleSelected.isEmpty()) {
							selection_role_show.setText(getString(R.string.info_any));
						} else {
							selection_role_show.setText(getMultiSelectShow(roleSB, roleSelected,role_list));
						}
						// Each confirmed change rechecks whether the reset button should be
						// enabled.
						refreshResetStatus();
					}
				});
			}
		} );

		selection_relationship.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same flow as role: replace the selection from the tag, clear and rebuild the
				// index string, and update the label.
				dialogUtils.showMultiChoiseDialog(DetailedFiltersActivity.this, relationship_list, null, null, relationshipSelected, new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						dialogUtils.closeDialog();
						relationshipSelected.clear();
						relationshipSelected.addAll((ArrayList<Integer>)v.getTag());
						relationshipSB.delete(0, relationshipSB.length());
						if (relationshipSelected.isEmpty()) {
							selection_relationship_show.setText(getString(R.string.info_any));
						} else {
							selection_relationship_show.setText(getMultiSelectShow(relationshipSB, relationshipSelected,relationship_list));
						}
						refreshResetStatus();
					}
				});
			}
		} );
		selection_lookingfor.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same flow as role, for the looking-for choices.
				dialogUtils.showMultiChoiseDialog(DetailedFiltersActivity.this, lookingfor_list, null, null, lookingforSelected, new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						dialogUtils.closeDialog();
						lookingforSelected.clear();
						lookingforSelected.addAll((ArrayList<Integer>)v.getTag());
						lookingforSB.delete(0, lookingforSB.length());
						if (lookingforSelected.isEmpty()) {
							selection_lookingfor_show.setText(getString(R.string.info_any));
						} else {
							selection_lookingfor_show.setText(getMultiSelectShow(lookingforSB, lookingforSelected,lookingfor_list));
						}
						refreshResetStatus();
					}
				});
			}
		} );
		selection_constellation.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same flow as role; the labels come from the constellation string array.
				dialogUtils.showMultiChoiseDialog(DetailedFiltersActivity.this, constellation_list, null, null, constellationSelected, new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						dialogUtils.closeDialog();
						constellationSelected.clear();
						constellationSelected.addAll((ArrayList<Integer>)v.getTag());
						constellationSB.delete(0, constellationSB.length());
						if (constellationSelected.isEmpty()) {
							selection_constellation_show.setText(getString(R.string.info_any));
						} else {
							selection_constellation_show.setText(getMultiSelectShow(constellationSB, constellationSelected,constellation_list));
						}
						refreshResetStatus();
					}
				});
			}
		} );

		selection_ethnicity.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same flow as role, for the ethnicity choices.
				dialogUtils.showMultiChoiseDialog(DetailedFiltersActivity.this, ethnicity_list, null, null, ethnicitySelected, new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						dialogUtils.closeDialog();
						ethnicitySelected.clear();
						ethnicitySelected.addAll((ArrayList<Integer>)v.getTag());
						ethnicitySB.delete(0, ethnicitySB.length());
						if (ethnicitySelected.isEmpty()) {
							selection_ethnicity_show.setText(getString(R.string.info_any));
						} else {
							selection_ethnicity_show.setText(getMultiSelectShow(ethnicitySB, ethnicitySelected,ethnicity_list));
						}
						refreshResetStatus();
					}
				});
			}
		} );

		selection_age.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The new index is read from the row view's tag, not from position. The last entry
				// is the default and shows the "any" text. Any other entry shows its label
				// followed by the localized age unit.
				dialogUtils.showSingleChoiseDialog(DetailedFiltersActivity.this, "", age_list, null, null, ageSelected, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						dialogUtils.closeDialog();
						ageSelected = (Integer)view.getTag();
						if (ageSelected == age_list.size()-1) {
							selection_age_show.setText(getString(R.string.info_any));
						} else {
							selection_age_show.setText(age_list.get(ageSelected)+" "+getString(R.string.updatauserinfo_activity_age_unit));
						}
						refreshResetStatus();
					}
				});
			}
		} );

		selection_height.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Height labels get a fixed "Cm" suffix; the last entry again means "any".
				dialogUtils.showSingleChoiseDialog(DetailedFiltersActivity.this, "", height_list, null, null, heightSelected, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						dialogUtils.closeDialog();
						heightSelected = (Integer)view.getTag();
						if (heightSelected == height_list.size()-1) {
							selection_height_show.setText(getString(R.string.info_any));
						} else {
							selection_height_show.setText(height_list.get(heightSelected)+" "+"Cm");
						}
						refreshResetStatus();
					}
				});
			}
		} );
		selection_weight.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Weight follows the height flow, with a fixed "Kg" suffix.
				dialogUtils.showSingleChoiseDialog(DetailedFiltersActivity.this, "", weight_list, null, null, weightSelected, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						dialogUtils.closeDialog();
						weightSelected = (Integer)view.getTag();
						if (weightSelected == weight_list.size()-1) {
							selection_weight_show.setText(getString(R.string.info_any));
						} else {
							selection_weight_show.setText(weight_list.get(weightSelected)+" "+"Kg");
						}
						refreshResetStatus();
					}
				});
			}
		} );
		selection_online.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogUtils.showSingleChoiseDialog(DetailedFiltersActivity.this, "", online_list, null, null, onlineSelected, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						dialogUtils.closeDialog();
						// Online has no "any" text: its last entry, the default, is shown by its
						// own label.
						onlineSelected = (Integer)view.getTag();
						selection_online_show.setText(online_list.get(onlineSelected));
						refreshResetStatus();
					}
				});
			}
		} );
		reset.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears both the index lists and their strings, so a later search stores empty
				// values. The single choices go back to their last index.
				roleSelected.clear();
				roleSB.delete(0,roleSB.length());

				relationshipSelected.clear();
				relationshipSB.delete(0,relationshipSB.length());

				lookingforSelected.clear();
				lookingforSB.delete(0,lookingforSB.length());

				constellationSelected.clear();
				constellationSB.delete(0,constellationSB.length());

				ethnicitySelected.clear();
				ethnicitySB.delete(0,ethnicitySB.length());

				onlineSelected = online_list.size()-1;
				ageSelected = age_list.size()-1;
				heightSelected = height_list.size()-1;
				weightSelected = weight_list.size()-1;

				// initUi redraws every label from the reset fields. Its closing refreshResetStatus
				// call disables this button.
				initUi();
			}
		} );

		search.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailedFiltersActivity.this, DetailedFiltersResultActivity.class );
				// Every filter is written to preferences before the result screen starts.
				// Multi-choice values are stored as their ";"-joined index strings.
				intent.putExtra("fromPage",DetailedFiltersActivity.class.getName());
				SharedPrefUtils.setString("filter_users", "role", roleSB.toString());
				SharedPrefUtils.setString("filter_users", "relationship", relationshipSB.toString());
				SharedPrefUtils.setString("filter_users", "lookingFor", lookingforSB.toString());
				// Single choices are stored as decimal strings, which initData parses back with
				// Integer.valueOf.
				SharedPrefUtils.setString("filter_users", "onlineStatus", onlineSelected+"");
				SharedPrefUtils.setString("filter_users", "age", ageSelected+"");
				SharedPrefUtils.setString("filter_users", "height", heightSelected+"");
				SharedPrefUtils.setString("filter_users", "weight", weightSelected+"");
				SharedPrefUtils.setString("filter_users", "constellation", constellationSB.toString());
				SharedPrefUtils.setString("filter_users", "ethnicity", ethnicitySB.toString());

				startActivity( intent );
			}
		} );
	}

	/**
	 * Rebuilds sb as the selected indexes joined by ";" and returns their labels joined by ",", in
	 * selection order. Example: indexs [0,2] with labels [A,B,C] gives sb "0;2" and returns "A,C".
	 * An empty list returns an empty string and leaves sb empty. An index beyond showItems throws
	 * IndexOutOfBoundsException.
	 */
	private String getMultiSelectShow(StringBuilder sb, List<Integer> indexs, List<String> showItems) {
		sb.delete(0, sb.length());
		String select = "";
		for (int i=0;i<indexs.size();i++) {
			int j = indexs.get(i);
			sb.append(j);
			select += showItems.get(j);
			// The separator is added only between items, so neither string ends with a trailing
			// "," or ";".
			if (i != indexs.size()-1) {
				select += ",";
				sb.append(";");
			}
		}
		return select;
	}

	@Override
	protected void setLayout() {
		setContentView( R.layout.detailed_filters_activity );
	}

	@Override
	public void handlerDataCallBack(RequestCoreBean rcb) {

	}

	@Override
	public void handlerMultiCallBack(Message msg) {

	}

	private void initData() {
		// The saved string is appended to the still-empty builder, so the builder matches the
		// stored value from the start. Splitting an empty value yields one empty element, which
		// the isEmpty check skips. A non-numeric piece makes Integer.valueOf throw
		// NumberFormatException.
		roleSB.append(SharedPrefUtils.getString("filter_users", "role",""));
		String[] roleTemp = roleSB.toString().split(";");
		for (String value: roleTemp) {
			if (!TextUtils.isEmpty(value)) {
				roleSelected.add(Integer.valueOf(value));
			}
		}


		// Relationship, looking-for, constellation and ethnicity are restored the same way as
		// role.
		relationshipSB.append(SharedPrefUtils.getString("filter_users", "relationship",""));
		String[] relationshipTemp = relationshipSB.toString().split(";");
		for (String value: relationshipTemp) {
			if (!TextUtils.isEmpty(value)) {
				relationshipSelected.add(Integer.valueOf(value));
			}
		}

		lookingforSB.append(SharedPrefUtils.getString("filter_users", "lookingFor",""));
		String[] lookingforTemp = lookingforSB.toString().split(";");
		for (String value: lookingforTemp) {
			if (!TextUtils.isEmpty(value)) {
				lookingforSelected.add(Integer.valueOf(value));
			}
		}

		constellationSB.append(SharedPrefUtils.getString("filter_users", "constellation",""));
		String[] constellationTemp = constellationSB.toString().split(";");
		for (String value: constellationTemp) {
			if (!TextUtils.isEmpty(value)) {
				constellationSelected.add(Integer.valueOf(value));
			}
		}

		ethnicitySB.append(SharedPrefUtils.getString("filter_users", "ethnicity",""));
		String[] ethnicityTemp = ethnicitySB.toString().split(";");
		for (String value: ethnicityTemp) {
			if (!TextUtils.isEmpty(value)) {
				ethnicitySelected.add(Integer.valueOf(value));
			}
		}

		// Each default is the last index as a string, so with nothing saved the choice lands on
		// the default entry. A stored value that is not a number throws NumberFormatException
		// here.
		ageSelected =  Integer.valueOf(SharedPrefUtils.getString("filter_users", "age",""+(age_list.size()-1)));
		weightSelected =  Integer.valueOf(SharedPrefUtils.getString("filter_users", "weight",""+(weight_list.size()-1)));
		heightSelected =  Integer.valueOf(SharedPrefUtils.getString("filter_users", "height",""+(height_list.size()-1)));
		onlineSelected =  Integer.valueOf(SharedPrefUtils.getString("filter_users", "onlineStatus",""+(online_list.size()-1)));


		// The label lists are loaded after the selections. initUi, which runs later, is the first
		// code to index into them.
		String[] lookingfor_Array = getResources().getStringArray( R.array.userinfo_lookingfor );
		String[] ethnicity_Array = getResources().getStringArray( R.array.userinfo_ethnicity );
		String[] relationship_Array = getResources().getStringArray( R.array.userinfo_relationship );
		String[] role_Array = getResources().getStringArray( R.array.userinfo_role );
		String[] constellation_Array = getResources().getStringArray( R.array.filter_constellation );
		// Each array is copied into a new ArrayList, replacing the empty list the field started
		// with.
		lookingfor_list = new ArrayList<>( Arrays.asList( lookingfor_Array ) );
		ethnicity_list = new ArrayList<>( Arrays.asList( ethnicity_Array ) );
		relationship_list = new ArrayList<>( Arrays.asList( relationship_Array ) );
		role_list = new ArrayList<>( Arrays.asList( role_Array ) );
		constellation_list = new ArrayList<>( Arrays.asList( constellation_Array ) );

	}

	/**
	 * Redraws every label from the current fields; it runs at start and after reset. Multi-choice
	 * rows with a selection also rebuild their index strings through getMultiSelectShow.
	 */
	private void initUi() {
		if (roleSelected.isEmpty()) {
			selection_role_show.setText(getString(R.string.info_any));
		} else {
			selection_role_show.setText(getMultiSelectShow(roleSB, roleSelected,role_list));
		}

		if (relationshipSelected.isEmpty()) {
			selection_relationship_show.setText(getString(R.string.info_any));
		} else {
			selection_relationship_show.setText(getMultiSelectShow(relationshipSB, relationshipSelected,relationship_list));
		}

		if (lookingforSelected.isEmpty()) {
			selection_lookingfor_show.setText(getString(R.string.info_any));
		} else {
			selection_lookingfor_show.setText(getMultiSelectShow(lookingforSB, lookingforSelected,lookingfor_list));
		}

		if (constellationSelected.isEmpty()) {
			selection_constellation_show.setText(getString(R.string.info_any));
		} else {
			selection_constellation_show.setText(getMultiSelectShow(constellationSB, constellationSelected,constellation_list));
		}

		if (ethnicitySelected.isEmpty()) {
			selection_ethnicity_show.setText(getString(R.string.info_any));
		} else {
			selection_ethnicity_show.setText(getMultiSelectShow(ethnicitySB, ethnicitySelected,ethnicity_list));
		}

		// Age, height and weight show "any" at their last index. Otherwise they show the label
		// with its unit, the same text the dialog callbacks produce.
		if (ageSelected == age_list.size()-1) {
			selection_age_show.setText(getString(R.string.info_any));
		} else {
			selection_age_show.setText(age_list.get(ageSelected)+" "+getString(R.string.updatauserinfo_activity_age_unit));
		}

		if (heightSelected == height_list.size()-1) {
			selection_height_show.setText(getString(R.string.info_any));
		} else {
			selection_height_show.setText(height_list.get(heightSelected)+" "+"Cm");
		}
		if (weightSelected == weight_list.size()-1) {
			selection_weight_show.setText(getString(R.string.info_any));
		} else {
			selection_weight_show.setText(weight_list.get(weightSelected)+" "+"Kg");
		}
		// Online always shows a label, so a saved index outside online_list throws here.
		selection_online_show.setText(online_list.get(onlineSelected));

		// Keeps the reset button in step with the fields just drawn.
		refreshResetStatus();
	}
	/**
	 * Decides whether anything differs from its defaults and sets the reset button to match.
	 */
	private void refreshResetStatus() {
		// isInit starts true and is cleared if any multi-choice list is non-empty or any single
		// choice differs from its last index.
		isInit = true;
			if (!roleSelected.isEmpty()
					|| !relationshipSelected.isEmpty()
					|| !lookingforSelected.isEmpty()
					|| !constellationSelected.isEmpty()
					|| !ethnicitySelected.isEmpty()
					|| ageSelected !=(age_list.size()-1)
					|| weightSelected != (weight_list.size()-1)
					|| heightSelected!= (height_list.size()-1)
					|| onlineSelected!=(online_list.size()-1)) {
				isInit = false;
			}
		// At defaults, reset is disabled with the gray background; otherwise it is enabled with
		// the blue one.
		if (isInit) {
			reset.setEnabled( false );
			reset.setBackgroundResource( R.drawable.bg_radius_gray_s);
		} else {
			reset.setEnabled( true );
			reset.setBackgroundResource( R.drawable.bg_radius_blue_s);
		}

	}
}
