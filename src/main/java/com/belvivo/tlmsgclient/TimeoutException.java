/*
 * A checked exception holding just the message given to its constructor.
 */
package com.belvivo.tlmsgclient;

public class TimeoutException extends Exception{
  
  public TimeoutException(String msg) {
    super(msg);
  }
}
