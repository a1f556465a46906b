// Stand-in for the Fetch download manager's NetworkType, which no registry serves.
package com.tonyodev.fetch2;

public enum NetworkType {
    /**
     * Only ALL is defined here, while Fetch's NetworkType also has WIFI_ONLY, among others.
     */
    ALL
}
