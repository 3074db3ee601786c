// Stand-in for the Getui push SDK's PushManager: records that it was initialised and which alias is
// bound; no push service is reached.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();
    private boolean initialized;
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        initialized = true;
    }

    /**
     * The class is ignored here, while Getui's SDK delivers its callbacks to this service.
     */
    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getAlias() {
        return alias;
    }
}
