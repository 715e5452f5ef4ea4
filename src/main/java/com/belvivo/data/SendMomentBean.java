/*
 * Describes a moment being sent. It is stored locally and displayed with a mention line.
 * getContentValues and fromCursor use the same column names, so a row written by one can be read
 * back by the other. getMetionedShowString turns atUserList into styled text that names at most
 * two users and counts the rest.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.ui.widget.MentionedUserSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendMomentBean extends BaseDataBean implements Serializable {
	/**
	 * Fixed so serialized copies stay readable while the serialized form is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public long releaseTime;
	public int userId;
	public String nickname;
	public String avatar;
	public int commentNum;
	public int winkNum;
	public int winkFlag;
	public int myself;

	public String imageUrl;

	public String momentsType;

	public int shareTo;

	public int secret;

	public String momentsText;

	public String thumbnailUrl;

	public long songId;

	public String songName;

	public String artistName;

	public String albumName;

	public String albumLogo100;

	public String albumLogo444;

	public String songLocation;

	public String toURL;

	/**
	 * Not part of getContentValues or fromCursor, so mentions do not survive a database round
	 * trip.
	 */
	public List<MentionedUserBeanForSendMoment> atUserList = new ArrayList<MentionedUserBeanForSendMoment>();

	/*
	 * releaseTime,userId, nickname, avatar, commentNum,winkNum, winkFlag,
	 * myself, momentsType, shareTo,secret, momentsText, thumbnailUrl,imageUrl,
	 * songId, songName,artistName,albumName,albumLogo100,
	 * albumLogo444,songLocation,toURL
	 */
	public void fromCursor(Cursor cursor) {

		// The cursor must be on a row whose query includes every column read below; the names
		// mirror the keys in getContentValues.
		this.releaseTime = cursor.getLong(cursor
				.getColumnIndex("releaseTime"));

		this.userId = cursor.getInt(cursor.getColumnIndex("userId"));

		this.nickname = cursor.getString(cursor.getColumnIndex("nickname"));

		this.avatar = cursor.getString(cursor.getColumnIndex("avatar"));

		this.commentNum = cursor.getInt(cursor.getColumnIndex("commentNum"));

		this.winkNum = cursor.getInt(cursor.getColumnIndex("winkNum"));

		this.winkFlag = cursor.getInt(cursor.getColumnIndex("winkFlag"));

		this.myself = cursor.getInt(cursor.getColumnIndex("myself"));

		this.momentsType = cursor.getString(cursor
				.getColumnIndex("momentsType"));

		this.shareTo = cursor.getInt(cursor.getColumnIndex("shareTo"));

		this.secret = cursor.getInt(cursor.getColumnIndex("secret"));

		this.momentsText = cursor.getString(cursor
				.getColumnIndex("momentsText"));

		this.thumbnailUrl = cursor.getString(cursor
				.getColumnIndex("thumbnailUrl"));

		this.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));

		this.songId = cursor.getLong(cursor.getColumnIndex("songId"));

		this.songName = cursor.getString(cursor.getColumnIndex("songName"));

		this.artistName = cursor.getString(cursor
				.getColumnIndex("artistName"));

		this.albumName = cursor.getString(cursor
				.getColumnIndex("albumName"));

		this.albumLogo100 = cursor.getString(cursor
				.getColumnIndex("albumLogo100"));

		this.albumLogo444 = cursor.getString(cursor
				.getColumnIndex("albumLogo444"));

		this.songLocation = cursor.getString(cursor
				.getColumnIndex("songLocation"));

		this.toURL = cursor.getString(cursor.getColumnIndex("toURL"));

	}

	/**
	 * Writes 22 scalar fields under their own names; the list of mentioned users is not included.
	 */
	public ContentValues getContentValues() {

		ContentValues values = new ContentValues();

		values.put("releaseTime", releaseTime);

		values.put("userId", userId);

		values.put("nickname", nickname);

		values.put("avatar", avatar);

		values.put("commentNum", commentNum);

		values.put("winkNum", winkNum);

		values.put("winkFlag", winkFlag);

		values.put("myself", myself);

		values.put("momentsType", momentsType);

		values.put("shareTo", shareTo);

		values.put("secret", secret);

		values.put("momentsText", momentsText);

		values.put("thumbnailUrl", thumbnailUrl);

		values.put("imageUrl", imageUrl);

		values.put("songId", songId);

		values.put("songName", songName);

		values.put("artistName", artistName);

		values.put("albumName", albumName);

		values.put("albumLogo100", albumLogo100);

		values.put("albumLogo444", albumLogo444);

		values.put("songLocation", songLocation);

		values.put("toURL", toURL);


		return values;
	}

	 /**
	  * Returns null when nobody is mentioned. Otherwise the text is the moments_mentioned prefix,
	  * the first one or two nicknames, and for more than two users the moments_and text, the
	  * remaining count and moments_more. Example: users A, B, C, D, E give prefix + "A, B" +
	  * and-text + "3" + more-text.
	  */
	 public SpannableString getMetionedShowString(){

	        SpannableString spannableString =null;

	        if(atUserList.size()==0){
	            spannableString = null;
	        }else{
	            StringBuilder stringBuilder=new StringBuilder(TheLApp.getContext().getString(R.string.moments_mentioned));
	            int size ;
	            // Caps the named users at two.
	            if(atUserList.size()>=2) {
	                size = 2;
	            }else{
	                size = 1;
	            }

	            for (int i=0; i<size; i++){
	                stringBuilder.append(atUserList.get(i).nickName);
	                stringBuilder.append(", ");
	            }
	            // Removes the trailing ", " (two characters) after the last name.
	            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
	            if(atUserList.size()>2){
	                // Only the users beyond the first two are counted: 5 users append 3.
	                stringBuilder.append(TheLApp.getContext().getString(R.string.moments_and));
	                stringBuilder.append(atUserList.size()-2);
	                stringBuilder.append(TheLApp.getContext().getString(R.string.moments_more));

	            }
	            spannableString=new SpannableString(stringBuilder.toString());
	            if(atUserList.size()>0){
	                MentionedUserSpan userSpan=new MentionedUserSpan();
	                // The span runs from the first occurrence of the first nickname in the built
	                // text to that index plus the nickname length.
	                int start=stringBuilder.indexOf(atUserList.get(0).nickName);
	                int end = stringBuilder.indexOf(atUserList.get(0).nickName);
	                spannableString.setSpan(userSpan,start,end+atUserList.get(0).nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	                if(atUserList.size()>1){

	                    MentionedUserSpan userSpan1=new MentionedUserSpan();
	                    // The second nickname is located the same way, from the start of the text.
	                    int start1=stringBuilder.indexOf(atUserList.get(1).nickName);
	                    int end1 = stringBuilder.indexOf(atUserList.get(1).nickName);
	                    spannableString.setSpan(userSpan1,start1,end1+atUserList.get(1).nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	                    if(atUserList.size()>2){
	                        MentionedUserSpan userSpan2=new MentionedUserSpan();
	                        // The highlighted part is the remaining count joined with
	                        // moments_more, e.g. "3" + more-text, matching what was appended
	                        // above.
	                        int start2=stringBuilder.indexOf(atUserList.size()-2+TheLApp.getContext().getString(R.string.moments_more));
	                        int end2 = stringBuilder.indexOf(atUserList.size()-2+TheLApp.getContext().getString(R.string.moments_more));
	                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
	                        // the span.
	                        spannableString.setSpan(userSpan2,start2,end2+(atUserList.size()-2+TheLApp.getContext().getString(R.string.moments_more)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    }
	                }
	            }
	        }

	        return spannableString;
	    }
}
