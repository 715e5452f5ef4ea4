/*
 * A bean carrying a voice message URL and its packet id.
 */
package com.belvivo.data;

public class SendMessageVoiceBean extends BaseDataBean {

    public String packetId;
    public String voiceMessageURL;

}
