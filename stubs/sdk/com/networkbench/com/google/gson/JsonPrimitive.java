// Stand-in for the Gson copy relocated inside the Tingyun agent (closed): a JSON string or number
// holding its value.
package com.networkbench.com.google.gson;

import org.json.JSONObject;

public class JsonPrimitive extends JsonElement {

    private final Object value;

    public JsonPrimitive(String value) {
        this.value = value;
    }

    public JsonPrimitive(Number value) {
        this.value = value;
    }

    public String getAsString() {
        return String.valueOf(value);
    }

    public Number getAsNumber() {
        return value instanceof Number ? (Number) value : Double.valueOf((String) value);
    }

    @Override
    public boolean equals(Object o) {
        // Compares JSON text, so 1 and 1.0 differ, unlike Gson's numeric compare.
        return o instanceof JsonPrimitive && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }
}
