/*
 * Sends an HTTP GET and reads the whole response body as UTF-8 text. The connection is
 * disconnected in every outcome.
 */
package com.lannorix.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    public HttpFetcher() {
    }

    // HTTP GET of url; returns the response body
    public String fetch(String url) throws IOException {
        HttpURLConnection connection = null;
        StringBuilder body = new StringBuilder();
        try {
            // When the URL is malformed or opening fails, connection stays null, and the finally
            // block checks for that before disconnecting.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // On an error status getInputStream throws, and the IOException reaches the caller
            // without a body.
            InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
            char[] buff = new char[1024];
            int read;
            while ((read = in.read(buff)) != -1) {
                body.append(buff, 0, read);
            }
            in.close();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return body.toString();
    }
}
