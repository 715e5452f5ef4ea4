// Stand-in for the Xiami music SDK (closed): app credentials for the music API.
package com.selvanix.music.api;

public class ApiConfig {

    public static String APP_KEY;
    public static String APP_SECRET;

    private ApiConfig() {
    }
}
