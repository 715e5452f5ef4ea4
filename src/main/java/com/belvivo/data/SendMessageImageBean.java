/*
 * A bean carrying an image message URL and its packet id.
 */
package com.belvivo.data;

public class SendMessageImageBean extends BaseDataBean{
    public String messageImageURL;
    public String packetId;
}
