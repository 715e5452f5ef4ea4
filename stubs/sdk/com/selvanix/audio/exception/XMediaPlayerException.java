// Stand-in for the Xiami music SDK (closed, renamed package): player state error.
package com.selvanix.audio.exception;

public class XMediaPlayerException extends Exception {

    public XMediaPlayerException(String message) {
        super(message);
    }

    public XMediaPlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
