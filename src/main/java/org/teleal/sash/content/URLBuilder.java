/*
 * Maps DIDL objects to URLs and parses URLs back into media type and object id.
 */
package org.teleal.sash.content;

import org.fourthline.cling.support.model.DIDLObject;

public interface URLBuilder {

    public enum TYPE {IMAGE, VIDEO}

    String getURL(DIDLObject didlObject);

    TYPE getType(String url);

    String getObjectId(String url);

}
