/*
 * Base for JavaScript request records that are harvested as JSON arrays: it holds the request URL,
 * formatted parameters, method and the unsanitized URL, and gives subclasses a helper that writes
 * empty strings in place of null values.
 */
package com.networkbench.agent.impl.js;

import android.text.TextUtils;

import com.networkbench.agent.impl.util.UrlSanitizer;
import com.networkbench.agent.impl.harvest.RequestMethodType;
import com.networkbench.agent.impl.harvest.type.HarvestableArray;
import com.networkbench.com.google.gson.JsonPrimitive;

public abstract class AbstractJsRequest extends HarvestableArray {
    protected String requestUrl;
    protected String formattedUrlParams;
    protected RequestMethodType requestMethod;
    private String originalUrl ;

    /**
     * Stores and returns the sanitized URL; when sanitizing yields null it returns null and leaves
     * requestUrl at its previous value. originalUrl is not touched here.
     */
    public String sanitizeRequestUrl(String url) {
        String sanitizedUrl = UrlSanitizer.sanitize(url);
        if (sanitizedUrl == null) {
            return null;
        }
        requestUrl = sanitizedUrl;
        return requestUrl;

    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }



    public String getFormattedUrlParams() {
        return formattedUrlParams;
    }

    public void setFormattedUrlParams(String formattedUrlParams) {
        this.formattedUrlParams = formattedUrlParams;
    }

    public RequestMethodType getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethodType requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Null and empty input both become an empty-string primitive, so string slots in subclass
     * arrays are never JSON null.
     */
    protected JsonPrimitive toJsonPrimitive(String value) {
        if (TextUtils.isEmpty(value)) {
            return new JsonPrimitive("");
        } else {
            return new JsonPrimitive(value);
        }
    }
}
