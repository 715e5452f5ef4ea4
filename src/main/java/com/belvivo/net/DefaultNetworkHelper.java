/*
 * Concrete helper that hands every parsed response and every Volley error straight to the UI
 * listener supplied at construction.
 */
package com.belvivo.net;

import com.android.volley.VolleyError;

public class DefaultNetworkHelper extends NetworkHelper{
	
	public DefaultNetworkHelper(UIDataListener uiDataListener) {
		this.setUiDataListener(uiDataListener);
	}
	
	@Override
	protected void disposeVolleyError(VolleyError error) {
		this.notifyErrorHappened(error);
	}

	@Override
	protected void disposeResponse(RequestCoreBean response) {
		this.notifyDataChanged(response);
	}

}
