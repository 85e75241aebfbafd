/*
 * UPnP AVTransport Stop callback that pushes the photo at url to the renderer through
 * doPushPhotoToTV once the stop completes.
 */
package com.sollavex.multimedia.image

import android.widget.ProgressBar

import java.net.URL

import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.message.UpnpResponse
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.avtransport.callback.Stop

/**
 * The same service is given to Stop and kept for the later push, so both actions address one
 * renderer.
 */
internal class PushPhotoStopCallback(
    private val service: Service<*, *>,
    private val activity: ViewPagerActivity,
    private val url: URL,
    private val spinner: ProgressBar
) : Stop(service) {
    /**
     * The push starts only after Stop answers, so Stop and the push do not overlap.
     */
    override fun success(invocation: ActionInvocation<*>) {
        activity.doPushPhotoToTV(service, url, spinner)
    }

    override fun failure(invocation: ActionInvocation<*>, operation: UpnpResponse, defaultMsg: String) {
        // Even if stop fails, still push the photo
        activity.doPushPhotoToTV(service, url, spinner)
    }
}
