/*
 * Declares a message client that registers a listener, connects, sends method requests with
 * optional timeouts, and closes.
 */
package com.belvivo.tlmsgclient;

import java.io.IOException;

public interface IMsgClient {
  
  public void setMsgListener(MsgListener callback);
  
  public void connect() throws IOException;
  
  public Request request(String method, String params, long timeoutMillis);
  
  public Request request(String method, String params);
  
  public void close() throws IOException;
}
