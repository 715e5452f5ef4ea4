// Stand-in for the Tingyun APM agent (closed, records nothing): HTTP request method of a
// harvested request.
package com.networkbench.agent.impl.harvest;

public enum RequestMethodType {
    GET, POST, PUT, DELETE, HEAD, OPTIONS
}
