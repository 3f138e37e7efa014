// Stand-in for the uni-app runtime (no registry serves it): a page's JS callback.
package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's handle on a page's JS callback, handed in by the host.
 */
public interface UniJSCallback {
    /**
     * Calls the page's callback with data and keeps it for later calls.
     */
    void invokeAndKeepAlive(Object data);
}
