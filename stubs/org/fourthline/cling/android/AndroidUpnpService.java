/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();
}
