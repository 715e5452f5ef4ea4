// Stand-in for the Sina Weibo SDK (sign-in host service): its unchecked exception.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }
}
