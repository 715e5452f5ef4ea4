/*
 * Pairs a server-pushed packet with the client that received it. It exposes the packet's code and
 * its payload as UTF-8 text. response sends an answer through MsgClient.write as a KIND_RESPONSE
 * packet that reuses the pushed packet's sequence number.
 */
package com.belvivo.tlmsgclient;

import java.io.IOException;

/**
 * RemoteRequest
 * 		服务器推送过来的请求（包类型 Constants.PUSH_MSG），可用 response 应答
 */
public class RemoteRequest {

    private final MsgClient client;
    private final MsgPacket packet;

    RemoteRequest(MsgClient client, MsgPacket packet) {
        this.client = client;
        this.packet = packet;
    }

    public MsgPacket getPacket() {
        return packet;
    }

    public String getCode() {
        return packet.getCode();
    }

    /**
     * payload 按 UTF-8 解成文本
     */
    public String getPayload() {
        return new String(packet.getPayload(), MsgPacket.UTF_8);
    }

    /**
     * 应答服务器：应答包带同一个序号
     */
    public void response(String code, String payload) throws IOException {
        client.write(new MsgPacket(MsgPacket.KIND_RESPONSE, packet.getSeq(), code, payload.getBytes(MsgPacket.UTF_8)));
    }
}
