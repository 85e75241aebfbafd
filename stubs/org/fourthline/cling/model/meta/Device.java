/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDAServiceType;

import java.util.ArrayList;
import java.util.List;

public abstract class Device<D extends Device, S extends Service> {
    private final String mDisplayString;
    private final List<S> mServices = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected Device(String displayString, String... serviceTypes) {
        mDisplayString = displayString;
        for (String type : serviceTypes) {
            mServices.add((S) new Service<D, S>((D) this, type));
        }
    }

    public S findService(UDAServiceType type) {
        for (S service : mServices) {
            if (service.getServiceType().equals(type.getType())) {
                return service;
            }
        }
        return null;
    }

    public boolean isFullyHydrated() {
        return true;
    }

    public String getDisplayString() {
        return mDisplayString;
    }
}
