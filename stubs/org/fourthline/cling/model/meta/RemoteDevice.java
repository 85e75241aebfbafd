/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.model.meta;

public class RemoteDevice extends Device<RemoteDevice, Service> {
    public RemoteDevice(String displayString, String... serviceTypes) {
        super(displayString, serviceTypes);
    }
}
