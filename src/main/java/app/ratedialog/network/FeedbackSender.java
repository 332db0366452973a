package app.ratedialog.network;

import com.lannorix.util.HttpFetcher;

import java.io.IOException;

/**
 * Sends the feedback as an HTTP GET of baseUrl + query (the query starts with "?" and is already
 * encoded) and returns the response body.
 */
public class FeedbackSender {

	public String submit(String baseUrl, String query) throws IOException {
		return new HttpFetcher().fetch(baseUrl + query);
	}
}
