// Stand-in for the Qupai SDK's music-video template resource (closed SDK); read with Jackson.
package com.duanqu.qupai.stage.resource;

public class MVTemplate extends Resource {

    public MVTemplate() {
    }
}
