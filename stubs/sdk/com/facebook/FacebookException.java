// Stand-in for the Facebook SDK (sign-in host service): its unchecked exception.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
