/*
 * Callback pair receiving the request bean, on success or with a Volley error.
 */
package com.belvivo.net;

import com.android.volley.VolleyError;

public interface UIDataListener {

    public void onDataChanged(RequestCoreBean coreBean);

    public void onErrorHappened(VolleyError error, RequestCoreBean coreBean);

}
