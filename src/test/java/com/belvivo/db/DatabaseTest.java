/*
 * Checks that the nearby-user and blacklist tables of DataBaseAdapter, and the moments and
 * sticker-pack tables of MomentsDataBaseAdapter, give back what was saved into them. Each read
 * goes through a new getInstance call with the same arguments as the save. The second test also
 * rewrites a sticker-pack row with plain SQL on moments_1.db, the file of the adapter opened for
 * user "1". It then expects that adapter to leave the pack out.
 */
package com.belvivo.db;

import com.belvivo.ServerTestBase;
import com.belvivo.TheLApp;
import com.belvivo.data.BlockBean;
import com.belvivo.data.MomentsBean;
import com.belvivo.data.NearUserBean;
import com.belvivo.data.StickerBean;
import com.belvivo.data.StickerPackBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The two given database adapters store and read back what their callers store.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends ServerTestBase {

    @Test
    public void nearbyCacheAndBlacklistReadBack() throws Exception {
        NearUserBean user = new NearUserBean();
        // The JSON keys are the server's names, and the asserts below read them back under the
        // bean's own fields, for example nickName as username, so both the parse and the stored
        // columns are covered.
        user.fromJson(new JSONObject("{\"userId\":7,\"nickName\":\"Lin\",\"age\":\"25\",\"distance\":\"1km\",\"loginTime2\":\"today\",\"imageWidth\":300,\"imageHeight\":400}"));
        user.filterType = "nearby";
        DataBaseAdapter db = DataBaseAdapter.getInstance(TheLApp.getContext());
        // The list is stored under filter type "nearby", the same value set on the bean, and is
        // read back by that type below.
        db.saveNearbyWaterfallList("nearby", new ArrayList<>(Arrays.asList(user)));

        List<NearUserBean> back = DataBaseAdapter.getInstance(TheLApp.getContext()).getNearbyWaterfallInfoByType("nearby");
        assertEquals(1, back.size());
        assertEquals(7, back.get(0).userId);
        assertEquals("Lin", back.get(0).username);
        assertEquals("today", back.get(0).loginTime2);
        assertEquals(400, back.get(0).imageHeight);
        // A type with nothing saved gives an empty list, not null.
        assertTrue(db.getNearbyWaterfallInfoByType("newest").isEmpty());

        BlockBean block = new BlockBean();
        block.myUserId = 1;
        block.userId = 9;
        block.userName = "Bo";
        // saveBlackList reports success as true; the row belongs to myUserId 1 and blocks userId
        // 9.
        assertTrue(db.saveBlackList(new ArrayList<>(Arrays.asList(block))));
        // Ids are looked up by owner: owner 1 gets [9], and owner 2, who saved nothing, gets an
        // empty list.
        assertEquals(Arrays.asList(9), db.getBlackListIds(1));
        assertTrue(db.getBlackListIds(2).isEmpty());
    }

    @Test
    public void momentsAndStickerPacksReadBackAndAForgedPackIsDropped() throws Exception {
        // The adapter is bound to user id "1", which is why the raw SQL below opens moments_1.db.
        MomentsDataBaseAdapter db = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), "1");
        MomentsBean moment = new MomentsBean();
        moment.fromJson(new JSONObject("{\"momentsId\":\"m1\",\"userId\":3,\"nickname\":\"Ann\",\"momentsText\":\"hello\"}"));
        moment.filterType = "friend";
        db.saveMomentsList("friend", Arrays.asList(moment));
        List<MomentsBean> moments = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), "1").getMomentsByFilterType("friend");
        assertEquals(1, moments.size());
        assertEquals("hello", moments.get(0).momentsText);

        StickerPackBean pack = new StickerPackBean();
        pack.fromJson(new JSONObject("{\"id\":5,\"title\":\"Cats\",\"price\":\"0\",\"stickers\":[{\"id\":51,\"packId\":5,\"img\":\"http://x/51.png\"},{\"id\":52,\"packId\":5,\"img\":\"http://x/52.png\"}]}"));
        db.addStickerPack(pack);
        // Only one pack was added, and its two stickers come back attached in the order of the
        // JSON array.
        List<StickerPackBean> packs = db.getStickerPacksInUseWithStickers();
        assertEquals(1, packs.size());
        assertEquals("Cats", packs.get(0).title);
        List<String> imgs = new ArrayList<>();
        for (StickerBean s : packs.get(0).stickers) imgs.add(s.img);
        assertEquals(Arrays.asList("http://x/51.png", "http://x/52.png"), imgs);

        // a row changed behind the adapter's back no longer matches its sign and is left out
        android.database.sqlite.SQLiteDatabase raw = android.database.sqlite.SQLiteDatabase.openDatabase(
                TheLApp.getContext().getDatabasePath("moments_1.db").getPath(), null, 0);
        raw.execSQL("update stickerPacksInUse set price = ? where id = ?", new Object[]{"100", 5});
        raw.close();
        assertTrue(MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), "1").getStickerPacksInUseWithStickers().isEmpty());
    }
}
