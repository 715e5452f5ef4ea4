// Stand-in for the Tingyun APM agent's logger (closed, records nothing): writes to logcat only.
package com.networkbench.agent.impl.js;

import android.util.Log;

public class AgentLogger {

    private AgentLogger() {
    }

    public static void error(String message, Throwable e) {
        Log.e("NBSAgent", message, e);
    }
}
