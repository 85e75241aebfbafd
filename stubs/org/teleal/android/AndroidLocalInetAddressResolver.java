/*
 * Stand-in for Teleal's Android helpers (org.teleal.android), which no registry serves: this
 * device's Wi-Fi address, or the loopback address when Wi-Fi has none.
 */
package org.teleal.android;

import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AndroidLocalInetAddressResolver implements LocalInetAddressResolver {
    private final WifiManager mWifiManager;

    public AndroidLocalInetAddressResolver(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    @Override
    public InetAddress getLocalInetAddress() {
        int ip = mWifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return InetAddress.getLoopbackAddress();
        }
        try {
            // The int holds the address little-endian.
            return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }
}
