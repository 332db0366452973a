/*
 * Sends a search string to the Google Places autocomplete web service and returns the description
 * of each prediction in response order. The whole response body is read into a buffer first and
 * then parsed as JSON, and URL or network errors return an empty list.
 */
package com.lannorix.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesApiClient {

	public static ArrayList<String> searchPlaces(String searchString) {
		HttpURLConnection connection = null;

		StringBuilder jsonResults = new StringBuilder();
		try {
			StringBuilder sb = new StringBuilder(
					"https://maps.googleapis.com/maps/api/place/autocomplete/json?sensor=false&key=" + "YOUR_API_KEY");
			// The input is URL-encoded as UTF-8, and a null search string makes encode throw
			// NullPointerException, which this method does not catch.
			sb.append("&input=" + URLEncoder.encode(searchString, "utf8"));
			URL url = new URL(sb.toString());
			connection = (HttpURLConnection) url.openConnection();

			InputStreamReader in = new InputStreamReader(connection.getInputStream());
			char[] buff = new char[1024];
			int read;
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e("LannoRix", "Error processing Places API URL", e);
			return new ArrayList<String>();
		} catch (IOException e) {
			Log.e("LannoRix", "Error connecting to Places API", e);
			return new ArrayList<String>();
		} finally {
			// Runs on both normal and early-return paths, so the connection is released even when
			// reading fails.
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		ArrayList<String> resultList = new ArrayList<String>();
		try {
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
			// A response without a predictions array returns an empty list. If an item lacks
			// description, the items added before it are still returned.
			resultList = new ArrayList<String>(predsJsonArray.length());
			for (int i = 0; i < predsJsonArray.length(); i++) {
				resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
			}
		} catch (JSONException e) {
			Log.e("LannoRix", "Cannot process JSON results", e);
		}
		return resultList;
	}
	
}
