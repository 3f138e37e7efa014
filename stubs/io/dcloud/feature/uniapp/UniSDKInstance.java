// Stand-in for the uni-app runtime (no registry serves it): a page's instance.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the uni-app runtime's page instance: gives a module the page's context and hands
 * its global events to the host.
 */
public class UniSDKInstance {
    private final Context context;
    private final BiConsumer<String, Map<String, Object>> host;

    /**
     * @param host receives every global event, by name, as the page's listener would
     */
    public UniSDKInstance(Context context, BiConsumer<String, Map<String, Object>> host) {
        this.context = context;
        this.host = host;
    }

    public Context getUIContext() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        host.accept(eventName, params);
    }
}
