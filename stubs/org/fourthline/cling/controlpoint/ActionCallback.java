/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    @Override
    public void run() {
        if (actionInvocation.getService() == null) {
            failure(actionInvocation, new UpnpResponse(404, "Not Found"), "The device has no such service");
        } else {
            actionInvocation.getService().receive(actionInvocation);
            success(actionInvocation);
        }
    }
}
