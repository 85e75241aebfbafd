/*
 * Stand-in for Teleal's HTTP server service (org.teleal.android.httpserver), which no registry
 * serves. It hands on to httpcore's small server: while the service lives, a server on a free port
 * routes each request to the handler registered for its path pattern.
 */
package org.teleal.android.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpServerServiceImpl extends Service {
    private final UriHttpRequestHandlerMapper mHandlers = new UriHttpRequestHandlerMapper();
    private HttpServer mServer;

    public class LocalBinder extends Binder implements HttpServerService {
        @Override
        public int getLocalPort() {
            return mServer.getLocalPort();
        }

        @Override
        public void addHandler(String pattern, HttpRequestHandler handler) {
            mHandlers.register(pattern, handler);
        }

        @Override
        public void removeHandler(String pattern) {
            mHandlers.unregister(pattern);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mServer = ServerBootstrap.bootstrap().setListenerPort(0).setHandlerMapper(mHandlers).create();
        try {
            mServer.start();
        } catch (IOException e) {
            throw new IllegalStateException("The HTTP server could not start", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        mServer.shutdown(1, TimeUnit.SECONDS);
        super.onDestroy();
    }
}
