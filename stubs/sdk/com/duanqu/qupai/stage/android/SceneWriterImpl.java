// Stand-in for the Qupai SDK's scene writer (closed native SDK): names the scene file in the
// project directory; the native scene rendering is not available.
package com.duanqu.qupai.stage.android;

import java.io.File;

public class SceneWriterImpl {

    private final SceneFactoryClientImpl client;
    private final File file;

    public SceneWriterImpl(SceneFactoryClientImpl client, File projectDir, String name) {
        this.client = client;
        this.file = new File(projectDir, name);
    }
}
