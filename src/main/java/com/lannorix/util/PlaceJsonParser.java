package com.lannorix.util;

import android.app.Activity;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.location.model.ContactRecord;
import app.location.model.OptionGroup;

/*
 * JSON of the tourist-places API (served by the web stand-in).
 *
 * States, GET .../api/states/99 : a JSON array ("[]" when there are none)
 *   [ {"id": 7, "name": "Delhi"}, ... ]
 *   -> OptionGroup: index = id, title = name
 *
 * Places, GET .../api/locationfeed/99/<stateId>/<offset>/<limit> : a JSON array
 *   [ {"id": 12, "name": "Red Fort", "city": "Delhi",
 *      "latitude": "28.6562", "longitude": "77.2410",        (text or number; "0" = unknown)
 *      "best_time": "October to March", "description": "<p>html</p>",
 *      "images": [ {"url": "https://...jpg", "height": "500", "width": "640"}, ... ] }, ... ]
 *   -> ContactRecord: id = id, lookupKey = name, phoneNumber = city, groupName = latitude,
 *      organization = longitude, name = best_time, status = description,
 *      phoneNumberList = images[].url, emailList = images[].height, addressList = images[].width
 *
 * Never throws: states give null when the body is not a JSON array, places give an empty list.
 */
public class PlaceJsonParser {

    public static ArrayList<OptionGroup> parseStates(String json, Activity activity) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<OptionGroup> states = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                OptionGroup state = new OptionGroup();
                state.setIndex(item.optInt("id"));
                state.setTitle(item.optString("name"));
                states.add(state);
            }
            return states;
        } catch (Exception e) {
            Log.d("PlaceJsonParser", e.toString());
            return null;
        }
    }

    public static ArrayList<OptionGroup> parseCategories(String json, Activity activity) {
        return parseStates(json, activity);
    }

    public static ArrayList<ContactRecord> parseLocations(String json, Activity activity) {
        ArrayList<ContactRecord> places = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ContactRecord place = new ContactRecord();
                place.setId(item.optInt("id"));
                place.setLookupKey(item.optString("name"));
                place.setPhoneNumber(item.optString("city"));
                place.setGroupName(item.optString("latitude", "0"));
                place.setOrganization(item.optString("longitude", "0"));
                place.setName(item.optString("best_time"));
                place.setStatus(item.optString("description"));
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> heights = new ArrayList<>();
                ArrayList<String> widths = new ArrayList<>();
                JSONArray images = item.optJSONArray("images");
                for (int j = 0; images != null && j < images.length(); j++) {
                    JSONObject image = images.getJSONObject(j);
                    urls.add(image.optString("url"));
                    heights.add(image.optString("height", "0"));
                    widths.add(image.optString("width", "0"));
                }
                place.setPhoneNumberList(urls);
                place.setEmailList(heights);
                place.setAddressList(widths);
                places.add(place);
            }
        } catch (Exception e) {
            Log.d("PlaceJsonParser", e.toString());
        }
        return places;
    }

    public static ArrayList<ContactRecord> parsePlaces(String json, Activity activity) {
        return parseLocations(json, activity);
    }
}
