/*
 * Record of a JavaScript error that adds message, line, column, description and source URL to the
 * inherited request data. asJsonArray flattens it into a fixed-order array of eight entries for
 * harvesting, and toString lists the same fields for logging.
 */
package com.networkbench.agent.impl.js;

import com.networkbench.com.google.gson.JsonArray;
import com.networkbench.com.google.gson.JsonPrimitive;

public class JsError extends AbstractJsRequest {

    private String message;
    private int line;
    private int column;
    private String description;
    private String sourceUrl ;

    /**
     * Sets all five error fields at once; the inherited request fields must be set separately.
     */
    public void set(String message, int line, int column, String description, String sourceUrl) {
            this.message = message;
            this.line = line;
            this.column = column;
            this.description = description;
            this.sourceUrl = sourceUrl;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }


    @Override
    public JsonArray asJsonArray() {
        // Order is fixed: URL, params, method ordinal, message, line, column, description, source
        // URL. If requestMethod is null the ordinal call throws, the error is logged, and the
        // array comes back holding only the first two entries.
        JsonArray array = new JsonArray();
		try {
	        array.add(toJsonPrimitive(requestUrl));
	        array.add(toJsonPrimitive(formattedUrlParams));
	        // The method is sent as its enum ordinal, so reordering the RequestMethodType
	        // constants changes the values sent.
	        array.add(new JsonPrimitive(requestMethod.ordinal()));
	        array.add(toJsonPrimitive(message));
	        array.add(new JsonPrimitive(line));
	        array.add(new JsonPrimitive(column));
	        array.add(toJsonPrimitive(description));
	        // "#" marks a source URL identical to the request URL
	        if (requestUrl != null && requestUrl.equals(sourceUrl)) {
	            array.add(toJsonPrimitive("#"));
	        } else {
	            array.add(toJsonPrimitive(sourceUrl));
	        }
		} catch (Exception ex) {
			AgentLogger.error("JsError asJsonArray occur an error",ex);
		}

        return array;
    }

    @Override
    public String toString() {
        return "JsError [requestUrl=" + requestUrl + ", formattedUrlParams="
                + formattedUrlParams + ", requestMethod=" + requestMethod
                + ", message=" + message + ", line=" + line + ", column="
                + column + ", description=" + description + ", sourceUrl="
                + sourceUrl + "]";
    }
}
