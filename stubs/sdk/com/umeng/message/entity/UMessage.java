// Stand-in for the Umeng push SDK's message: carries the custom payload string.
package com.umeng.message.entity;

public class UMessage {

    public String custom;

    public UMessage() {
    }

    public UMessage(String custom) {
        this.custom = custom;
    }
}
