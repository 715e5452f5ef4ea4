// Stand-in for the Qupai SDK's scene factory (closed native SDK); only its Client interface is
// used, implemented by the app's SceneFactoryClientImpl.
package com.duanqu.qupai.stage;

import android.content.Context;

import com.duanqu.qupai.bean.DynamicImage;
import com.duanqu.qupai.project.Project;
import com.duanqu.qupai.stage.android.SceneWriterImpl;
import com.duanqu.qupai.stage.resource.MVTemplate;

public class SceneFactory {

    public interface Client {

        Context getContext();

        String resolveAsset(String uri);

        String getParameter(String prefix, String name);

        String getImage(String prefix, String name);

        SceneWriterImpl getWriter(Project project, String name);

        DynamicImage readDIYAnimation(String uri);

        MVTemplate readShaderMV(String uri);
    }
}
