// Stand-in for the Qupai SDK's animated sticker resource (closed SDK); read with Jackson.
package com.duanqu.qupai.bean;

import com.duanqu.qupai.stage.resource.Resource;

public class DynamicImage extends Resource {

    public DynamicImage() {
    }
}
