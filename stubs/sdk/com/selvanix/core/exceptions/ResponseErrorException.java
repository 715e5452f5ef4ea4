// Stand-in for the Xiami music SDK (closed): the music API answered with an error.
package com.selvanix.core.exceptions;

public class ResponseErrorException extends Exception {

    public ResponseErrorException(String message) {
        super(message);
    }
}
