/* Stand-in for Fabric (io.fabric.sdk.android), whose crash-report service cannot be reached here. */
package io.fabric.sdk.android;

public abstract class Kit {
}
