// Stand-in for the web services the app fetches from (no such services are reachable here): the
// tourist-places API (its *.example hosts), Google's geocoding and place-autocomplete JSON web
// APIs, the feedback endpoint, the push-registration endpoint, the more-apps list and the place
// images. install() puts an http/https URLStreamHandlerFactory into this JVM, so the app's own
// URLs and HttpURLConnection code stay as written; each answer is computed from the request and
// the data files beside this class (states.json, places.json, addresses.json, apps.json).
package web;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WebStandIn {

    /** One request as the stand-in received it. */
    public static final class Request {
        public final String method;
        public final String url;
        public final String body;

        Request(String method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + url + (body.length() > 0 ? " " + body : "");
        }
    }

    /** Every request answered so far (GETs and POSTs, in order), for the tests to check. */
    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private static boolean installed;

    private WebStandIn() {
    }

    /** Where the JVM-wide handler finds the copy of this class that answers now. */
    private static final String OPENER = "web.WebStandIn.opener";

    /**
     * Answers http and https in this JVM from now on. Each Robolectric sandbox loads its own copy
     * of this class and the JVM keeps the first factory, so every call makes the calling copy the
     * one that answers (and records the requests).
     */
    public static synchronized void install() {
        System.getProperties().put(OPENER, new java.util.function.Function<URL, URLConnection>() {
            @Override
            public URLConnection apply(URL u) {
                return new Connection(u);
            }
        });
        if (installed) {
            return;
        }
        installed = true;
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    if ("http".equalsIgnoreCase(protocol)) {
                        return new Handler(80);
                    }
                    if ("https".equalsIgnoreCase(protocol)) {
                        return new Handler(443);
                    }
                    return null;
                }
            });
        } catch (Error alreadySet) {
            // the JVM takes one factory only: an earlier install (e.g. from another class loader)
        }
    }

    /** The known addresses nearest (lat, lng) first, at most max, as Android's Geocoder gives them. */
    public static List<android.location.Address> addressesNear(double lat, double lng, int max) {
        return WebAnswers.addressesNear(lat, lng, max);
    }

    static final class Handler extends URLStreamHandler {
        private final int port;

        Handler(int port) {
            this.port = port;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected URLConnection openConnection(URL u) {
            return ((java.util.function.Function<URL, URLConnection>) System.getProperties().get(OPENER)).apply(u);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) {
            return openConnection(u);
        }

        @Override
        protected int getDefaultPort() {
            return port;
        }

        // no DNS look-ups for URL.equals/hashCode
        @Override
        protected synchronized InetAddress getHostAddress(URL u) {
            return null;
        }

        @Override
        protected boolean hostsEqual(URL a, URL b) {
            return a.getHost() == null ? b.getHost() == null : a.getHost().equalsIgnoreCase(b.getHost());
        }

        @Override
        protected int hashCode(URL u) {
            return u.toExternalForm().hashCode();
        }
    }

    /** A response: status, content type and body. */
    static final class Response {
        final int code;
        final String contentType;
        final byte[] body;

        Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Response text(int code, String contentType, String body) {
            return new Response(code, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        String message() {
            switch (code) {
                case 200: return "OK";
                case 400: return "Bad Request";
                case 404: return "Not Found";
                case 405: return "Method Not Allowed";
                default: return "";
            }
        }
    }

    static final class Connection extends HttpURLConnection {
        private final ByteArrayOutputStream requestBody = new ByteArrayOutputStream();
        private Response response;

        Connection(URL u) {
            super(u);
        }

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public synchronized OutputStream getOutputStream() throws IOException {
            if (!doOutput) {
                throw new ProtocolException("cannot write to a URLConnection if doOutput=false - call setDoOutput(true)");
            }
            if (response != null) {
                throw new ProtocolException("Cannot write output after reading input.");
            }
            if ("GET".equals(method)) {
                method = "POST";
            }
            connect();
            return requestBody;
        }

        private synchronized Response response() {
            if (response == null) {
                connect();
                String body = new String(requestBody.toByteArray(), StandardCharsets.UTF_8);
                requests.add(new Request(method, url.toString(), body));
                response = WebAnswers.answer(method, url, body);
                responseCode = response.code;
                responseMessage = response.message();
            }
            return response;
        }

        @Override
        public int getResponseCode() {
            return response().code;
        }

        @Override
        public String getResponseMessage() {
            return response().message();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            Response r = response();
            if (r.code == 404) {
                throw new FileNotFoundException(url.toString());
            }
            if (r.code >= 400) {
                throw new IOException("Server returned HTTP response code: " + r.code + " for URL: " + url);
            }
            return new ByteArrayInputStream(r.body);
        }

        @Override
        public InputStream getErrorStream() {
            Response r = response;
            return r != null && r.code >= 400 ? new ByteArrayInputStream(r.body) : null;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            Response r = response();
            Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
            headers.put(null, Collections.singletonList("HTTP/1.1 " + r.code + " " + r.message()));
            headers.put("Content-Type", Collections.singletonList(r.contentType));
            headers.put("Content-Length", Collections.singletonList(String.valueOf(r.body.length)));
            return Collections.unmodifiableMap(headers);
        }

        @Override
        public String getHeaderField(String name) {
            for (Map.Entry<String, List<String>> e : getHeaderFields().entrySet()) {
                if (name == null ? e.getKey() == null : name.equalsIgnoreCase(e.getKey())) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String getHeaderFieldKey(int n) {
            List<String> keys = new ArrayList<String>(getHeaderFields().keySet());
            return n >= 0 && n < keys.size() ? keys.get(n) : null;
        }

        @Override
        public String getHeaderField(int n) {
            List<List<String>> values = new ArrayList<List<String>>(getHeaderFields().values());
            return n >= 0 && n < values.size() ? values.get(n).get(0) : null;
        }
    }
}
