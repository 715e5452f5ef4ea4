/*
 * Encodes and decodes one message of the client protocol. toFrame writes a 2-byte big-endian body
 * length, then the body: a kind byte, a 2-byte sequence number, a code-length byte, the UTF-8 code
 * and the raw payload. fromBody reads that body back once the caller has removed the length
 * prefix. Instances are immutable, and the sequence number is how a response is paired with the
 * packet it answers.
 */
package com.belvivo.tlmsgclient;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * MsgPacket
 * 		通信协议的一个消息包：包类型、序号、code 和 payload（协议见 MsgClient）
 */
public class MsgPacket {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    // 包类型：客户端请求 / 应答；服务器推送为 Constants.PUSH_MSG
    static final int KIND_REQUEST = 1;
    static final int KIND_RESPONSE = 2;

    // kind(1) + seq(2) + codeLen(1)
    private static final int HEADER_SIZE = 4;

    private final int kind;
    /**
     * toFrame writes only the low 16 bits, so a value above 65535 is truncated; fromBody always
     * yields 0 to 65535.
     */
    private final int seq;
    private final String code;
    /**
     * Kept as the caller passed it, without copying; getPayload hands back this same array.
     */
    private final byte[] payload;

    MsgPacket(int kind, int seq, String code, byte[] payload) {
        this.kind = kind;
        this.seq = seq;
        this.code = code;
        this.payload = payload;
    }

    public String getCode() {
        return code;
    }

    public byte[] getPayload() {
        return payload;
    }

    int getKind() {
        return kind;
    }

    int getSeq() {
        return seq;
    }

    /**
     * 整个帧：2字节长度（大端）+ 包体，最长 Constants.PACKET_BUFFER_SIZE
     */
    byte[] toFrame() throws IOException {
        // The limit counts UTF-8 bytes, not characters, because the length has to fit the single
        // codeLen byte (at most 255).
        byte[] codeBytes = code.getBytes(UTF_8);
        if (codeBytes.length > 0xff) {
            throw new IOException("code too long: " + code);
        }
        // Example: code "ab" and a 3-byte payload give a body of 4 + 2 + 3 = 9 and an 11-byte
        // frame that starts 0x00 0x09.
        int bodyLength = HEADER_SIZE + codeBytes.length + payload.length;
        if (bodyLength > Constants.MSG_BUFFER_SIZE) {
            throw new IOException("packet too large: " + bodyLength);
        }
        byte[] frame = new byte[2 + bodyLength];
        frame[0] = (byte) (bodyLength >> 8);
        frame[1] = (byte) bodyLength;
        frame[2] = (byte) kind;
        // Sequence 0x0102 is written as byte 1 and then byte 2 (big-endian); kind keeps only its
        // low byte.
        frame[3] = (byte) (seq >> 8);
        frame[4] = (byte) seq;
        frame[5] = (byte) codeBytes.length;
        System.arraycopy(codeBytes, 0, frame, 6, codeBytes.length);
        System.arraycopy(payload, 0, frame, 6 + codeBytes.length, payload.length);
        return frame;
    }

    /**
     * 解析一个包体（不含2字节长度）
     */
    static MsgPacket fromBody(byte[] body, int length) throws IOException {
        // Rejects a body shorter than the fixed header, or shorter than the header plus the
        // declared code length, so the code read below stays inside length.
        if (length < HEADER_SIZE || length < HEADER_SIZE + (body[3] & 0xff)) {
            throw new IOException("malformed packet, length " + length);
        }
        int kind = body[0] & 0xff;
        // Each byte is masked with 0xff so sign extension can't corrupt the unsigned values.
        int seq = ((body[1] & 0xff) << 8) | (body[2] & 0xff);
        int codeLength = body[3] & 0xff;
        String code = new String(body, HEADER_SIZE, codeLength, UTF_8);
        int payloadStart = HEADER_SIZE + codeLength;
        // Everything after the code up to length is the payload, which may be empty; with length 9
        // and codeLength 2 it starts at index 6 and holds 3 bytes.
        byte[] payload = new byte[length - payloadStart];
        System.arraycopy(body, payloadStart, payload, 0, payload.length);
        return new MsgPacket(kind, seq, code, payload);
    }
}
