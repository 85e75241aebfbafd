/*
 * Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs and tells them what to
 * play. A TV is a device and can't be had here: this service's registry holds one renderer, "TV",
 * whose AVTransport service records each action it is told (SetAVTransportURI with its URL, Play,
 * Stop) instead of showing anything.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
    private final Registry mRegistry = new Registry();
    private final ControlPoint mControlPoint = new ControlPoint(mRegistry);

    public AndroidUpnpServiceImpl() {
        mRegistry.addDevice(new RemoteDevice("TV", "AVTransport"));
    }

    public class LocalBinder extends Binder implements AndroidUpnpService {
        @Override
        public Registry getRegistry() {
            return mRegistry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return mControlPoint;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
}
