/*
 * Receives a client's events: connect, errors, remote-side requests, and close.
 */
package com.belvivo.tlmsgclient;

public interface MsgListener {
  
  public void onConnect(IMsgClient client);
  
  public void onError(Exception e);
  
  public void onRemoteRequest(RemoteRequest request);
  
  public void onClosed(IMsgClient client);
}
