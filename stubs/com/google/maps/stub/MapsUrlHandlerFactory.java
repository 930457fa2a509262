// Part of the local stand-in for Google's web API server at https://maps.googleapis.com/: the
// in-JVM routing. For http and https, URLs whose host is maps.googleapis.com open a plain HTTP
// connection to the local server (same path and query); every other URL opens as the JDK would.
package com.google.maps.stub;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

final class MapsUrlHandlerFactory implements URLStreamHandlerFactory {
    static final String HOST = "maps.googleapis.com";

    private final int port;
    /**
     * Made before the factory is set, so they carry the JDK's own handlers; a URL made against one
     * of them with the same protocol keeps that handler.
     */
    private final URL defaultHttp;
    private final URL defaultHttps;

    MapsUrlHandlerFactory(int port) throws MalformedURLException {
        this.port = port;
        this.defaultHttp = new URL("http://localhost/");
        this.defaultHttps = new URL("https://localhost/");
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if ("http".equalsIgnoreCase(protocol)) {
            return new Handler(defaultHttp, 80);
        }
        if ("https".equalsIgnoreCase(protocol)) {
            return new Handler(defaultHttps, 443);
        }
        // null: the JDK uses its own handler.
        return null;
    }

    private final class Handler extends URLStreamHandler {
        private final URL defaultContext;
        private final int defaultPort;

        Handler(URL defaultContext, int defaultPort) {
            this.defaultContext = defaultContext;
            this.defaultPort = defaultPort;
        }

        @Override
        protected int getDefaultPort() {
            return defaultPort;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (HOST.equalsIgnoreCase(url.getHost())) {
                return local(url).openConnection(Proxy.NO_PROXY);
            }
            return new URL(defaultContext, url.toExternalForm()).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            // For this host the proxy argument is dropped and an https URL is fetched as plain
            // http from the local server, whereas the JDK's own handlers go through the given
            // proxy and use TLS for https.
            if (HOST.equalsIgnoreCase(url.getHost())) {
                return local(url).openConnection(Proxy.NO_PROXY);
            }
            return new URL(defaultContext, url.toExternalForm()).openConnection(proxy);
        }

        private URL local(URL url) throws MalformedURLException {
            return new URL(defaultHttp, "http://127.0.0.1:" + port + url.getFile());
        }
    }
}
