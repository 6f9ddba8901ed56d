// Stand-in for Fabric's Kit (io.fabric.sdk.android), which the registry does not serve: a part that
// Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
