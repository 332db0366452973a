package app.ratedialog.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Sends the feedback as an HTTP GET of baseUrl + query (the query starts with "?" and is already
 * encoded) and returns the response body.
 */
public class FeedbackSender {

	public String submit(String baseUrl, String query) throws IOException {
		InputStream in = new URL(baseUrl + query).openStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
