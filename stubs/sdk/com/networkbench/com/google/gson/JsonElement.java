// Stand-in for the Gson copy relocated inside the Tingyun agent (closed): base of the JSON values.
package com.networkbench.com.google.gson;

public abstract class JsonElement {

    /**
     * The value as JSON text.
     */
    @Override
    public abstract String toString();
}
