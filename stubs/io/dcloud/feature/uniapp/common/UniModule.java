// Stand-in for the uni-app runtime (no registry serves it): the base class of a native module.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app runtime's base class of a native module. The host sets the page's
 * instance in mWXSDKInstance, then calls onActivityCreate once the activity exists.
 */
public class UniModule {
    public UniSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }
}
