/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private final List<Device> mDevices = new CopyOnWriteArrayList<>();
    private final List<DefaultRegistryListener> mListeners = new CopyOnWriteArrayList<>();

    public void addDevice(Device device) {
        mDevices.add(device);
    }

    public Collection<Device> getDevices() {
        return new ArrayList<>(mDevices);
    }

    public void addListener(DefaultRegistryListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(DefaultRegistryListener listener) {
        mListeners.remove(listener);
    }

    /** Tells every listener about every device, as their answers to a search would. */
    public void announceAll() {
        for (Device device : mDevices) {
            for (DefaultRegistryListener listener : mListeners) {
                listener.remoteDeviceAdded(this, (RemoteDevice) device);
            }
        }
    }
}
