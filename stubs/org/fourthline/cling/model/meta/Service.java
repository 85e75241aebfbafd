/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Service<D extends Device, S extends Service> {
    private final D mDevice;
    private final String mServiceType;
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<>());

    public Service(D device, String serviceType) {
        mDevice = device;
        mServiceType = serviceType;
    }

    public D getDevice() {
        return mDevice;
    }

    public String getServiceType() {
        return mServiceType;
    }

    /** What the device was told, in order, such as "SetAVTransportURI http://..." and "Play". */
    public List<String> getReceived() {
        return mReceived;
    }

    public void receive(ActionInvocation invocation) {
        mReceived.add(invocation.toString());
    }
}
