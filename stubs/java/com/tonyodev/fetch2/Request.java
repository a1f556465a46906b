// Stand-in for the Fetch download manager's Request, which no registry serves.
package com.tonyodev.fetch2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL to fetch into a file path, with the headers sent for it. Priority and network type are
 * kept but change nothing: every request starts at once on its own thread, on any network.
 */
public class Request {

    final String url;
    final String file;
    final Map<String, String> headers = new LinkedHashMap<>();
    Priority priority = Priority.NORMAL;
    NetworkType networkType = NetworkType.ALL;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
}
