/*
 * Keeps a local SQLite cache for the app, one table each for nearby users, friends, liked users,
 * contacts, blocked users, users whose moments are hidden, authorized keys, tag lists and circle
 * requests. Callers get the single adapter through getInstance, which opens the shared writable
 * handle db that every other method uses, so getInstance must run before any other call. Reads
 * usually create their table if it is absent, run one query and turn each row into a bean, either
 * through the bean's fromCursor or by column name. Many list saves delete old rows and then insert
 * each bean's content values, while block and hidden-moments saves also keep a comma-separated id
 * list in shared preferences. Errors are caught and printed or logged, so most methods return an
 * empty list, null or false instead of throwing.
 */
package com.belvivo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.belvivo.TheLApp;
import com.belvivo.data.AuthorizedKeyBean;
import com.belvivo.data.BlockBean;
import com.belvivo.data.ContactBean;
import com.belvivo.data.FriendsBean;
import com.belvivo.data.HotTopicWithImageBean;
import com.belvivo.data.MyCircleRequestBean;
import com.belvivo.data.NearUserBean;
import com.belvivo.data.RecentAndHotTagBean;
import com.belvivo.data.SimpleUserBean;
import com.belvivo.data.TagCategoryBean;
import com.belvivo.data.TopicBean;
import com.belvivo.util.PinyinUtils;
import com.belvivo.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class DataBaseAdapter {
    private static final String TAG = DataBaseAdapter.class.getName();

    private static final String DB_NAME = "the_l.db";
    /**
     * Raising DB_VERSION makes SQLiteOpenHelper run onUpgrade on devices whose file carries an
     * older version number.
     */
    private static final int DB_VERSION = 4;

    /**
     * The two nearby tables share one schema and split their rows by the type column, so one table
     * can cache several filter results side by side.
     */
    public static final String TB_NAME_NEAR_BY_WATERFALL = "table_nearby_new_waterfall_v2";
    public static final String TB_NAME_NEAR_BY_LIST = "table_nearby_new_list_v2";
    public static final String TB_NAME_FRIENDS = "table_friends_v3";
    public static final String TB_NAME_LIKED = "table_liked_v1";
    public static final String TB_NAME_BLACK_LIST = "blackList";
    public static final String TB_NAME_BLACK_USER_MOMENTS_LIST = "blackUserMomentsList";
    public static final String TB_NAME_CONTACTS = "table_contacts_v2";
    public static final String TB_NAME_MY_AUTHORIZED_KEY = "myAuthorizedKey";
    public static final String TB_NAME_TAG_CATEGORIES = "tagCategories";
    public static final String TB_NAME_FEATURED_TAGS = "featuredTags";
    public static final String TB_NAME_HOT_TAGS = "hotTags";
    public static final String TB_NAME_RECENT_AND_HOT_TAGS = "recentAndHotTags";
    public static final String TB_NAME_CIRCLE_REQUESTS = "circleRequests";
    /**
     * SQLite's own table that holds the last AUTOINCREMENT value per table; resetting a table's
     * seq row makes its _id numbering start again.
     */
    public static final String TB_NAME_SQLITE_SEQUENCE = "sqlite_sequence";
    public static final String TB_USER_DETAIL = "userDetail";
	
	public static final String F_ANNIVERSARY_DATE = "anniversaryDate";
	public static final String F_LOGO_IMG_URL = "logoImageUrl";
	public static final String F_RECENT_OR_HOT_TAG = "recentOrHotTag";
	public static final String F_JOIN_COUNT = "joinCount";
	public static final String F_MOMENTS_NUM = "momentsNum";
	public static final String F_TOPIC_COLOR = "topicColor";
	public static final String F_TOPIC_NAME = "topicName";
	public static final String F_TOPIC_ID = "topicId";
	public static final String F_MOMENT_ID = "momentId";
	public static final String F_IMAGE_URL = "imageUrl";
	public static final String F_MUSIC_FLAG = "musicFlag";
	public static final String F_CATE_ID = "cateId";
	public static final String F_CATE_NAME = "cateName";
	
	public static final String F_REQUEST_ID = "requestId";
	public static final String F_REQUEST_STATUS = "requestStatus";
	public static final String F_REQUEST_TYPE = "requestType";
	public static final String F_RECEIVED_ID = "receivedId";
	public static final String F_CREATE_TIME = "createTime";
	public static final String F_HANDLE_TIME = "handleTime";
	public static final String F_REQUEST_COMENT = "requestComent";
	
	public static final String F_LEVEL = "level";
	public static final String F_SIGN = "sign";
	public static final String F_ONLINE_TIME = "online_time";
	public static final String F_IMAGEWIDTH = "imageWidth";
	public static final String F_IMAGEHEIGHT = "imageHeight";
	public static final String F_HIDING = "hiding";
	public static final String F_NICK_NAME = "nickName";
	public static final String F_INTRO = "intro";
	public static final String F_BG_IMAGE = "bgImage";

    
    public static final String F_USERNAME = "username";
    public static final String F_AGE = "age";
    public static final String F_PICURL = "picUrl";
    public static final String F_LOVE = "love";
    public static final String F_AFFECTION = "affection";
    public static final String F_USERNAME_PINYIN = "username_pinyin";
    
    /**
     * F_USERID and F_USER_ID below hold the same text, so both constants name the same userId
     * column.
     */
    public static final String F_USERID = "userId";
    public static final String F_ONLINE = "online";
    public static final String F_DISTANCE = "distance";
    public static final String F_AVATAR = "avatar";
    public static final String F_ROLE_NAME = "roleName";
    public static final String F_UNIT = "unit";
    public static final String F_LOGIN_TIME = "loginTime";
    public static final String F_VERIFY_TYPE = "verifyType";
    public static final String F_VERIFY_INTRO = "verifyIntro";
    
    public static final String F_USER_ID = "userId";
    public static final String F_MY_USER_ID = "myUserId";
    public static final String F_USER_NAME = "userName";
    public static final String F_USER_INTRO = "userIntro";
    public static final String F_USER_AVATAR_LOCAL = "userAvatarLocal";
    public static final String F_USER_AVATAR = "userAvatar";
    
    public static final String F_TIMESTAMP = "timestamp";
    
    public static final String F_FRIEND_TYPE = "friend_type";
    public static final String F_TYPE = "type";
    
    public static final String F_VISIT_TIME = "visit_time";
    
    /**
     * _id is the AUTOINCREMENT primary key of every table created in this class.
     */
    public static final String F_ID = "_id";

    /**
     * The one adapter shared by all callers, created lazily and guarded by the synchronized
     * getInstance.
     */
    private static DataBaseAdapter dbAdapter = null;
    /**
     * Handle used by every query and write here; openDataBase assigns it, so it stays null until a
     * getInstance call has opened the database.
     */
    private SQLiteDatabase db;
    /**
     * Kept once built, so repeated getWritableDatabase calls go through the same helper, which can
     * hand back its already open database.
     */
    private DataBaseHelper dbHelper = null;

    /**
     * Synchronized so that two first calls cannot create two adapters; every call, not only the
     * first, passes through openDataBase to reassign db.
     */
    public synchronized static DataBaseAdapter getInstance(Context context) {
        if (dbAdapter == null) {
            dbAdapter = new DataBaseAdapter();
        }

        return dbAdapter.openDataBase();
    }

    /**
     * Builds the helper from the application context and asks for a writable database, which
     * creates or upgrades the file on first use. On failure the message is logged and db keeps its
     * previous value, null on the very first call, and the adapter is still returned.
     */
    private DataBaseAdapter openDataBase() {
        if (dbHelper == null) {
            dbHelper = new DataBaseHelper(TheLApp.getContext());
        }
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }
        return dbAdapter;
    }

    private void closeDataBase() {
    }
    
    /**
     * Removes only the waterfall rows whose type matches. The + "" turns a null type into the text
     * "null". Errors are printed, not thrown, so saveNearbyWaterfallList goes on to insert.
     */
    private void deleteAllNearbyByWaterfallFilterType(String type){
    	try{
    		db.delete(TB_NAME_NEAR_BY_WATERFALL, F_TYPE + " = ?", new String[]{type + ""});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * List-layout counterpart of the waterfall delete, with the same type matching and printed
     * errors.
     */
    private void deleteAllNearbyByListFilterType(String type){
    	try{
    		db.delete(TB_NAME_NEAR_BY_LIST, F_TYPE + " = ?", new String[]{type + ""});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * Creates the table first if it is missing, so a new or partly upgraded database gives an
     * empty list rather than an error. Each matching row becomes one NearUserBean through
     * fromCursor; if a row fails, the rows read before it are still returned.
     */
    public ArrayList<NearUserBean> getNearbyWaterfallInfoByType(String type){
    	if (!isTableExist(TB_NAME_NEAR_BY_WATERFALL)){
    		createNearByWaterfallTable(db);
    	}
    	ArrayList<NearUserBean> nearbyInfolist = new ArrayList<NearUserBean>();
        Cursor cursor = null;
        try {
        	// The type is bound as a parameter and compared with the text type column.
        	cursor = db.rawQuery("select * from " + TB_NAME_NEAR_BY_WATERFALL + " where "+ F_TYPE + " = ?", new String[]{type + ""});
            NearUserBean tempbean;
            while (cursor.moveToNext()) {
            	tempbean = new NearUserBean();
            	tempbean.fromCursor(cursor);
                nearbyInfolist.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return nearbyInfolist;
    }
    
    /**
     * Same as getNearbyWaterfallInfoByType, read from the list-layout table.
     */
    public ArrayList<NearUserBean> getNearbyListInfoByType(String type){
    	if (!isTableExist(TB_NAME_NEAR_BY_LIST)){
    		createNearByListTable(db);
    	}
    	ArrayList<NearUserBean> nearbyInfolist = new ArrayList<NearUserBean>();
        Cursor cursor = null;
        try {
        	cursor = db.rawQuery("select * from " + TB_NAME_NEAR_BY_LIST + " where "+ F_TYPE + " = ?", new String[]{type + ""});
            NearUserBean tempbean;
            while (cursor.moveToNext()) {
            	tempbean = new NearUserBean();
            	tempbean.fromCursor(cursor);
                nearbyInfolist.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return nearbyInfolist;
    }

    /**
     * Replaces the cached rows of one type and leaves other types alone: delete by type first,
     * then insert every bean in list order. listData must not be null, since size() is called
     * outside the try. Example: saving 3 beans for type "a" over 5 old "a" rows and 2 "b" rows
     * removes the 5 and leaves the 2 "b" rows plus the 3 new ones.
     */
    public void saveNearbyWaterfallList(String type, ArrayList<NearUserBean> listData){
    	deleteAllNearbyByWaterfallFilterType(type);
        NearUserBean tempNearUserBean;
        int length = listData.size();
        try {
            for (int i = 0; i < length; i++) {
            	tempNearUserBean = listData.get(i);
                db.insert(TB_NAME_NEAR_BY_WATERFALL, null, tempNearUserBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	closeDataBase();
        }
    }
    
    /**
     * List-layout twin of saveNearbyWaterfallList, with the same delete-by-type then insert order.
     */
    public void saveNearbyList(String type, ArrayList<NearUserBean> listData){
    	deleteAllNearbyByListFilterType(type);
        NearUserBean tempNearUserBean;
        int length = listData.size();
        try {
            for (int i = 0; i < length; i++) {
            	tempNearUserBean = listData.get(i);
                db.insert(TB_NAME_NEAR_BY_LIST, null, tempNearUserBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	closeDataBase();
        }
    }
    
    /**
     * Empties the waterfall table for every type. The delete sits outside the try, so an error
     * there, such as a missing table, reaches the caller, while the sequence reset after it is
     * caught.
     */
    public int deleteNearbyWaterfallAllInfo(){
    	int delCount = db.delete(TB_NAME_NEAR_BY_WATERFALL, null, null);
        try {
            ContentValues contentValues = new ContentValues();
            // Writing seq 0 into sqlite_sequence makes the next AUTOINCREMENT _id for this table
            // start again at 1.
            contentValues.put("seq", 0);
            String[] whereArgs = {TB_NAME_NEAR_BY_WATERFALL};
            db.update(TB_NAME_SQLITE_SEQUENCE, contentValues, "name=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	closeDataBase();
        }
        return delCount;
    }
    
    /**
     * List-layout twin of deleteNearbyWaterfallAllInfo, with the same uncaught delete and sequence
     * reset.
     */
    public int deleteNearbyListAllInfo(){
    	int delCount = db.delete(TB_NAME_NEAR_BY_LIST, null, null);
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("seq", 0);
            String[] whereArgs = {TB_NAME_NEAR_BY_LIST};
            db.update(TB_NAME_SQLITE_SEQUENCE, contentValues, "name=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	closeDataBase();
        }
        return delCount;
    }
    
    /**
     * Counts every waterfall row across all types by fetching only the _id column; returns 0 if
     * the query fails.
     */
    public int getNearbyNum() {
        int rows = 0;
        Cursor cursor = null;
        try {
            String[] columns = {
            		F_ID
            };
            cursor = db.query(TB_NAME_NEAR_BY_WATERFALL, columns, null, null, null, null, null);
            rows = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return rows;
    }
    
    /**
     * Appends friends; nothing here removes earlier rows, which deleteFriends and
     * deleteFriendsAllInfo do.
     */
    public void saveFriendList(ArrayList<FriendsBean> listData){
    	if (!isTableExist(TB_NAME_FRIENDS)){
    		createFriendsListTable(db);
    	}
    	FriendsBean tempFriendBean;
        int length = listData.size();
        try {
            for (int i = 0; i < length; i++) {
                tempFriendBean = listData.get(i);
                // Fills the pinyin spelling of the nick name on each bean before getContentValues
                // builds the row; getFriends sorts on the pinyin column.
                tempFriendBean.userNamePinYin = PinyinUtils.cn2Spell(tempFriendBean.nickName);
                db.insert(TB_NAME_FRIENDS, null, tempFriendBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	closeDataBase();
        }
    }
    
    /**
     * Returns every friend row of every friend_type in the order SQLite hands them back, with no
     * sort.
     */
    public ArrayList<FriendsBean> getAllFriends(){
    	if (!isTableExist(TB_NAME_FRIENDS)){
    		createFriendsListTable(db);
    	}
    	ArrayList<FriendsBean> friendsList = new ArrayList<FriendsBean>();
        Cursor cursor = null;
        try {
        	cursor = db.query(TB_NAME_FRIENDS, null, null, null, null, null, null);
            FriendsBean tempbean;
            while (cursor.moveToNext()) {
            	tempbean = new FriendsBean();
            	tempbean.fromCursor(cursor);
                friendsList.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return friendsList;
    }
    
    /**
     * Appends liked users without clearing first; deleteLikedList is the matching clear.
     */
    public void saveLikeList(ArrayList<SimpleUserBean> listData){
    	if (!isTableExist(TB_NAME_LIKED)){
    		createLikedListTable(db);
    	}
    	SimpleUserBean friendsBean;
        int length = listData.size();
        try {
            for (int i = 0; i < length; i++) {
            	friendsBean = listData.get(i);
                db.insert(TB_NAME_LIKED, null, friendsBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	closeDataBase();
        }
    }
    
    /**
     * Empties the liked table; unlike the nearby and friends clears, it leaves sqlite_sequence
     * untouched.
     */
    public void deleteLikedList(){
    	try{
    		db.delete(TB_NAME_LIKED, null, null);
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
        	closeDataBase();
        }
    }
    
    public ArrayList<SimpleUserBean> getLikedList(){
    	if (!isTableExist(TB_NAME_LIKED)){
    		createLikedListTable(db);
    	}
    	ArrayList<SimpleUserBean> likedList = new ArrayList<SimpleUserBean>();
        Cursor cursor = null;
        try {
        	cursor = db.query(TB_NAME_LIKED, null, null, null, null, null, null);
            SimpleUserBean tempbean;
            while (cursor.moveToNext()) {
            	tempbean = new SimpleUserBean();
            	tempbean.fromCursor(cursor);
                likedList.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return likedList;
    }

    /**
     * Returns the friends of one friend_type, sorted ascending by the pinyin text stored with each
     * row. The int type is bound as text and compared with the integer column.
     */
    public ArrayList<FriendsBean> getFriends(int type){
        if (!isTableExist(TB_NAME_FRIENDS)){
            createFriendsListTable(db);
        }
        ArrayList<FriendsBean> friendsList = new ArrayList<FriendsBean>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TB_NAME_FRIENDS + " where "+ F_FRIEND_TYPE + " = ? order by " + F_USERNAME_PINYIN + " asc",
                    new String[]{type+""});
            FriendsBean tempbean;
            while (cursor.moveToNext()) {
                tempbean = new FriendsBean();
                tempbean.fromCursor(cursor);
                friendsList.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return friendsList;
    }
    
    /**
     * Clears both friends and contacts. delCount is overwritten by the second delete, so the
     * number returned is the contacts row count. Only the friends sequence is reset.
     */
    public int deleteFriendsAllInfo(){
    	int delCount = 0;
		try {
			delCount = db.delete(TB_NAME_FRIENDS, null, null);
			delCount = db.delete(TB_NAME_CONTACTS, null, null);
			ContentValues contentValues = new ContentValues();
			contentValues.put("seq", 0);
			String[] whereArgs = { TB_NAME_FRIENDS };
			db.update(TB_NAME_SQLITE_SEQUENCE, contentValues, "name=?",
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
    	return delCount;
    }
    
    /**
     * Wipes the eight per-user tables named below and resets their AUTOINCREMENT counters; liked,
     * tag and other tables keep their rows. The return value is the count from the last delete,
     * the circle requests table. If any delete throws, for example on a missing table, the catch
     * skips every later delete and the reset.
     */
    public int clearUserData(){
    	int delCount = 0;
		try {
			delCount = db.delete(TB_NAME_BLACK_LIST, null, null);
			delCount = db.delete(TB_NAME_BLACK_USER_MOMENTS_LIST, null, null);
			delCount = db.delete(TB_NAME_MY_AUTHORIZED_KEY, null, null);
			delCount = db.delete(TB_NAME_CONTACTS, null, null);
			delCount = db.delete(TB_NAME_FRIENDS, null, null);
			delCount = db.delete(TB_NAME_NEAR_BY_LIST, null, null);
			delCount = db.delete(TB_NAME_NEAR_BY_WATERFALL, null, null);
			delCount = db.delete(TB_NAME_CIRCLE_REQUESTS, null, null);
			

			ContentValues contentValues = new ContentValues();
			contentValues.put("seq", 0);
			String[] whereArgs = { TB_NAME_BLACK_LIST, TB_NAME_BLACK_USER_MOMENTS_LIST,
					TB_NAME_MY_AUTHORIZED_KEY, TB_NAME_CONTACTS,
					TB_NAME_FRIENDS, TB_NAME_NEAR_BY_LIST,
					TB_NAME_NEAR_BY_WATERFALL, TB_NAME_CIRCLE_REQUESTS};
			// The eight placeholders must match the eight names in whereArgs; adding a table to
			// this wipe means adding both a name and a ?.
			db.update(TB_NAME_SQLITE_SEQUENCE, contentValues, "name in (?,?,?,?,?,?,?,?)",
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
    	return delCount;
    }
    
    /**
     * type is an int, so the built clause is a plain number comparison such as friend_type = 2;
     * errors are printed.
     */
    public void deleteFriends(int type){
    	try{
    		db.delete(TB_NAME_FRIENDS, F_FRIEND_TYPE + " = " + type, null);
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
        	closeDataBase();
        }
    }
    
    /**
     * Replaces all contacts. An empty where clause makes delete remove every row, and that delete
     * runs outside the try, so an error there reaches the caller.
     */
    public void saveContactsList(ArrayList<ContactBean> listData){
    	if (!isTableExist(TB_NAME_CONTACTS)){
    		createContactsListTable(db);
    	}
        db.delete(TB_NAME_CONTACTS, "", null);
    	ContactBean tempFriendBean;
        int length = listData.size();
        try {
            for (int i = 0; i < length; i++) {
                tempFriendBean = listData.get(i);
                // userId is UNIQUE in this table, and insert returns -1 on a constraint error
                // instead of throwing, so a bean that repeats a stored userId is skipped and the
                // loop goes on.
                db.insert(TB_NAME_CONTACTS, null, tempFriendBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	closeDataBase();
        }
    }

    /**
     * Full replace: ensure the table, delete all rows, then insert each bean in list order.
     */
    public void saveRecentAndHotTagsList(List<RecentAndHotTagBean> listData){
        if (!isTableExist(TB_NAME_RECENT_AND_HOT_TAGS)){
            createRecentAndHotTags(db);
        }
        deleteAllRecentAndHotTags();
        RecentAndHotTagBean hotTopicBean;
        int length = listData.size();
        try {
            for (int i = 0; i < length; i++) {
                hotTopicBean = listData.get(i);
                db.insert(TB_NAME_RECENT_AND_HOT_TAGS, null, hotTopicBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            closeDataBase();
        }
    }

    /**
     * Full replace of the hot tags, in the same ensure, delete, insert order.
     */
    public void saveHotTagsList(List<TopicBean> listData){
        if (!isTableExist(TB_NAME_HOT_TAGS)){
            createHotTags(db);
        }
        deleteAllHotTags();
        TopicBean hotTopicBean;
        int length = listData.size();
        try {
            for (int i = 0; i < length; i++) {
                hotTopicBean = listData.get(i);
                db.insert(TB_NAME_HOT_TAGS, null, hotTopicBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            closeDataBase();
        }
    }

    /**
     * Full replace of circle requests. Here the delete is inside the try, so a failed delete also
     * skips every insert.
     */
    public void saveCircleRequests(List<MyCircleRequestBean> listData){
        if (!isTableExist(TB_NAME_CIRCLE_REQUESTS)){
            createCircleRequestsDB(db);
        }
        int length = listData.size();
        try {
            db.delete(TB_NAME_CIRCLE_REQUESTS, null, null);
            MyCircleRequestBean myCircleRequestBean;
            for (int i = 0; i < length; i++) {
                myCircleRequestBean = listData.get(i);
                // requestId is UNIQUE, so a second bean with a requestId already stored is not
                // inserted.
                db.insert(TB_NAME_CIRCLE_REQUESTS, null, myCircleRequestBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            closeDataBase();
        }
    }

    /**
     * Sets the status of the row with this requestId, which is UNIQUE, so at most one row changes
     * and an uncached id changes nothing. Both numbers are joined into the SQL text.
     */
    public void updateCircleRequestStatus(int requestStatus, long requestId){
         try{
            db.execSQL("UPDATE "+ TB_NAME_CIRCLE_REQUESTS+" SET "+ F_REQUEST_STATUS +" = "+ requestStatus
                    +" WHERE "+ F_REQUEST_ID + " = " + requestId);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            closeDataBase();
        }
    }

    /**
     * Full replace of the featured tags, in the same ensure, delete, insert order.
     */
    public void saveFeaturedTagsList(ArrayList<HotTopicWithImageBean> listData){
        if (!isTableExist(TB_NAME_FEATURED_TAGS)){
            createFeaturedTags(db);
        }
        deleteAllFeaturedTags();
        HotTopicWithImageBean hotTopicBean;
        int length = listData.size();
        try {
            for (int i = 0; i < length; i++) {
                hotTopicBean = listData.get(i);
                db.insert(TB_NAME_FEATURED_TAGS, null, hotTopicBean.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            closeDataBase();
        }
    }

    /**
     * Flattens categories into one row per topic, copying the category id and name onto each topic
     * so getAllTagCategories can rebuild the groups; the passed-in topic beans are changed in
     * place. Example: c1 with t1,t2 and c2 with t3 gives rows (t1,c1),(t2,c1),(t3,c2). A category
     * whose topicList is null throws into the catch, so earlier rows stay saved and later ones are
     * not saved.
     */
    public void saveTagCategoriesList(List<TagCategoryBean> listData){
        if (!isTableExist(TB_NAME_TAG_CATEGORIES)){
            createTagCategories(db);
        }
        deleteAllTagCategories();
        try {
            for (TagCategoryBean tagCategoryBean: listData){
                for (TopicBean topicBean : tagCategoryBean.topicList){
                    topicBean.cateId = tagCategoryBean.cateId;
                    topicBean.cateName = tagCategoryBean.cateName;
                    db.insert(TB_NAME_TAG_CATEGORIES, null, topicBean.getCateTagContentValues());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            closeDataBase();
        }
    }

    /**
     * Only called after the save method has ensured the table; errors are printed, and the save
     * then inserts on top of whatever stayed.
     */
    private void deleteAllHotTags(){
        try{
            db.delete(TB_NAME_HOT_TAGS, null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void deleteAllRecentAndHotTags(){
        try{
            db.delete(TB_NAME_RECENT_AND_HOT_TAGS, null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void deleteAllFeaturedTags(){
        try{
            db.delete(TB_NAME_FEATURED_TAGS, null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void deleteAllTagCategories(){
        try{
            db.delete(TB_NAME_TAG_CATEGORIES, null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads every hot tag row through TopicBean.fromCursor; an error returns the tags read so far.
     */
    public List<TopicBean> getAllHotTags(){
        if (!isTableExist(TB_NAME_HOT_TAGS)){
            createHotTags(db);
        }
        List<TopicBean> hotTagslist = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TB_NAME_HOT_TAGS, null, null, null, null, null, null);
            TopicBean tempbean;
            while (cursor.moveToNext()) {
                tempbean = new TopicBean();
                tempbean.fromCursor(cursor);
                hotTagslist.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return hotTagslist;
    }

    /**
     * Reads every cached circle request; the table is created first if missing, so a new database
     * gives an empty list.
     */
    public List<MyCircleRequestBean> getCircleRequests(){
        if (!isTableExist(TB_NAME_CIRCLE_REQUESTS)){
            createCircleRequestsDB(db);
        }
        List<MyCircleRequestBean> myCircleRequestList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TB_NAME_CIRCLE_REQUESTS, null, null, null, null, null, null);
            MyCircleRequestBean tempbean;
            while (cursor.moveToNext()) {
                tempbean = new MyCircleRequestBean();
                tempbean.fromCursor(cursor);
                myCircleRequestList.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return myCircleRequestList;
    }

    /**
     * Reads every recent-or-hot tag row; the recentOrHotTag column is part of each row and is not
     * filtered on here.
     */
    public ArrayList<RecentAndHotTagBean> getAllRecentAndHotTags(){
        if (!isTableExist(TB_NAME_RECENT_AND_HOT_TAGS)){
            createRecentAndHotTags(db);
        }
        ArrayList<RecentAndHotTagBean> recentAndHotTagsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TB_NAME_RECENT_AND_HOT_TAGS, null, null, null, null, null, null);
            RecentAndHotTagBean tempbean;
            while (cursor.moveToNext()) {
                tempbean = new RecentAndHotTagBean();
                tempbean.fromCursor(cursor);
                recentAndHotTagsList.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return recentAndHotTagsList;
    }
    
    /**
     * Reads every featured tag row through HotTopicWithImageBean.fromCursor.
     */
    public ArrayList<HotTopicWithImageBean> getAllFeaturedTags(){
        if (!isTableExist(TB_NAME_FEATURED_TAGS)){
            createFeaturedTags(db);
        }
        ArrayList<HotTopicWithImageBean> featuredTagslist = new ArrayList<HotTopicWithImageBean>();
        Cursor cursor = null;
        try {
            cursor = db.query(TB_NAME_FEATURED_TAGS, null, null, null, null, null, null);
            HotTopicWithImageBean tempbean;
            while (cursor.moveToNext()) {
                tempbean = new HotTopicWithImageBean();
                tempbean.fromCursor(cursor);
                featuredTagslist.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return featuredTagslist;
    }

    /**
     * Rebuilds categories by walking rows and starting a new group whenever cateId differs from
     * the open group's. Only neighbouring rows merge: rows c1,c1,c2,c1 give three groups, c1 with
     * 2 topics, c2 with 1 and c1 with 1. The query has no ORDER BY, so the grouping follows the
     * order SQLite returns rows in.
     */
    public List<TagCategoryBean> getAllTagCategories(){
        if (!isTableExist(TB_NAME_TAG_CATEGORIES)){
            createTagCategories(db);
        }
        List<TagCategoryBean> tagCategoryList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TB_NAME_TAG_CATEGORIES, null, null, null, null, null, null);
            TopicBean tempbean;
            TagCategoryBean cateBean = null;
            while (cursor.moveToNext()) {
                tempbean = new TopicBean();
                tempbean.cateTagFromCursor(cursor);
                // The first row opens the first group, and continue skips the comparison below,
                // which needs an open group.
                if (cateBean == null){
                    cateBean = new TagCategoryBean();
                    cateBean.cateId = tempbean.cateId;
                    cateBean.cateName = tempbean.cateName;
                    cateBean.topicList.add(tempbean);
                    continue;
                }
                // equals needs a non-null cateId on the open group; a null one throws, and the
                // catch returns the groups already closed while the open one is lost.
                if (!cateBean.cateId.equals(tempbean.cateId)){
                    tagCategoryList.add(cateBean);
                    cateBean = new TagCategoryBean();
                    cateBean.cateId = tempbean.cateId;
                    cateBean.cateName = tempbean.cateName;
                    cateBean.topicList.add(tempbean);
                }else{
                    cateBean.topicList.add(tempbean);
                }
            }
            // Adds the last open group, which the loop never closes because no row follows it; an
            // empty table leaves cateBean null and the list empty.
            if (cateBean != null){
                tagCategoryList.add(cateBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return tagCategoryList;
    }
    
    /**
     * Reads every contact row; the table is created first if missing.
     */
    public ArrayList<ContactBean> getAllContacts(){
    	if (!isTableExist(TB_NAME_CONTACTS)){
    		createContactsListTable(db);
    	}
    	ArrayList<ContactBean> contactsList = new ArrayList<ContactBean>();
        Cursor cursor = null;
        try {
        	cursor = db.query(TB_NAME_CONTACTS, null, null, null, null, null, null);
        	ContactBean tempbean;
            while (cursor.moveToNext()) {
            	tempbean = new ContactBean();
            	tempbean.fromCursor(cursor);
            	contactsList.add(tempbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return contactsList;
    }
    
    /**********************************************************
     * 用户介绍相关操作为
     * public boolean haveSendKeyToHerOrNot(int myUserId, int userId) 判断是否发送过
     * private AuthorizedKeyBean getAuthorizedKeyUser(int myUserId, int userId) 获取单个用户信息
     * public List<AuthorizedKeyBean> getAuthorizedKeyList(int myUserId) 获取所有用户信息
     * public boolean saveAuthorizedKey(AuthorizedKeyBean authorizedKeyBean)  保存单个用户信息
     * public boolean deleteAuthorizedKey(int myUserId, int userId)   删除单个用户信息
     */
    public boolean haveSendKeyToHerOrNot(int myUserId, int userId) {
    	// True when a key row exists for this owner and target pair; -1 for either id, a missing
    	// table or any query error gives false.
    	AuthorizedKeyBean tempBean = getAuthorizedKeyUser(myUserId, userId);
    	if (tempBean != null){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Looks up one (myUserId, userId) row, with -1 for either id meaning none. If several rows
     * match, the loop leaves the last in bean. It does not check the table exists, so a missing
     * table makes rawQuery throw, which is logged and returns null.
     */
    private AuthorizedKeyBean getAuthorizedKeyUser(int myUserId, int userId){
    	AuthorizedKeyBean bean = null;
    	if (myUserId == -1 || userId == -1)
    		return bean;
    	
    	Cursor cursor = null;
    	try{
    		cursor = db.rawQuery("select * from "+ TB_NAME_MY_AUTHORIZED_KEY +" where "+ F_MY_USER_ID +" = ? and "+ F_USER_ID +" = ?",
                    new String[]{myUserId + "", userId + ""});
    		while(cursor.moveToNext()){
    			bean = new AuthorizedKeyBean();
    			bean.myUserId = cursor.getInt(cursor.getColumnIndex(F_MY_USER_ID));
    			bean.userId = cursor.getInt(cursor.getColumnIndex(F_USER_ID));
    			bean.userName = cursor.getString(cursor.getColumnIndex(F_USER_NAME));
    			bean.userIntro = cursor.getString(cursor.getColumnIndex(F_USER_INTRO));
    			bean.userAvatar = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR));
    			bean.online = cursor.getInt(cursor.getColumnIndex(F_ONLINE));
    		}
    	} catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
            	cursor.close();
        }
    	
    	return bean;
    }
    
    /**
     * All key rows owned by myUserId, or an empty list for -1 or on error; the int id is joined
     * into the SQL text.
     */
    public List<AuthorizedKeyBean> getAuthorizedKeyList(int myUserId){
    	List<AuthorizedKeyBean> authorizedKeyList = new ArrayList<AuthorizedKeyBean>();
    	if (myUserId == -1)
    		return authorizedKeyList;
    	
    	Cursor cursor = null;
    	try{
    		cursor = db.rawQuery("select * from "+ TB_NAME_MY_AUTHORIZED_KEY +" where "+ F_MY_USER_ID +" = " + myUserId, null);
    		while(cursor.moveToNext()){
    			AuthorizedKeyBean authorizedKeyBean = new AuthorizedKeyBean();
    			authorizedKeyBean.myUserId = cursor.getInt(cursor.getColumnIndex(F_MY_USER_ID));
    			authorizedKeyBean.userId = cursor.getInt(cursor.getColumnIndex(F_USER_ID));
    			authorizedKeyBean.userName = cursor.getString(cursor.getColumnIndex(F_USER_NAME));
    			authorizedKeyBean.userIntro = cursor.getString(cursor.getColumnIndex(F_USER_INTRO));
    			authorizedKeyBean.userAvatar = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR));
    			authorizedKeyBean.online = cursor.getInt(cursor.getColumnIndex(F_ONLINE));
    			authorizedKeyList.add(authorizedKeyBean);
    		}
    	} catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
            	cursor.close();
            closeDataBase();
        }
    	
    	return authorizedKeyList;
    }
    
    /**
     * Upsert keyed on (myUserId, userId): the lookup decides between insert and update. Returns
     * false for null input or when an exception escapes, and true otherwise.
     */
    public boolean saveAuthorizedKey(AuthorizedKeyBean authorizedKeyBean){
    	if (authorizedKeyBean == null)
    		return false;
    	
    	if (!isTableExist(TB_NAME_MY_AUTHORIZED_KEY)){
    		createMyAuthorizedKeyTable(db);
    	}
    	
    	ContentValues contentValues = new ContentValues();
    	try{
			contentValues.put(F_MY_USER_ID, authorizedKeyBean.myUserId);
			contentValues.put(F_USER_ID, authorizedKeyBean.userId);
			contentValues.put(F_USER_NAME, authorizedKeyBean.userName);
			contentValues.put(F_USER_INTRO, authorizedKeyBean.userIntro);
			contentValues.put(F_USER_AVATAR, authorizedKeyBean.userAvatar);
			contentValues.put(F_ONLINE, authorizedKeyBean.online);
			if (getAuthorizedKeyUser(authorizedKeyBean.myUserId, authorizedKeyBean.userId) == null){
				db.insert(TB_NAME_MY_AUTHORIZED_KEY, null, contentValues);
			}else{
				db.update(TB_NAME_MY_AUTHORIZED_KEY, contentValues, "myUserId = ? and userId = ?",new String[] { authorizedKeyBean.myUserId + "", authorizedKeyBean.userId + "" });
			}
    	} catch (Exception e) {
			Log.e(TAG, e.getMessage());
            return false;
        } finally {
        	closeDataBase();
        }
    	return true;
    }

    /**
     * Removes every key row for all owners; a missing table only prints the error.
     */
    public void clearAuthorizedKeyList(){
        try{
            db.delete(TB_NAME_MY_AUTHORIZED_KEY, null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Upserts each bean in turn. The first exception returns false at once, leaving beans already
     * written in place and later ones unwritten. A null list gives false and an empty list gives
     * true.
     */
    public Boolean saveAuthorizedKeyList(ArrayList<AuthorizedKeyBean> authorizedKeyList){
    	if (authorizedKeyList == null)
    		return false;
    	
    	if (!isTableExist(TB_NAME_MY_AUTHORIZED_KEY)){
    		createMyAuthorizedKeyTable(db);
    	}

    	int length = authorizedKeyList.size();
    	for(int i = 0; i < length; i++){
    		try{
    			ContentValues contentValues = new ContentValues();
    	    	AuthorizedKeyBean authorizedKeyBean = authorizedKeyList.get(i);
    	    	contentValues.put(F_MY_USER_ID, authorizedKeyBean.myUserId);
    			contentValues.put(F_USER_ID, authorizedKeyBean.userId);
    			contentValues.put(F_USER_NAME, authorizedKeyBean.userName);
    			contentValues.put(F_USER_INTRO, authorizedKeyBean.userIntro);
    			contentValues.put(F_USER_AVATAR, authorizedKeyBean.userAvatar);
    			contentValues.put(F_ONLINE, authorizedKeyBean.online);
    			if (getAuthorizedKeyUser(authorizedKeyBean.myUserId, authorizedKeyBean.userId) == null){
    				db.insert(TB_NAME_MY_AUTHORIZED_KEY, null, contentValues);
    			}else{
    				db.update(TB_NAME_MY_AUTHORIZED_KEY, contentValues, "myUserId = ? and userId = ?",new String[] { authorizedKeyBean.myUserId + "", authorizedKeyBean.userId + "" });
    			}
    		} catch (Exception e) {
    			Log.e(TAG, e.getMessage());
                return false;
            } finally {
            	closeDataBase();
            }
    	}
    	
    	return true;
    }
    
    /**
     * True only when at least one row was removed, so an absent pair or an error gives false.
     */
    public boolean deleteAuthorizedKey(int myUserId, int userId){
    	int delCount = 0;
        try {
            delCount = db.delete(TB_NAME_MY_AUTHORIZED_KEY, F_MY_USER_ID +" = ? and "+ F_USER_ID +" = ? ",
                    new String[]{myUserId + "", userId + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	closeDataBase();
        }
        
        if(delCount < 1){
        	return false;
        }
    	return true;
    }
    
    /*************************************************
	 * 黑名单相关操作，主要包括以下几个method :
	 * private BlockBean getBlackUser(int myUserId, int userId)  获取单个黑名单数据
	 * public Boolean saveBlackList(ArrayList<BlockBean> blackList) 保存黑名单列表
	 * public boolean saveBlack(BlockBean blockBean) 保存黑名单数据
	 * public boolean deleteBlack(int myUserId, int userId) 删除黑名单
	 * public List<BlockBean> getBlackList(int myUserId) 获取所有黑名单数据
	 * public List<Integer> getBlackListIds(int myUserId) userId的集合 我们查询是否在黑名单用
	 */
	public boolean haveBlockedHerOrNot(int myUserId, int userId) {
    	// True when a block row exists for the pair; this reads only the table, not the
    	// shared-preference id list.
    	BlockBean tempBlockBean = getBlackUser(myUserId, userId);
		if (tempBlockBean != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same lookup as getAuthorizedKeyUser against the block table, also reading userAvatarLocal;
	 * -1 or an error gives null, and several matches leave the last.
	 */
	private BlockBean getBlackUser(int myUserId, int userId) {
		BlockBean bean = null;
		if (myUserId == -1 || userId == -1) {
			return bean;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + TB_NAME_BLACK_LIST + " where " + F_MY_USER_ID +
					" = ? and "+ F_USER_ID +" = ?",  new String[]{myUserId + "", userId + ""});
			while (cursor.moveToNext()) {
                bean = new BlockBean();
				bean.myUserId = cursor.getInt(cursor.getColumnIndex(F_MY_USER_ID));
				bean.userId = cursor.getInt(cursor.getColumnIndex(F_USER_ID));
				bean.userName = cursor.getString(cursor.getColumnIndex(F_USER_NAME));
				bean.userIntro = cursor.getString(cursor.getColumnIndex(F_USER_INTRO));
				bean.userAvatarLocal = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR_LOCAL));
				bean.userAvatar = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR));

			}
        } catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
            	cursor.close();
        }

        return bean;
	}
	
	/**
	 * Blocked users of one owner in the order SQLite returns them; empty for -1 or on error.
	 */
	public List<BlockBean> getBlackList(int myUserId){
		List<BlockBean> blackList = new ArrayList<BlockBean>();
		if (myUserId == -1) {
			return blackList;
		}
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select * from "+ TB_NAME_BLACK_LIST +" where "+ F_MY_USER_ID +" = " + myUserId, null);
			while (cursor.moveToNext()) {
                BlockBean blockBean = new BlockBean();
				blockBean.myUserId = cursor.getInt(cursor.getColumnIndex(F_MY_USER_ID));
				blockBean.userId = cursor.getInt(cursor.getColumnIndex(F_USER_ID));
				blockBean.userName = cursor.getString(cursor.getColumnIndex(F_USER_NAME));
				blockBean.userIntro = cursor.getString(cursor.getColumnIndex(F_USER_INTRO));
				blockBean.userAvatarLocal = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR_LOCAL));
				blockBean.userAvatar = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR));

				blackList.add(blockBean);
			}
    	} catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
            	cursor.close();
            closeDataBase();
        }
    	return blackList;
	}
	
	/**
	 * Fetches only the userId column, giving a plain id list for membership checks; empty for -1
	 * or on error.
	 */
	public List<Integer> getBlackListIds(int myUserId){
		List<Integer> blackList = new ArrayList<Integer>();
		if (myUserId == -1) {
			return blackList;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select userId from "+ TB_NAME_BLACK_LIST +" where "+ F_MY_USER_ID +" = " + myUserId, null);
			Integer blockUser = -1;
			while (cursor.moveToNext()) {
				blockUser = cursor.getInt(cursor.getColumnIndex(F_USER_ID));
				blackList.add(blockUser);
			}
        } catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
            	cursor.close();
            closeDataBase();
        }
    	return blackList;
	}
	
	/**
	 * Records a block in two places: the comma-separated "blacklist" value in the "block_file"
	 * preferences, then the table. The preference is written first and without checking for the
	 * id, so it changes even if the table write fails. Example: "12" plus id 34 becomes "12,34";
	 * blocking 34 again gives "12,34,34".
	 */
	public boolean saveBlack(BlockBean blockBean) {
        if (blockBean == null) {
			return false;
		}
            //保存到配置文件
            String blackUserIds = SharedPrefUtils.getString("block_file", "blacklist", "");
            // An empty value gets the bare id, so the list never begins with a comma.
            if (TextUtils.isEmpty(blackUserIds)) {
                SharedPrefUtils.setString("block_file", "blacklist", blockBean.userId + "");
            } else {
                SharedPrefUtils.setString("block_file", "blacklist", blackUserIds + "," + blockBean.userId);
            }

		if (!isTableExist(TB_NAME_BLACK_LIST)) {
			createBlackListTable(db);
		}

        ContentValues contentValues = new ContentValues();
		try {
			contentValues.put(F_MY_USER_ID, blockBean.myUserId);
			contentValues.put(F_USER_ID, blockBean.userId);
			contentValues.put(F_USER_NAME, blockBean.userName);
			contentValues.put(F_USER_INTRO, blockBean.userIntro);
			contentValues.put(F_USER_AVATAR_LOCAL, blockBean.userAvatarLocal);
			contentValues.put(F_USER_AVATAR, blockBean.userAvatar);
			// Update rather than insert when the pair is already stored, so one block per pair
			// stays in the table.
			if (getBlackUser(blockBean.myUserId, blockBean.userId) == null) {
				db.insert(TB_NAME_BLACK_LIST, null, contentValues);
			} else {
				db.update(TB_NAME_BLACK_LIST, contentValues, "myUserId = ? and userId = ?",
                        new String[] { blockBean.myUserId + "", blockBean.userId + "" });
			}
    	} catch (Exception e) {
			Log.e(TAG, e.getMessage());
            return false;
        } finally {
        	closeDataBase();
        }
    	return true;
    }

	/**
	 * Empties the table only; the "blacklist" preference value is left as it is.
	 */
	public void clearBlackList(){
		try {
			db.delete(TB_NAME_BLACK_LIST, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Bulk upsert into the table only; unlike saveBlack it does not touch the preference list. The
     * first exception returns false, keeping the beans already written.
     */
    public Boolean saveBlackList(ArrayList<BlockBean> blackList) {
        if (blackList == null) {
			return false;
		}

		if (!isTableExist(TB_NAME_BLACK_LIST)) {
			createBlackListTable(db);
		}

    	int length = blackList.size();
        for (int i = 0; i < length; i++) {
        	try {
                ContentValues contentValues = new ContentValues();
                BlockBean blockBean = blackList.get(i);
				contentValues.put(F_MY_USER_ID, blockBean.myUserId);
				contentValues.put(F_USER_ID, blockBean.userId);
				contentValues.put(F_USER_NAME, blockBean.userName);
				contentValues.put(F_USER_INTRO, blockBean.userIntro);
				contentValues.put(F_USER_AVATAR_LOCAL, blockBean.userAvatarLocal);
				contentValues.put(F_USER_AVATAR, blockBean.userAvatar);
				if (getBlackUser(blockBean.myUserId, blockBean.userId) == null) {
					db.insert(TB_NAME_BLACK_LIST, null, contentValues);
				} else {
					db.update(TB_NAME_BLACK_LIST, contentValues, "myUserId = ? and userId = ?",
                            new String[] { blockBean.myUserId + "", blockBean.userId + "" });
				}
        	} catch (Exception e) {
				Log.e(TAG, e.getMessage());
                return false;
            } finally {
            	closeDataBase();
            }
		}

    	return true;

	}

	/**
	 * Removes the id from the preference list first, then deletes the table row. The rebuild drops
	 * every copy of the id and every empty entry. Example: "12,34,,34" with userId 34 splits into
	 * 12, 34, "", 34, keeps only 12, builds "12," and stores "12".
	 */
	public boolean deleteBlack(int myUserId, int userId) {
		//从配置文件中移除此项
		String[] strUserIds = SharedPrefUtils.getString("block_file", "blacklist", "").split(",");
		StringBuilder userIdBuilder = new StringBuilder();
		for (int i = 0; i < strUserIds.length; i++) {
			if (!TextUtils.isEmpty(strUserIds[i]) && !strUserIds[i].equals(userId + "")) {
				userIdBuilder.append(strUserIds[i] + ",");
			}
		}

		// Cuts the comma added after the last kept id; when every id was removed the builder stays
		// empty and an empty string is stored.
		if (userIdBuilder.length() > 0) {
			userIdBuilder.deleteCharAt(userIdBuilder.length() - 1);
		}

		SharedPrefUtils.setString("block_file", "blacklist", userIdBuilder.toString());

		int delCount = 0;
		try {
			delCount = db.delete(TB_NAME_BLACK_LIST, F_MY_USER_ID + " = ? and "
					+ F_USER_ID + " = ? ", new String[] { myUserId + "", userId + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDataBase();
		}
		// The preference list has already changed at this point, so false here means only that no
		// table row was removed.
		if (delCount < 1) {
			return false;
		}
		return true;
	}
	
	
	/**************************************************
	 * 屏蔽用户动态
	 */
	public boolean haveBlockedHerMomentsOrNot(int myUserId, int userId) {
		// True when a hidden-moments row exists for the pair; like haveBlockedHerOrNot it reads
		// the table only.
		BlockBean blockBean = getBlackUserForMoments(myUserId, userId);
		if (blockBean != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same lookup as getBlackUser against the hidden-moments table; -1 or an error gives null.
	 */
	private BlockBean getBlackUserForMoments(int myUserId, int userId) {
		BlockBean bean = null;
		if (myUserId == -1 || userId == -1) {
			return bean;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + TB_NAME_BLACK_USER_MOMENTS_LIST + " where " + F_MY_USER_ID +
					" = ? and "+ F_USER_ID +" = ?",  new String[]{myUserId + "", userId + ""});
			while (cursor.moveToNext()) {
				bean = new BlockBean();
				bean.myUserId = cursor.getInt(cursor.getColumnIndex(F_MY_USER_ID));
				bean.userId = cursor.getInt(cursor.getColumnIndex(F_USER_ID));
				bean.userName = cursor.getString(cursor.getColumnIndex(F_USER_NAME));
				bean.userIntro = cursor.getString(cursor.getColumnIndex(F_USER_INTRO));
				bean.userAvatarLocal = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR_LOCAL));
				bean.userAvatar = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR));

			}
        } catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
            	cursor.close();
        }
    	return bean;
    }
	
	/**
	 * Ordered by _id descending, so the most recently inserted hide comes first; empty for -1 or
	 * on error.
	 */
	public List<BlockBean> getBlackUserMomentsList(int myUserId){
		List<BlockBean> blackList = new ArrayList<BlockBean>();
		if (myUserId == -1) {
			return blackList;
		}
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select * from "+ TB_NAME_BLACK_USER_MOMENTS_LIST +" where "+ F_MY_USER_ID +" = " + myUserId +
					" order by _id desc", null);
			while (cursor.moveToNext()) {
                BlockBean blockBean = new BlockBean();
				blockBean.myUserId = cursor.getInt(cursor.getColumnIndex(F_MY_USER_ID));
				blockBean.userId = cursor.getInt(cursor.getColumnIndex(F_USER_ID));
				blockBean.userName = cursor.getString(cursor.getColumnIndex(F_USER_NAME));
				blockBean.userIntro = cursor.getString(cursor.getColumnIndex(F_USER_INTRO));
				blockBean.userAvatarLocal = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR_LOCAL));
				blockBean.userAvatar = cursor.getString(cursor.getColumnIndex(F_USER_AVATAR));

				blackList.add(blockBean);
			}
    	} catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
            	cursor.close();
            closeDataBase();
        }
    	return blackList;
	}
	
	/**
	 * Fetches only the userId column of one owner's hidden-moments rows; empty for -1 or on error.
	 */
	public List<Integer> getBlackUserMomentsListIds(int myUserId){
		List<Integer> blackList = new ArrayList<Integer>();
		if (myUserId == -1) {
			return blackList;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select userId from "+ TB_NAME_BLACK_USER_MOMENTS_LIST +" where "+ F_MY_USER_ID +" = " + myUserId, null);
			Integer blockUser = -1;
			while (cursor.moveToNext()) {
				blockUser = cursor.getInt(cursor.getColumnIndex(F_USER_ID));
				blackList.add(blockUser);
			}
        } catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
            	cursor.close();
            closeDataBase();
        }
    	return blackList;
	}
	
	/**
	 * Same two-place write as saveBlack, using the "hideMomentsUserList" preference key and the
	 * hidden-moments table; the preference is updated before the table write and without checking
	 * for the id.
	 */
	public boolean saveBlackUserMoments(BlockBean blockBean) {
		if (blockBean == null) {
			return false;
		}

		//保存到配置文件
		String blackUserIds = SharedPrefUtils.getString("block_file", "hideMomentsUserList", "");
		if (TextUtils.isEmpty(blackUserIds)) {
			SharedPrefUtils.setString("block_file", "hideMomentsUserList", blockBean.userId + "");
		} else {
			SharedPrefUtils.setString("block_file", "hideMomentsUserList", blackUserIds + "," + blockBean.userId);
		}


		if (!isTableExist(TB_NAME_BLACK_USER_MOMENTS_LIST)) {
			createBlackUserMomentsListTable(db);
		}

		ContentValues contentValues = new ContentValues();
		try {
			contentValues.put(F_MY_USER_ID, blockBean.myUserId);
			contentValues.put(F_USER_ID, blockBean.userId);
			contentValues.put(F_USER_NAME, blockBean.userName);
			contentValues.put(F_USER_INTRO, blockBean.userIntro);
			contentValues.put(F_USER_AVATAR_LOCAL, blockBean.userAvatarLocal);
			contentValues.put(F_USER_AVATAR, blockBean.userAvatar);
			if (getBlackUserForMoments(blockBean.myUserId, blockBean.userId) == null) {
				db.insert(TB_NAME_BLACK_USER_MOMENTS_LIST, null, contentValues);
			} else {
				db.update(TB_NAME_BLACK_USER_MOMENTS_LIST, contentValues, "myUserId = ? and userId = ?",
						new String[] { blockBean.myUserId + "", blockBean.userId + "" });
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return false;
		} finally {
			closeDataBase();
		}
		return true;
	}

	/**
	 * Empties the hidden-moments table only; the "hideMomentsUserList" preference value stays.
	 */
	public void clearBlackUserMomentsList(){
		try {
			db.delete(TB_NAME_BLACK_USER_MOMENTS_LIST, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bulk upsert into the hidden-moments table only, stopping with false at the first exception.
	 */
	public Boolean saveBlackUserMomentsList(ArrayList<BlockBean> blackList){
		if (blackList == null) {
			return false;
		}
		if (!isTableExist(TB_NAME_BLACK_USER_MOMENTS_LIST)) {
			createBlackUserMomentsListTable(db);
		}

		int length = blackList.size();
		for (int i = 0; i < length; i++) {
			try {
				ContentValues contentValues = new ContentValues();
				BlockBean blockBean = blackList.get(i);
				contentValues.put(F_MY_USER_ID, blockBean.myUserId);
				contentValues.put(F_USER_ID, blockBean.userId);
				contentValues.put(F_USER_NAME, blockBean.userName);
				contentValues.put(F_USER_INTRO, blockBean.userIntro);
				contentValues.put(F_USER_AVATAR_LOCAL, blockBean.userAvatarLocal);
				contentValues.put(F_USER_AVATAR, blockBean.userAvatar);
				if (getBlackUserForMoments(blockBean.myUserId, blockBean.userId) == null) {
					db.insert(TB_NAME_BLACK_USER_MOMENTS_LIST, null, contentValues);
				} else {
					db.update(TB_NAME_BLACK_USER_MOMENTS_LIST, contentValues, "myUserId = ? and userId = ?",
							new String[] { blockBean.myUserId + "", blockBean.userId + "" });
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return false;
			} finally {
				closeDataBase();
			}
		}

		return true;
	}

	/**
	 * Mirror of deleteBlack for hidden moments: strips every copy of the id and empty entries from
	 * "hideMomentsUserList", then deletes the row; true only when a row was removed.
	 */
	public boolean deleteBlackUserMoments(int myUserId, int userId){
		//从配置文件中移除此项
		String[] strUserIds = SharedPrefUtils.getString("block_file", "hideMomentsUserList", "").split(",");
		StringBuilder userIdBuilder = new StringBuilder();
		for (int i = 0; i < strUserIds.length; i++) {
			if (!TextUtils.isEmpty(strUserIds[i]) && !strUserIds[i].equals(userId + "")) {
				userIdBuilder.append(strUserIds[i] + ",");
			}
		}

		if (userIdBuilder.length() > 0) {
			userIdBuilder.deleteCharAt(userIdBuilder.length() - 1);
		}

		SharedPrefUtils.setString("block_file", "hideMomentsUserList", userIdBuilder.toString());
		int delCount = 0;
		try {
			delCount = db.delete(TB_NAME_BLACK_USER_MOMENTS_LIST, F_MY_USER_ID + " = ? and "
					+ F_USER_ID + " = ? ", new String[] { myUserId + "", userId + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDataBase();
		}
		if (delCount < 1) {
			return false;
		}
		return true;
	}
    
    /**
     * create table if not exists lets this run both from onCreate and from the isTableExist checks
     * without failing on a table that already exists. userId is stored as text here.
     */
    public void createFriendsListTable(SQLiteDatabase db){
    	String sql = "create table if not exists " + TB_NAME_FRIENDS + "(" +
    			F_ID + " integer primary key AUTOINCREMENT," +
    			F_USERID + " text," +
    			F_ONLINE + " text," +
    			F_USERNAME + " text," +
    			F_USERNAME_PINYIN + " text," +
    			F_DISTANCE + " text," +
    			F_AVATAR + " text," +
    			F_ROLE_NAME + " text," +
    			F_USER_INTRO + " text," +
    			F_UNIT + " text," +
    			F_LOGIN_TIME + " text," +
    			F_VERIFY_TYPE + " integer," +
    			F_VERIFY_INTRO + " text," +
    			F_AGE + " integer," +
    			F_AFFECTION + " integer," +
    			F_LEVEL + " integer," +
    			F_HIDING + " integer," +
    			F_FRIEND_TYPE + " integer)";
    	db.execSQL(sql);
    }
    
    /**
     * Liked rows hold nickName and intro instead of the username and userIntro columns the friends
     * table uses.
     */
    public void createLikedListTable(SQLiteDatabase db){
    	String sql = "create table if not exists " + TB_NAME_LIKED + "(" +
    			F_ID + " integer primary key AUTOINCREMENT," +
    			F_USERID + " integer," +
    			F_ONLINE + " text," +
    			F_NICK_NAME + " text," +
    			F_DISTANCE + " text," +
    			F_AVATAR + " text," +
    			F_ROLE_NAME + " text," +
    			F_VERIFY_TYPE + " integer," +
    			F_VERIFY_INTRO + " text," +
    			F_AGE + " integer," +
    			F_AFFECTION + " integer," +
    			F_LEVEL + " integer," +
    			F_HIDING + " integer," +
    			F_INTRO + " text)";
    	db.execSQL(sql);
    }

	/**
	 * Keyed in practice by (myUserId, userId), which the save methods look up before choosing
	 * insert or update; the schema itself puts no constraint on the pair.
	 */
	public void createBlackListTable(SQLiteDatabase db) {
		String sql = "create table if not exists " + TB_NAME_BLACK_LIST + "("
				+ F_ID + " integer primary key AUTOINCREMENT,"
				+ F_MY_USER_ID + " integer," + F_USER_ID + " integer,"
				+ F_USER_NAME + " text," + F_USER_INTRO + " text,"
				+ F_USER_AVATAR_LOCAL + " text," + F_USER_AVATAR + " text)";
		db.execSQL(sql);
	}

	/**
	 * userId is UNIQUE here, so each user appears at most once among the contacts.
	 */
	public void createContactsListTable(SQLiteDatabase db){
    	String sql = "create table if not exists " + TB_NAME_CONTACTS + "(" +
    			F_ID + " integer primary key AUTOINCREMENT," +
    			F_USERID + " text UNIQUE," +
                F_AVATAR + " text," +
                F_BG_IMAGE + " text," +
                F_USER_NAME + " text," +
                F_USERNAME_PINYIN + " text)";
    	db.execSQL(sql);
    }

    /**
     * recentOrHotTag is stored per row so one table can hold both kinds of tag.
     */
    public void createRecentAndHotTags(SQLiteDatabase db){
        String sql = "create table if not exists " + TB_NAME_RECENT_AND_HOT_TAGS + "(" +
                F_ID + " integer primary key AUTOINCREMENT," +
                F_TOPIC_ID + " text," +
                F_TOPIC_NAME + " text," +
                F_TOPIC_COLOR + " text," +
                F_MOMENTS_NUM + " integer," +
                F_JOIN_COUNT + " text," +
                F_RECENT_OR_HOT_TAG + " text)";
        db.execSQL(sql);
    }

    /**
     * Featured tags key on momentId and carry an image URL and a music flag, unlike the other tag
     * tables.
     */
    public void createFeaturedTags(SQLiteDatabase db){
        String sql = "create table if not exists " + TB_NAME_FEATURED_TAGS + "(" +
                F_ID + " integer primary key AUTOINCREMENT," +
                F_MOMENT_ID + " text," +
                F_TOPIC_NAME + " text," +
                F_TOPIC_COLOR + " text," +
                F_IMAGE_URL + " text," +
                F_JOIN_COUNT + " text," +
                F_MUSIC_FLAG + " integer)";
        db.execSQL(sql);
    }

    /**
     * Same topic columns as the recent-and-hot table, without the recentOrHotTag column.
     */
    public void createHotTags(SQLiteDatabase db){
        String sql = "create table if not exists " + TB_NAME_HOT_TAGS + "(" +
                F_ID + " integer primary key AUTOINCREMENT," +
                F_TOPIC_ID + " text," +
                F_TOPIC_NAME + " text," +
                F_TOPIC_COLOR + " text," +
                F_MOMENTS_NUM + " integer," +
                F_JOIN_COUNT + " text)";
        db.execSQL(sql);
    }

    /**
     * requestId is UNIQUE, which keeps updateCircleRequestStatus to a single row.
     */
    public void createCircleRequestsDB(SQLiteDatabase db){
        String sql = "create table if not exists " + TB_NAME_CIRCLE_REQUESTS + "(" +
                F_ID + " integer primary key AUTOINCREMENT," +
                F_REQUEST_ID + " integer UNIQUE," +
                F_REQUEST_STATUS + " integer," +
                F_REQUEST_TYPE + " integer," +
                F_USER_ID + " integer," +
                F_NICK_NAME + " text," +
                F_AVATAR + " text,"+
                F_RECEIVED_ID + " integer," +
                F_CREATE_TIME + " integer," +
                F_HANDLE_TIME + " integer," +
		        F_ANNIVERSARY_DATE + " text," +
		        F_REQUEST_COMENT + " text)";
        db.execSQL(sql);
    }
    
    /**
     * cateId and cateName are repeated on every topic row; there is no separate category table.
     */
    public void createTagCategories(SQLiteDatabase db){
        String sql = "create table if not exists " + TB_NAME_TAG_CATEGORIES + "(" +
                F_ID + " integer primary key AUTOINCREMENT," +
                F_TOPIC_ID + " text," +
                F_TOPIC_NAME + " text," +
                F_TOPIC_COLOR + " text," +
                F_MOMENTS_NUM + " integer," +
                F_JOIN_COUNT + " text," +
                F_LOGO_IMG_URL + " text," +
                F_CATE_ID + " text," +
                F_CATE_NAME + " text)";
        db.execSQL(sql);
    }
    
    /**
     * type is text and is what the per-type reads and deletes match on; the list table below has
     * exactly the same columns.
     */
    public void createNearByWaterfallTable(SQLiteDatabase db){
    	String sql = "create table if not exists " +TB_NAME_NEAR_BY_WATERFALL+ "(" +
				F_ID + " integer primary key AUTOINCREMENT," +
				F_USER_ID + " integer," +
				F_IMAGEHEIGHT + " integer," +
				F_IMAGEWIDTH + " integer," +
				F_DISTANCE + " text," +
				F_ONLINE + " integer," +
				F_PICURL + " text," +
				F_AVATAR + " text," +
				F_AGE + " text," +
				F_LOVE + " text," +
				F_SIGN + " text," +
				F_USERNAME + " text," +
				F_UNIT + " text," +
				F_LOGIN_TIME + " text," +
				F_AFFECTION + " text," +
				F_ONLINE_TIME + " text," +
				F_VERIFY_TYPE + " integer," +
                F_VERIFY_INTRO + " text," +
				F_LEVEL + " integer," +
				F_TYPE + " text," +
				F_TIMESTAMP + " text)";
    	db.execSQL(sql);
    }
    
    /**
     * Same columns as the waterfall table, so NearUserBean rows fit either one.
     */
    public void createNearByListTable(SQLiteDatabase db){
        String sql = "create table if not exists " +TB_NAME_NEAR_BY_LIST+ "(" +
				F_ID + " integer primary key AUTOINCREMENT," +
				F_USER_ID + " integer," +
				F_IMAGEHEIGHT + " integer," +
				F_IMAGEWIDTH + " integer," +
				F_DISTANCE + " text," +
				F_ONLINE + " integer," +
				F_PICURL + " text," +
				F_AVATAR + " text," +
				F_AGE + " text," +
				F_LOVE + " text," +
				F_SIGN + " text," +
				F_USERNAME + " text," +
				F_UNIT + " text," +
				F_LOGIN_TIME + " text," +
				F_AFFECTION + " text," +
				F_ONLINE_TIME + " text," +
				F_VERIFY_TYPE + " integer," +
                F_VERIFY_INTRO + " text," +
				F_LEVEL + " integer," +
				F_TYPE + " text," +
				F_TIMESTAMP + " text)";
        db.execSQL(sql);
    }
    
    /**
     * online is an integer here, read back with getInt in the key lookups.
     */
    public void createMyAuthorizedKeyTable(SQLiteDatabase db){
    	String sql = "create table if not exists " + TB_NAME_MY_AUTHORIZED_KEY + "(" +
				F_ID + " integer primary key AUTOINCREMENT," +
				F_MY_USER_ID + " integer," +
				F_USER_ID + " integer," +
				F_USER_NAME + " text," +
				F_USER_INTRO + " text," +
				F_ONLINE + " integer," +
    			F_USER_AVATAR + " text)";
    	db.execSQL(sql);
    }

	/**
	 * Same columns as the block table, kept apart so hiding moments and blocking are tracked
	 * separately.
	 */
	public void createBlackUserMomentsListTable(SQLiteDatabase db){
		String sql = "create table if not exists " + TB_NAME_BLACK_USER_MOMENTS_LIST + "(" +
				F_ID + " integer primary key AUTOINCREMENT," +
				F_MY_USER_ID + " integer," +
				F_USER_ID + " integer," +
				F_USER_NAME + " text," +
				F_USER_INTRO + " text," +
				F_USER_AVATAR_LOCAL + " text," +
				F_USER_AVATAR + " text)";
		db.execSQL(sql);
	}
    
	/**
	 * Asks sqlite_master how many tables carry this name. Any error gives false, which leads
	 * callers to run the matching create method.
	 */
	public boolean isTableExist(String tabName){
		boolean result = false;
		try{
			String strsql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			Cursor cursor = db.rawQuery(strsql, new String[]{tabName + ""});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
    
    /**
     * Opens the_l.db at DB_VERSION; SQLiteOpenHelper calls onCreate for a new file and onUpgrade
     * when the stored version is older.
     */
    private class DataBaseHelper extends SQLiteOpenHelper {
    	public DataBaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }
        /**
         * Creates the thirteen tables in one pass for a new file, followed by an index on the type
         * column.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	String sql = new String();
        	
        	/*附近的人*/
        	createNearByWaterfallTable(db);
        	createNearByListTable(db);
        	
        	/*好友*/
        	createFriendsListTable(db);
        	createLikedListTable(db);
        	createContactsListTable(db);
        	
        	/*黑名单*/
        	createBlackListTable(db);
        	createBlackUserMomentsListTable(db);
        	
        	createMyAuthorizedKeyTable(db);
        	/*标签相关*/
        	createRecentAndHotTags(db);
        	createTagCategories(db);
        	createFeaturedTags(db);
        	createHotTags(db);
            createCircleRequestsDB(db);
        	// Indexes the type column that getNearbyWaterfallInfoByType and the waterfall delete
        	// by type filter on.
        	db.execSQL("CREATE INDEX IF NOT EXISTS [type] On [table_nearby_new_waterfall_v2] ( [type] Collate BINARY ) ");
        	db.execSQL("CREATE INDEX IF NOT EXISTS [type] On [table_nearby_new_list_v2] ( [type] Collate BINARY ) ");
        }

        /**
         * Drops only the waterfall, friends, block and hidden-moments tables and rebuilds through
         * onCreate. Because every create uses if not exists, the other tables keep their rows and
         * their old columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TB_NAME_NEAR_BY_WATERFALL);
			db.execSQL("drop table if exists " + TB_NAME_FRIENDS);
			db.execSQL("drop table if exists " + TB_NAME_BLACK_LIST);
			db.execSQL("drop table if exists " + TB_NAME_BLACK_USER_MOMENTS_LIST);
			onCreate(db);
        }

    }
}
