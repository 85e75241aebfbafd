/* Stand-in for Teleal's Android helpers (org.teleal.android), which no registry serves: see httpserver/HttpServerServiceImpl. */
package org.teleal.android;

import java.net.InetAddress;

public interface LocalInetAddressResolver {
    InetAddress getLocalInetAddress();
}
