// Stand-in for the Tingyun APM agent (closed, records nothing): a harvested item that serialises
// itself as a JSON array.
package com.networkbench.agent.impl.harvest.type;

import com.networkbench.com.google.gson.JsonArray;

public abstract class HarvestableArray {

    public abstract JsonArray asJsonArray();
}
