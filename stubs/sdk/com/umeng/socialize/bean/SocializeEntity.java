// Stand-in for the Umeng share SDK's entity passed back with a share result: names the service
// descriptor the share went through.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
