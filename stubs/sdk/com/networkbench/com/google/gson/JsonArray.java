// Stand-in for the Gson copy relocated inside the Tingyun agent (closed): a JSON array holding its
// elements.
package com.networkbench.com.google.gson;

import java.util.ArrayList;
import java.util.List;

public class JsonArray extends JsonElement {

    private final List<JsonElement> elements = new ArrayList<JsonElement>();

    public JsonArray() {
    }

    public void add(JsonElement element) {
        // A null element is stored as null here, so get returns null for it, while Gson stores
        // JsonNull.INSTANCE instead.
        elements.add(element);
    }

    public int size() {
        return elements.size();
    }

    public JsonElement get(int i) {
        return elements.get(i);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JsonElement e = elements.get(i);
            sb.append(e == null ? "null" : e.toString());
        }
        return sb.append(']').toString();
    }
}
