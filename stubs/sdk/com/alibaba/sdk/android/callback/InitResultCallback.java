// Stand-in for the Alibaba SDK's init callback (closed host service SDK).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback extends FailureCallback {

    void onSuccess();
}
