/*
 * Base for screens that show images: it attaches a toolbar whenever content is set, reports app
 * start to the push agent and session time to the analytics agent, pauses Glide loading while
 * paused, fills an EXIF dialog for the file a subclass reports, and opens share panels. It also
 * casts media to UPnP renderers. Once a UPnP service binds through serviceConnection, it binds the
 * local HTTP content server, fills listDevice from the registry and keeps it current through
 * BrowseRegistryListener. The user picks a renderer from listDevice and subclass hooks push media
 * to it, for example with doPushPhotoToTV. onStop sends Stop to the chosen renderer, and onDestroy
 * drops the registry listener and both service bindings.
 */
package com.sollavex.multimedia.image;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.sollavex.multimedia.image.utils.ADHelper;
import com.sollavex.multimedia.image.utils.ExifRetriver;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.net.URI;
import java.net.URL;
import java.util.Comparator;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.DIDLObject;
import org.teleal.android.AndroidLocalInetAddressResolver;
import org.teleal.android.LocalInetAddressResolver;
import org.teleal.android.httpserver.HttpServerService;
import org.teleal.android.httpserver.HttpServerServiceImpl;
import org.teleal.common.util.URIUtil;
import org.teleal.sash.content.MediaStoreContent;
import org.teleal.sash.content.URLBuilder;

public class BaseActivity extends AppCompatActivity {
    /**
     * Orders entries by their display text, so a device still loading (shown as "Name *") sorts
     * right after the same name without the marker.
     */
    static final Comparator<DeviceDisplay> DISPLAY_COMPARATOR =
            new Comparator<DeviceDisplay>() {
                @Override
                public int compare(DeviceDisplay o1, DeviceDisplay o2) {
                    return o1.toString().compareTo(o2.toString());
                }
            };
    /**
     * Cached by setupToolbar on first lookup and reused for every later setContentView.
     */
    Toolbar toolbar;
    /**
     * Kept only so onDestroy can pass the same view back to ADHelper.destroyAdView.
     */
    private View mAdView;
    /**
     * Holds only devices that offer an AVTransport service and backs both renderer dialogs; after
     * onCreate, entries are changed only on the UI thread.
     */
    protected ArrayAdapter<DeviceDisplay> listDevice;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; onStop and onDestroy
     * check it before use.
     */
    protected AndroidUpnpService upnpService;

    //=====分享vars=====
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(final SHARE_MEDIA platform) {
            Toast.makeText(BaseActivity.this, getString(R.string.message_share_success), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(final SHARE_MEDIA platform, final Throwable t) {
            // String concatenation turns a null throwable message into the text "null" rather than
            // failing.
            Toast.makeText(BaseActivity.this, getString(R.string.message_share_failed) + t.getMessage(), Toast
                    .LENGTH_LONG).show();
        }

        // Start and cancel events are ignored, so cancelling a share shows no message.
        @Override
        public void onStart(final SHARE_MEDIA platform) {
        }

        @Override
        public void onCancel(final SHARE_MEDIA platform) {
        }
    };

    /**
     * 设备监听器
     */
    private BrowseRegistryListener registryListener = new BrowseRegistryListener();

    /**
     * 选择的渲染设备
     */
    protected Device mSelectRender;
    /**
     * 内置 HTTP 服务连接
     */
    protected ContentHttpServerConnection contentHttpServerConnection;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, so the toolbar view can be found.
        this.setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.setupToolbar();
    }

    /**
     * When the layout has no R.id.toolbar, returns without setting an action bar; once cached, the
     * toolbar is not looked up again.
     */
    protected void setupToolbar() {
        if (toolbar == null) {
            if (findViewById(R.id.toolbar) == null) {
                return;
            }
            toolbar = findViewById(R.id.toolbar);
        }
        setSupportActionBar(toolbar);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // listDevice is created here, before any UPnP service connection can clear or fill it.
        super.onCreate(savedInstanceState);
        // 注册app启动统计
        PushAgent.getInstance(this).onAppStart();

        /**
         * 投屏设备列表适配器
         */
        listDevice = new ArrayAdapter<DeviceDisplay>(this,
                android.R.layout.simple_list_item_1);
    }

    protected void addAdView() {
        // Needs a layout that contains R.id.adLayout, so call it after setContentView.
        this.mAdView = ADHelper.showAdView(this, R.id.adLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sends Stop to the AVTransport service of the last selected renderer before the activity
     * stops; both result callbacks are empty, so a failed Stop goes unreported.
     */
    @Override
    public void onStop() {
        // Stop rendering on TV
        if (mSelectRender != null && upnpService != null) {
            Service service = mSelectRender.findService(new UDAServiceType("AVTransport"));
            ActionCallback callback = new Stop(service) {
                @Override
                public void success(ActionInvocation invocation) {

                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

                }
            };
            // Only submits the action; onStop continues without waiting for the renderer's answer.
            upnpService.getControlPoint().execute(callback);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recursive call also resumes requests started by child fragments; onPause pauses the
        // same set.
        Glide.with(this).resumeRequestsRecursive();
        MobclickAgent.onResume(this);  // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequestsRecursive();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ADHelper.destroyAdView(this.mAdView);

        UMShareAPI.get(this).release();

        // Skipped when upnpService is null, both before any connection and after
        // onServiceDisconnected has cleared it.
        if (upnpService != null) {
            // The listener is removed first, so no registry callback posts updates to listDevice
            // after the bindings are gone.
            upnpService.getRegistry().removeListener(registryListener);
            unbindService(serviceConnection);
            // Unbinding does not call onServiceDisconnected, so the HTTP server's handler and
            // binding, made on the application context, are released here.
            if (contentHttpServerConnection != null) {
                contentHttpServerConnection.prepareUnbind();
                getApplicationContext().unbindService(contentHttpServerConnection);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The layout id doubles as the dialog id; managed dialogs are created once per id, while
        // onPrepareDialog refreshes the contents on every show.
        if (id == R.layout.exif_dialog) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.exif_dialog);
            dialog.setTitle(R.string.exif_dialog_title);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == R.layout.exif_dialog) {
            String filePath = getSelectFilePath();
            // Returns before calling super, so the dialog keeps its earlier title and text (empty
            // on first show).
            if (filePath == null)
                return;
            setTitle(dialog, filePath);
            TextView text = dialog.findViewById(R.id.exif_textview);
            // Reads the EXIF data of the file path the subclass reports and places it in the
            // dialog's text view.
            text.setText(ExifRetriver.Builder.getRetriver().retriveExif(this, filePath));
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * 返回当前选中文件的路径，子类覆盖
     */
    protected String getSelectFilePath() {
        // With this default, the EXIF dialog is never filled; subclasses return the path of the
        // shown file.
        return null;
    }

    public void showExifDialog() {
        // Uses the layout id as the dialog id, which matches the check in onCreateDialog and
        // onPrepareDialog.
        showDialog(R.layout.exif_dialog);
    }

    private void setTitle(Dialog dialog, String sourceTitle) {
        // Keeps only the text after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg", "a.jpg"
        // stays as is, and a path ending in "/" gives an empty title.
        int i = sourceTitle.lastIndexOf("/");
        String resultTitle;
        if (-1 != i) {
            resultTitle = sourceTitle.substring(i + 1);
        } else {
            resultTitle = sourceTitle;
        }
        dialog.setTitle(resultTitle);
    }

    /**
     * finish() does not end the calling method, so a caller keeps running after this returns even
     * when storage is missing.
     */
    public void checkSDCard() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            // The toast uses the application context, so it stays on screen after the activity
            // finishes.
            Toast toast = Toast.makeText(this.getApplicationContext(), this.getString(R.string.sdcarderror), Toast
                    .LENGTH_LONG);
            toast.setText(this.getResources().getString(R
                    .string.sdcarderror));
            toast.show();
            finish();
        }
    }

    protected void shareImage(final String fileName, final Bitmap bmp) {
        // fileName is passed as the image source; a bitmap, when given, becomes only the
        // thumbnail.
        UMImage image = new UMImage(this, fileName);
        if (bmp != null) {
            UMImage thumb = new UMImage(this, bmp);
            image.setThumb(thumb);
        }

        // Opens a panel limited to the five listed platforms, with shareListener reporting success
        // or failure.
        new ShareAction(this).withMedia(image).withText(this.getString(R.string.message_share_title))
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.WEIXIN
                        , SHARE_MEDIA.QQ
                        , SHARE_MEDIA.SINA
                        , SHARE_MEDIA.QZONE)
                .setCallback(shareListener).open();
    }

    protected void shareUrl(String title, String url) {
        // Only this overload sets the permission flag before sharing.
        Tencent.setIsPermissionGranted(true);
        UMWeb umWeb = new UMWeb(url);
        // The app name becomes the card title and the given title becomes its description, under
        // the app icon as thumbnail.
        umWeb.setTitle(getString(R.string.app_name));
        UMImage thumb = new UMImage(this, R.drawable.app_icon);
        umWeb.setThumb(thumb);
        umWeb.setDescription(title);
        new ShareAction(this).withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.WEIXIN
                        , SHARE_MEDIA.QQ
                        , SHARE_MEDIA.SINA
                        , SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Each field is set only when non-empty, so an empty thumbUrl leaves the card without a
     * thumbnail.
     */
    protected void shareUrl(String title, String description, String thumbUrl, String url) {
        UMWeb umWeb = new UMWeb(url);
        if (!TextUtils.isEmpty(title)) {
            umWeb.setTitle(title);
        }
        if (!TextUtils.isEmpty(description)) {
            umWeb.setDescription(description);
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            UMImage thumb = new UMImage(this, thumbUrl);
            umWeb.setThumb(thumb);
        }

        new ShareAction(this).withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.WEIXIN
                        , SHARE_MEDIA.QQ
                        , SHARE_MEDIA.SINA
                        , SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .open();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the share API so that share flows which went through another
        // activity can report back to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // ==========投屏相关方法============
    protected static class DeviceDisplay {

        Device device;

        public DeviceDisplay(Device device) {
            this.device = device;
        }

        public Device getDevice() {
            return device;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            DeviceDisplay that = (DeviceDisplay) o;
            // Equality and hash follow the wrapped device, so a fresh wrapper for the same device
            // finds the existing entry in listDevice; getPosition and remove in
            // BrowseRegistryListener depend on this.
            return device.equals(that.device);
        }

        @Override
        public int hashCode() {
            return device.hashCode();
        }

        @Override
        public String toString() {
            // A trailing " *" marks a device whose description is not fully loaded yet, for
            // example "Living Room TV *".
            return device.isFullyHydrated() ? device.getDisplayString() : device.getDisplayString() + " *";
        }
    }

    /**
     * 发播放命令
     */
    protected void doPushPhotoToTV(final Service avtService, URL uri, final ProgressBar spinner) {

        // Sets the media URI first and sends Play only from its success callback; every outcome
        // hides the spinner through runOnUiThread, because the callbacks may arrive off the UI
        // thread.
        ActionCallback setAVTransportURIAction =
                new SetAVTransportURI(avtService, uri.toString()) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        ActionCallback playAction =
                                new Play(avtService) {
                                    @Override
                                    public void success(ActionInvocation invocation) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                spinner.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    @Override
                                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                spinner.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                };

                        // Queued only after the renderer accepted the URI, so Play never runs
                        // before the media is set.
                        upnpService.getControlPoint().execute(playAction);
                    }

                    @Override
                    public void failure(ActionInvocation invocation,
                                        UpnpResponse operation,
                                        String defaultMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spinner.setVisibility(View.GONE);
                            }
                        });
                    }
                };

        // Starts the chain; upnpService must already be connected, or this line throws.
        upnpService.getControlPoint().execute(setAVTransportURIAction);
    }


    protected void showSelectRenderDialog(final long mediaId) {
        // With no renderers known, only a toast is shown and mSelectRender is left as it was.
        if (listDevice == null || listDevice.isEmpty()) {
            Toast.makeText(this, R.string.msg_no_connected_tv,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //默认第一个设备
        mSelectRender = listDevice.getItem(0).getDevice();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The list is backed by the live adapter, so renderers found while the dialog is open
        // appear in it; the first row starts checked, to match the default above.
        final AlertDialog renderDialog = builder.setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.dialog_title_project).setSingleChoiceItems(listDevice,
                        0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the push starts, and the tapped
                                // row replaces the default renderer.
                                dialog.dismiss();
                                mSelectRender = listDevice.getItem(which).getDevice();
                                pushMediaToTv(mSelectRender, mediaId);
                            }
                        }).create();
        renderDialog.show();
    }


    /**
     * Hook for subclasses to cast media by store id; this default does nothing, so tapping a
     * renderer has no effect.
     */
    protected void pushMediaToTv(Device mSelectRender, long mediaId) {
    }

    /**
     * 选取要投屏的设备
     */
    protected void showSelectRenderDialog(final String url) {
        // Unlike the id overload, this one has no null check and relies on listDevice having been
        // created in onCreate.
        if (listDevice.isEmpty()) {
            Toast.makeText(this, R.string.msg_no_connected_tv,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //默认第一个设备
        mSelectRender = listDevice.getItem(0).getDevice();
        AlertDialog renderDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.dialog_title_project)
                .setSingleChoiceItems(listDevice, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mSelectRender = listDevice.getItem(which).getDevice();
                        // Passes the URL on to the subclass hook, which this class leaves empty.
                        pushMediaToTv(mSelectRender, url);
                    }
                }).create();
        renderDialog.show();
    }


    protected void pushMediaToTv(Device mSelectRender, String url) {
    }

    /**
     * 设备监听器
     */
    protected class BrowseRegistryListener extends DefaultRegistryListener {

        /**
         * Adds the device as soon as discovery starts, while it may still be shown with " *";
         * remoteDeviceAdded later replaces the entry in place.
         */
        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry,
                                                 RemoteDevice device) {
            deviceAdded(device);
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry,
                                                final RemoteDevice device,
                                                final Exception ex) {
            // A failed discovery removes any entry added when discovery started.
            deviceRemoved(device);
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            deviceAdded(device);
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            deviceRemoved(device);
        }

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
            deviceAdded(device);
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
            deviceRemoved(device);
        }

        /**
         * Called from registry threads and from onServiceConnected; devices without AVTransport
         * are dropped before anything is posted to the UI thread.
         */
        public void deviceAdded(final Device device) {
            Service avTransport = device.findService(new UDAServiceType("AVTransport"));
            if (avTransport == null)
                return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceDisplay d = new DeviceDisplay(device);
                    // A device already listed at position 2 is removed and inserted again at 2, so
                    // its display text refreshes (for example, the " *" goes away) without moving
                    // it.
                    int position = listDevice.getPosition(d);
                    if (position >= 0) {
                        // Device already in the list, re-set new value at same position
                        listDevice.remove(d);
                        listDevice.insert(d, position);
                    } else {
                        listDevice.add(d);
                    }
                }
            });
        }

        public void deviceRemoved(final Device device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removal matches by the wrapped device, so a new wrapper is enough; removing
                    // an absent device changes nothing.
                    listDevice.remove(new DeviceDisplay(device));
                }
            });
        }
    }

    /**
     * UPnP 服务连接
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {

        // Binds the HTTP content server, then clears the list, adds every device the registry
        // already knows, and only then registers the listener and starts a search. Devices
        // reported both ways are not duplicated, because deviceAdded replaces an existing entry.
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                upnpService = (AndroidUpnpService) service;
                contentHttpServerConnection =
                        new ContentHttpServerConnection(
                                getApplicationContext(),
                                new AndroidLocalInetAddressResolver((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE))
                        );
                // Bound on the application context, so it must also be unbound there, as onDestroy
                // and onServiceDisconnected do.
                getApplicationContext().bindService(
                        new Intent(BaseActivity.this, HttpServerServiceImpl.class),
                        contentHttpServerConnection,
                        Context.BIND_AUTO_CREATE
                );

                // Get ready for future device advertisements
                listDevice.clear();
                // Now add all devices to the list we already know about
                for (final Device device : upnpService.getRegistry().getDevices()) {
                    registryListener.deviceAdded(device);
                }

                // Search asynchronously for all devices, they will respond soon
                upnpService.getRegistry().addListener(registryListener);
                // Answers to the search arrive later through registryListener, not here.
                upnpService.getControlPoint().search();
            } catch (Exception ex) {
            }

        }

        // Clearing upnpService makes onStop and onDestroy skip their UPnP work; the content
        // handler is removed before its binding is released.
        public void onServiceDisconnected(ComponentName className) {
            upnpService.getRegistry().removeListener(registryListener);
            upnpService = null;
            contentHttpServerConnection.prepareUnbind();
            getApplicationContext().unbindService(contentHttpServerConnection);
        }
    };

    /**
     * 内部服务使用
     */
    class ContentHttpServerConnection implements ServiceConnection {
        /**
         * Serves media-store items over the local HTTP server and converts between item ids and
         * the URLs given to renderers.
         */
        final protected MediaStoreContent content;
        /**
         * Null until the server binds; URLs can only be built while it is set, because getURL
         * reads its port.
         */
        protected HttpServerService httpServerService;

        ContentHttpServerConnection(Context context, final LocalInetAddressResolver localAddressResolver) {
            content = new MediaStoreContent(context, new URLBuilder() {
                @Override
                public String getURL(DIDLObject object) {
                    // Joins the local address, the server port and the item id; with port 8080 and
                    // id 42 the URL ends in ":8080/42".
                    return URIUtil.createAbsoluteURL(
                            localAddressResolver.getLocalInetAddress(),
                            getHttpServerService().getLocalPort(),
                            URI.create("/" + object.getId())
                    ).toString();
                }

                @Override
                public String getObjectId(String url) {
                    // Takes the text after the last slash, so ".../42" gives "42"; a URL with no
                    // slash is returned whole.
                    return url.substring(url.lastIndexOf("/") + 1);
                }

                @Override
                public TYPE getType(String url) {
                    // Any URL containing "video" anywhere is treated as video; every other URL
                    // counts as an image.
                    return url.contains("video") ? TYPE.VIDEO : TYPE.IMAGE;
                }

            });
        }

        public MediaStoreContent getContent() {
            return content;
        }

        public HttpServerService getHttpServerService() {
            return httpServerService;
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            httpServerService = (HttpServerService) iBinder;
            // Registers the content under "*" so that this handler receives requests for any path.
            httpServerService.addHandler("*", content);
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // Only drops the reference; the handler is not registered again until the next
            // connection.
            httpServerService = null;
        }

        /**
         * Call before unbinding so the "*" handler is removed while the service is still
         * reachable; does nothing if the server never bound.
         */
        public void prepareUnbind() {
            if (httpServerService != null)
                httpServerService.removeHandler("*");
        }
    }

}
