// Stand-in for the Qiniu upload SDK's com.qiniu.android.storage.Configuration: upload settings
// (region, timeouts in seconds, and the size above which a file is streamed in chunks).
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {

    public final Zone zone;
    /**
     * Here this is only the HTTP chunk length of one streamed POST, not the size of separate
     * upload requests as in the Qiniu SDK's resumable upload.
     */
    public final int chunkSize;
    public final int putThreshold;
    public final int connectTimeout;
    public final int responseTimeout;

    private Configuration(Builder builder) {
        zone = builder.zone;
        chunkSize = builder.chunkSize;
        putThreshold = builder.putThreshold;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private Zone zone = Zone.zone0;
        private int chunkSize = 256 * 1024;
        private int putThreshold = 512 * 1024;
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder chunkSize(int size) {
            chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            putThreshold = size;
            return this;
        }

        public Builder connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder responseTimeout(int timeout) {
            responseTimeout = timeout;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
