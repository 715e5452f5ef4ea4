/*
 * Moves a hot topic's display fields between a database row and this object. getContentValues
 * writes each field under a column of the same name, and fromCursor reads those six columns back.
 * The column names in the two methods must stay identical for a round trip to restore every field.
 */
package com.belvivo.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class HotTopicWithImageBean implements Serializable 
{

	private static final long serialVersionUID = 1L;
	
	public String topicName;
	public String momentId;
	public String imageUrl;
	public String topicColor;
	public String joinCount;
	
	/**
	 * Stored as an integer column, while the other five fields are strings. It stays 0 until set
	 * or read from a row.
	 */
	public int musicFlag = 0;

	public ContentValues getContentValues() 
	{
		ContentValues cv = new ContentValues();
		cv.put("topicName", topicName);
		cv.put("momentId", momentId);
		cv.put("imageUrl", imageUrl);
		cv.put("topicColor", topicColor);
		cv.put("joinCount", joinCount);
        cv.put("musicFlag", musicFlag);
		return cv;
	}

	/**
	 * The cursor must already be on a row, because this method reads the current row and never
	 * moves the cursor.
	 */
	public void fromCursor(Cursor cursor) 
	{
		int topicIndex = cursor.getColumnIndex("topicName");
		topicName = cursor.getString(topicIndex);
		
		int momentIndex = cursor.getColumnIndex("momentId");
		momentId = cursor.getString(momentIndex);
		
		int imgIndex = cursor.getColumnIndex("imageUrl");
		imageUrl = cursor.getString(imgIndex);
		
		int colorIndex = cursor.getColumnIndex("topicColor");
		topicColor = cursor.getString(colorIndex);
		
		int joinIndex = cursor.getColumnIndex("joinCount");
		joinCount = cursor.getString(joinIndex);
		
		int musicFlagIndex = cursor.getColumnIndex("musicFlag");
		musicFlag = cursor.getInt(musicFlagIndex);
	}
}
