/* Stand-in for Cling (org.fourthline.cling), the UPnP stack that finds TVs: see android/AndroidUpnpServiceImpl. */
package org.fourthline.cling.model.types;

public class UDAServiceType {
    private final String mType;

    public UDAServiceType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
