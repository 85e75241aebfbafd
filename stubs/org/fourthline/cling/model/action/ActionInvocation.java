/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

public class ActionInvocation<S extends Service> {
    private final S mService;
    private final String mAction;
    private final String mArgument;

    public ActionInvocation(S service, String action, String argument) {
        mService = service;
        mAction = action;
        mArgument = argument;
    }

    public S getService() {
        return mService;
    }

    @Override
    public String toString() {
        return mArgument == null ? mAction : mAction + " " + mArgument;
    }
}
