// Stand-in for the Fetch download manager's FetchConfiguration, which no registry serves.
package com.tonyodev.fetch2;

import android.content.Context;

public final class FetchConfiguration {

    final String namespace;

    private FetchConfiguration(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Only the namespace can be set here, while Fetch's Builder also sets the concurrent limit,
     * logging and more.
     */
    public static final class Builder {

        private String namespace = "LibGlobalFetchLib";

        /**
         * The stand-in keeps no database or notifications, so it needs nothing from the context.
         */
        public Builder(Context context) {
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(namespace);
        }
    }
}
