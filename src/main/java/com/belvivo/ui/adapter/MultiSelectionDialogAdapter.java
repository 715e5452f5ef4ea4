/*
 * Backs a multi-choice dialog list where each row shows a label, an optional right-hand text and
 * an optional icon, all taken from parallel collections by row index. Rows whose index appears in
 * selectPositions get a highlight background. refreshList and updataList only swap references, so
 * the caller must call notifyDataSetChanged afterwards for the dialog to show the change.
 */
package com.belvivo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivo.R;
import com.belvivo.TheLApp;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectionDialogAdapter extends BaseAdapter {

    private List<String> listData = new ArrayList<String>();
    private List<String> listDataRight = new ArrayList<String>();
    private LayoutInflater mInflater;
    /**
     * Holds the indices of the highlighted rows. It stays null when the three-argument constructor
     * is used, and null means no row is highlighted.
     */
    List<Integer> selectPositions;
    private Integer[] logos = null;

    /**
     * When listRight or pics is non-empty, it must have at least as many entries as list, because
     * getView indexes them by the same position.
     */
    public MultiSelectionDialogAdapter(List<String> list, Integer[] pics, List<String> listRight){
        listData = list;
        logos = pics;
        listDataRight = listRight;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    public MultiSelectionDialogAdapter(List<String> list, Integer[] pics, List<String> listRight, List<Integer> selectPositions){
        this.selectPositions = selectPositions;
        listData = list;
        logos = pics;
        listDataRight = listRight;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refreshList(List<Integer> selectPositions){
        this.selectPositions = selectPositions;
    }
    public void updataList(List<Integer> selectPositions, List<String> list, Integer[] pics, List<String> listRight ){
        this.selectPositions = selectPositions;
        listData = list;
        logos = pics;
        listDataRight = listRight;
    }



    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on every call and ignores convertView, so the highlight background
        // never carries over from another row and needs no reset.
        View layout = mInflater.inflate(R.layout.updateuserinfo_dialog_listitem, parent, false);

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        TextView txt_right = (TextView) layout.findViewById(R.id.txt_right);
        ImageView img = (ImageView) layout.findViewById(R.id.img);

        // A null or empty right-hand list hides the right text on every row.
        if(listDataRight == null || listDataRight.isEmpty()){
            txt_right.setVisibility(View.GONE);
        }
        else{
            txt_right.setText(listDataRight.get(position));
            txt_right.setVisibility(View.VISIBLE);
        }

        txt.setText(listData.get(position));
        if(logos != null && logos.length > 0){
            img.setImageResource(logos[position]);
            img.setVisibility(View.VISIBLE);
        }else{
            img.setVisibility(View.GONE);
        }

        // Scans every selected index for a match with this row. For example, with selectPositions
        // [0, 2], rows 0 and 2 get the highlight color and row 1 keeps the layout's background.
        int size = selectPositions == null ? 0 : selectPositions.size();
        for(int i = 0; i < size; i++){
            int selectedPosition = selectPositions.get(i);
            if(position == selectedPosition){
                layout.setBackgroundColor(0xffd5e8e9);
            }
        }

        return layout;
    }
}
