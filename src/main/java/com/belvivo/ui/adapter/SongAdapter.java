/*
 * Holds music-search results in the adapter's own list and binds them to rows of a list view.
 * addSongs appends a page and changeSongs replaces the whole list; both then call
 * notifyDataSetChanged, so the list view asks again for getCount and getView, which read that same
 * list. A HoldView kept as the row's tag is what lets a recycled row skip the findViewById
 * lookups.
 */
package com.belvivo.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.util.ImageUtils;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs found by a music search: cover, song name, and artist with album.
 */
public class SongAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: callers' lists are copied in with addAll, so later changes to a passed
     * list do not show here.
     */
    private ArrayList<OnlineSong> songs = new ArrayList<OnlineSong>();
    private LayoutInflater mInflater;
    private float coverSize;

    public SongAdapter(LayoutInflater inflater) {
        mInflater = inflater;
        // getDimension returns pixels already scaled for the screen density; the one value is read
        // once and used as both width and height of every cover request.
        coverSize = TheLApp.getContext().getResources().getDimension(R.dimen.moment_msg_thumbnail);
    }

    /**
     * Appends the next page of results and redraws.
     */
    public void addSongs(List<OnlineSong> results) {
        songs.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Replaces the results with those of a new search and redraws.
     */
    public void changeSongs(List<OnlineSong> results) {
        // Cleared first so an empty result list leaves an empty grid rather than the old search.
        songs.clear();
        songs.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public OnlineSong getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HoldView {
        SimpleDraweeView img_album;
        TextView txt_song_name;
        TextView txt_artist_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.song_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_album = (SimpleDraweeView) convertView.findViewById(R.id.img_album);
            holdView.txt_song_name = (TextView) convertView.findViewById(R.id.txt_song_name);
            holdView.txt_artist_name = (TextView) convertView.findViewById(R.id.txt_artist_name);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        OnlineSong song = songs.get(position);
        holdView.img_album.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(song.getImageUrl(100), coverSize, coverSize)));
        holdView.txt_song_name.setText(song.getSongName());
        // Java string concatenation writes "null" for a missing artist or album name.
        holdView.txt_artist_name.setText(song.getArtistName() + " - " + song.getAlbumName());
        return convertView;
    }
}
