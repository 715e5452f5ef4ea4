// Stand-in for the Xiami music SDK (closed): the user token has expired.
package com.selvanix.core.exceptions;

public class AuthExpiredException extends Exception {

    public AuthExpiredException(String message) {
        super(message);
    }
}
