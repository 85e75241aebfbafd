/* Stand-in for Teleal's URI helpers (org.teleal.common.util), which no registry serves. */
package org.teleal.common.util;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class URIUtil {
    /** http://address:port followed by the path of relative. */
    public static URL createAbsoluteURL(InetAddress address, int port, URI relative) {
        try {
            return new URL("http", address.getHostAddress(), port, relative.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
