/*
 * Holds app-wide settings (three flags and three strings) that cannot change once built, created
 * only through the nested Builder. Callers set values on the Builder and then call build(), which
 * fills in a default tag and copies the Builder's fields into a new config. The Builder has no tag
 * setter, so every config built here carries the default tag.
 */
package com.qualedex.component.app;

import android.text.TextUtils;

public final class AppConfig {

    private final boolean loggable;
    private final boolean debuggable;
    private final boolean cacheEnabled;
    private final String tag;
    private final String channel;
    private final String appKey;

    /**
     * Private, so instances come only from Builder.build(); each field is copied, so later Builder
     * changes leave this config as it was.
     */
    private AppConfig(Builder builder) {
        this.loggable = builder.loggable;
        this.debuggable = builder.debuggable;
        this.cacheEnabled = builder.cacheEnabled;
        this.tag = builder.tag;
        this.channel = builder.channel;
        this.appKey = builder.appKey;
    }

    public boolean getLoggable() {
        return loggable;
    }

    public boolean getDebuggable() {
        return debuggable;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public String getTag() {
        return tag;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {

        /**
         * Flags start off and strings start null, so getChannel and getAppKey return null when
         * their setters were never called.
         */
        private boolean loggable = false;
        private boolean debuggable = false;
        private boolean cacheEnabled = false;
        private String tag = null;
        private String channel = null;
        private String appKey = null;

        public Builder setLoggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new config with the Builder's current
         * values.
         */
        public AppConfig build() {
            applyDefaultTag();
            return new AppConfig(this);
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so either one is replaced; the default is
         * written into the Builder itself.
         */
        private void applyDefaultTag() {
            if (TextUtils.isEmpty(tag)) {
                tag = "WuKong";
            }
        }
    }
}
