package com.belvivo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvivo.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * String preferences are stored encrypted and read back plain, with the fallbacks the two helpers'
 * comments state.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends ServerTestBase {

    /**
     * Opens the raw file, so the tests see the stored form and not what the helpers decode.
     */
    private static SharedPreferences file(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void shareFileUtilsStoresEncryptedReadsPlainAndFallsBack() {
        ShareFileUtils.setString("name", "Alice");
        // ShareFileUtils writes to the file "the_l".
        String stored = file("the_l").getString("name", null);
        assertNotEquals("Alice", stored);
        assertFalse(stored.contains("Alice"));
        assertEquals("Alice", ShareFileUtils.getString("name", ""));

        // a value stored before encryption was used reads back as it is; an absent key gives the default
        file("the_l").edit().putString("email", "old@example.org").commit();
        assertEquals("old@example.org", ShareFileUtils.getString("email", ""));
        assertEquals("0.0", ShareFileUtils.getString("latitude", "0.0"));
    }

    @Test
    public void stickerValuesGoToTheUserFileSignedAndTamperingIsNotDecrypted() {
        // The user id 42 picks the stickers file name: FILE_STICKERS for user 42 is
        // "thel_stickers42".
        ShareFileUtils.setString("id", "42");
        SharedPrefUtils.setString(SharedPrefUtils.FILE_STICKERS, "pack", "p-1");
        String stored = file("thel_stickers42").getString("pack", null);
        assertNotEquals("p-1", stored);
        assertEquals("p-1", SharedPrefUtils.getString(SharedPrefUtils.FILE_STICKERS, "pack", ""));

        // another file's ciphertext (plain variant) does not pass the signed check: the raw text comes back
        SharedPrefUtils.setString("thel_ad", "welcome_page_ad_img", "p-2");
        String unsigned = file("thel_ad").getString("welcome_page_ad_img", null);
        // In its own file the plain variant's ciphertext reads back as "p-2".
        assertEquals("p-2", SharedPrefUtils.getString("thel_ad", "welcome_page_ad_img", ""));
        file("thel_stickers42").edit().putString("pack", unsigned).commit();
        // Copied into the signed file, the same text fails the check and comes back raw, not as
        // "p-2".
        assertEquals(unsigned, SharedPrefUtils.getString(SharedPrefUtils.FILE_STICKERS, "pack", ""));
    }
}
