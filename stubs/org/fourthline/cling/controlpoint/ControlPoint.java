/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

public class ControlPoint {
    private final Registry mRegistry;

    public ControlPoint(Registry registry) {
        mRegistry = registry;
    }

    /** Runs the action on its device at once. */
    public void execute(ActionCallback callback) {
        callback.run();
    }

    /** Every device known answers the search. */
    public void search() {
        mRegistry.announceAll();
    }
}
