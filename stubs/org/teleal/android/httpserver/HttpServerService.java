/* Stand-in for Teleal's HTTP server service (org.teleal.android.httpserver): see HttpServerServiceImpl. */
package org.teleal.android.httpserver;

import org.apache.http.protocol.HttpRequestHandler;

public interface HttpServerService {
    int getLocalPort();

    void addHandler(String pattern, HttpRequestHandler handler);

    void removeHandler(String pattern);
}
