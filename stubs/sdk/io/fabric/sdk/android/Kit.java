// Stand-in for Fabric's Kit base type (crash reporting SDK, not served): holds nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
