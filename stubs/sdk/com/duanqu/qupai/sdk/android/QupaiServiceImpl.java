// Stand-in for the Qupai recorder (closed native SDK; device without camera): keeps the record
// settings, and the record page reports failure through the callback instead of opening.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class QupaiServiceImpl implements QupaiService {

    public static final int ERROR_NO_CAMERA = -1;

    private VideoSessionCreateInfo info;

    @Override
    public void initRecord(VideoSessionCreateInfo info) {
        this.info = info;
    }

    @Override
    public void showRecordPage(Activity activity, int requestCode, boolean showGuide, FailureCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NO_CAMERA, "no camera: the recorder is not available");
        }
    }
}
