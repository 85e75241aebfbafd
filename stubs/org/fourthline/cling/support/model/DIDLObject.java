/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.support.model;

public class DIDLObject {
    private final String mId;

    public DIDLObject(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
