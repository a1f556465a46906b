// Stand-in for the Fetch download manager's Priority (com.tonyodev.fetch2), which no registry serves.
package com.tonyodev.fetch2;

public enum Priority {
    /**
     * Fetch's Priority also has LOW, which this stub leaves out.
     */
    NORMAL,
    HIGH
}
