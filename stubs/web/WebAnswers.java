// Part of the web stand-in (see WebStandIn): computes each answer from the request and the data
// files states.json, places.json, addresses.json and apps.json (class-path resources beside it).
package web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WebAnswers {

    private static final String JSON = "application/json; charset=UTF-8";
    private static final String TEXT = "text/plain; charset=UTF-8";

    private static JSONArray states, places, addresses, apps;

    private WebAnswers() {
    }

    /**
     * Geocoding and Place Autocomplete requests are answered without any check of the key
     * parameter, where the real services refuse a request that has no valid key.
     */
    static WebStandIn.Response answer(String method, URL url, String body) {
        try {
            String host = url.getHost().toLowerCase(Locale.ROOT);
            String path = url.getPath();
            Map<String, String> query = params(url.getQuery());
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                    || lower.endsWith(".gif") || lower.endsWith(".webp")) {
                return image(url.toString());
            }
            if (host.equals("maps.googleapis.com")) {
                if (path.equals("/maps/api/geocode/json")) {
                    return json(geocode(query));
                }
                if (path.equals("/maps/api/place/autocomplete/json")) {
                    return json(autocomplete(query));
                }
            } else if (host.endsWith(".example")) {
                String[] parts = path.split("/");
                // /api/states/<app>
                if (parts.length == 4 && parts[1].equals("api") && parts[2].equals("states")) {
                    return json(data("states.json"));
                }
                // /api/locationfeed/<app>/<stateId>/<from>/<limit>
                if (parts.length == 7 && parts[1].equals("api") && parts[2].equals("locationfeed")) {
                    return json(feed(Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), Integer.parseInt(parts[6])));
                }
                if (path.equals("/api/ourapps")) {
                    return json(data("apps.json"));
                }
                if (path.equals("/SubmitFeedback.php")) {
                    String feedback = query.get("feedback");
                    return WebStandIn.Response.text(200, TEXT, feedback != null && feedback.length() > 0 ? "1" : "0");
                }
                if (path.equals("/register.php")) {
                    if (!"POST".equals(method)) {
                        return WebStandIn.Response.text(405, TEXT, "POST only");
                    }
                    return WebStandIn.Response.text(200, TEXT, "1");
                }
            }
        } catch (NumberFormatException e) {
            return WebStandIn.Response.text(400, TEXT, "Bad Request");
        } catch (JSONException e) {
            throw new IllegalStateException("web stand-in data: " + e, e);
        }
        return WebStandIn.Response.text(404, TEXT, "Not Found");
    }

    private static WebStandIn.Response json(Object value) {
        return WebStandIn.Response.text(200, JSON, value.toString());
    }

    // ---- tourist places ----

    private static JSONArray feed(int stateId, int from, int limit) throws JSONException {
        JSONArray all = data("places.json");
        JSONArray out = new JSONArray();
        int index = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject place = all.getJSONObject(i);
            if (place.getInt("state_id") != stateId) {
                continue;
            }
            if (index >= from && out.length() < limit) {
                JSONObject item = new JSONObject(place.toString());
                item.remove("state_id");
                out.put(item);
            }
            index++;
        }
        return out;
    }

    // ---- geocoding ----

    private static JSONObject geocode(Map<String, String> query) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        String latlng = query.get("latlng");
        String address = query.get("address");
        JSONObject answer = new JSONObject();
        if (latlng != null) {
            String[] ll = latlng.split(",");
            double lat, lng;
            try {
                lat = Double.parseDouble(ll[0].trim());
                lng = Double.parseDouble(ll[1].trim());
            } catch (RuntimeException e) {
                return answer.put("results", new JSONArray()).put("status", "INVALID_REQUEST");
            }
            // Reverse geocoding returns the five entries of addresses.json nearest the point,
            // however far away they lie, where the real service returns addresses at that point or
            // ZERO_RESULTS when it has none.
            found = nearest(lat, lng, 5);
        } else if (address != null && address.trim().length() > 0) {
            String words0 = normalize(address).trim();
            String[] words = words0.split(" +");
            JSONArray all = data("addresses.json");
            // Address search keeps at most ten entries, in file order, whose text contains every
            // query word as a substring, so a misspelt word finds nothing here, unlike the real
            // service.
            for (int i = 0; i < all.length() && found.size() < 10 && words0.length() > 0; i++) {
                JSONObject a = all.getJSONObject(i);
                String text = " " + normalize(formatted(a) + " " + a.optString("district")) + " ";
                boolean match = true;
                for (String w : words) {
                    match &= text.contains(w);
                }
                if (match) {
                    found.add(a);
                }
            }
        } else {
            return answer.put("results", new JSONArray()).put("status", "INVALID_REQUEST");
        }
        JSONArray results = new JSONArray();
        for (JSONObject a : found) {
            results.put(geocodeResult(a));
        }
        return answer.put("results", results).put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    private static JSONObject geocodeResult(JSONObject a) throws JSONException {
        JSONArray components = new JSONArray();
        if (a.optString("name").length() > 0) {
            components.put(component(a.getString("name"), a.getString("name"), "point_of_interest", "establishment"));
        }
        if (a.optString("route").length() > 0) {
            components.put(component(a.getString("route"), a.getString("route"), "route"));
        }
        if (a.optString("sublocality").length() > 0) {
            components.put(component(a.getString("sublocality"), a.getString("sublocality"), "political", "sublocality", "sublocality_level_1"));
        }
        components.put(component(a.getString("locality"), a.getString("locality"), "locality", "political"));
        components.put(component(a.getString("district"), a.getString("district"), "administrative_area_level_2", "political"));
        components.put(component(a.getString("state"), a.getString("state_code"), "administrative_area_level_1", "political"));
        // The country component is always India with code IN, whatever the coordinates, where the
        // real service names the country the address is actually in.
        components.put(component("India", "IN", "country", "political"));
        components.put(component(a.getString("postal_code"), a.getString("postal_code"), "postal_code"));

        double lat = a.getDouble("lat"), lng = a.getDouble("lng");
        // Every result gets location_type GEOMETRIC_CENTER and a square viewport 0.0013 degrees
        // each way from the point, where the real service sets both per result.
        JSONObject geometry = new JSONObject()
                .put("location", latLng(lat, lng))
                .put("location_type", "GEOMETRIC_CENTER")
                .put("viewport", new JSONObject()
                        .put("northeast", latLng(lat + 0.0013, lng + 0.0013))
                        .put("southwest", latLng(lat - 0.0013, lng - 0.0013)));
        JSONArray types = a.optString("name").length() > 0
                ? new JSONArray().put("point_of_interest").put("establishment")
                : new JSONArray().put("political").put("sublocality").put("sublocality_level_1");
        return new JSONObject()
                .put("address_components", components)
                .put("formatted_address", formatted(a))
                .put("geometry", geometry)
                .put("place_id", placeId(a))
                .put("types", types);
    }

    private static JSONObject component(String longName, String shortName, String... types) throws JSONException {
        JSONArray t = new JSONArray();
        for (String type : types) {
            t.put(type);
        }
        return new JSONObject().put("long_name", longName).put("short_name", shortName).put("types", t);
    }

    private static JSONObject latLng(double lat, double lng) throws JSONException {
        return new JSONObject().put("lat", lat).put("lng", lng);
    }

    /**
     * Place IDs are made from the hash of the formatted address, so the real Places services do
     * not know them, and two entries with the same formatted address share one.
     */
    private static String placeId(JSONObject a) {
        return "StandIn" + Integer.toHexString(formatted(a).hashCode());
    }

    // "Red Fort, Netaji Subhash Marg, Chandni Chowk, New Delhi, Delhi 110006, India"
    static String formatted(JSONObject a) {
        List<String> parts = new ArrayList<String>();
        for (String key : new String[]{"name", "route", "sublocality", "locality"}) {
            String part = a.optString(key);
            if (part.length() > 0 && !parts.contains(part)) {
                parts.add(part);
            }
        }
        parts.add(a.optString("state") + " " + a.optString("postal_code"));
        parts.add("India");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() > 0 ? ", " : "").append(part);
        }
        return sb.toString();
    }

    private static String normalize(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{Nd}]+", " ");
    }

    private static List<JSONObject> nearest(final double lat, final double lng, int max) throws JSONException {
        JSONArray all = data("addresses.json");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
            }
        });
        return list.subList(0, Math.max(0, Math.min(max, list.size())));
    }

    private static double distance(double lat, double lng, JSONObject a) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(a.optDouble("lat"));
        double dp = p2 - p1, dl = Math.toRadians(a.optDouble("lng") - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * The nearest data-file entries are returned however far from the point they lie, each in
     * India with an en-IN locale, unlike addresses from the platform geocoder, which depend on
     * where the point is.
     */
    static List<android.location.Address> addressesNear(double lat, double lng, int max) {
        List<android.location.Address> out = new ArrayList<android.location.Address>();
        try {
            for (JSONObject a : nearest(lat, lng, max)) {
                android.location.Address address = new android.location.Address(new Locale("en", "IN"));
                String name = a.optString("name");
                address.setFeatureName(name.length() > 0 ? name : a.optString("sublocality"));
                address.setAddressLine(0, formatted(a));
                if (a.optString("route").length() > 0) {
                    address.setThoroughfare(a.optString("route"));
                }
                if (a.optString("sublocality").length() > 0) {
                    address.setSubLocality(a.optString("sublocality"));
                }
                address.setLocality(a.optString("locality"));
                address.setSubAdminArea(a.optString("district"));
                address.setAdminArea(a.optString("state"));
                address.setPostalCode(a.optString("postal_code"));
                address.setCountryName("India");
                address.setCountryCode("IN");
                address.setLatitude(a.getDouble("lat"));
                address.setLongitude(a.getDouble("lng"));
                out.add(address);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("web stand-in data: " + e, e);
        }
        return out;
    }

    // ---- place autocomplete ----

    private static JSONObject autocomplete(Map<String, String> query) throws JSONException {
        String input = query.get("input");
        JSONObject answer = new JSONObject();
        if (input == null) {
            return answer.put("predictions", new JSONArray()).put("status", "INVALID_REQUEST");
        }
        final String needle = input.trim().toLowerCase(Locale.ROOT);
        JSONArray all = data("addresses.json");
        List<JSONObject> matches = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length() && needle.length() > 0; i++) {
            JSONObject a = all.getJSONObject(i);
            if (formatted(a).toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(a);
            }
        }
        // names and addresses that start with the input come first
        Collections.sort(matches, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return rank(a, needle) - rank(b, needle);
            }
        });
        JSONArray predictions = new JSONArray();
        // At most five predictions, as with the real service, but each carries a single matched
        // substring at the first place the input occurs in the description, where the real service
        // can mark several.
        for (JSONObject a : matches.subList(0, Math.min(5, matches.size()))) {
            String description = formatted(a);
            int comma = description.indexOf(", ");
            JSONArray terms = new JSONArray();
            int offset = 0;
            for (String term : description.split(", ")) {
                terms.put(new JSONObject().put("offset", offset).put("value", term));
                offset += term.length() + 2;
            }
            predictions.put(new JSONObject()
                    .put("description", description)
                    .put("matched_substrings", new JSONArray().put(new JSONObject()
                            .put("length", needle.length())
                            .put("offset", description.toLowerCase(Locale.ROOT).indexOf(needle))))
                    .put("place_id", placeId(a))
                    .put("reference", placeId(a))
                    .put("structured_formatting", new JSONObject()
                            .put("main_text", description.substring(0, comma))
                            .put("secondary_text", description.substring(comma + 2)))
                    .put("terms", terms)
                    .put("types", a.optString("name").length() > 0
                            ? new JSONArray().put("point_of_interest").put("establishment")
                            : new JSONArray().put("sublocality").put("political").put("geocode")));
        }
        return answer.put("predictions", predictions).put("status", matches.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    private static int rank(JSONObject a, String needle) {
        String text = formatted(a).toLowerCase(Locale.ROOT);
        if (text.startsWith(needle)) {
            return 0;
        }
        return text.contains(" " + needle) ? 1 : 2;
    }

    // ---- images ----

    private static WebStandIn.Response image(String url) {
        int width = 64, height = 64;
        try {
            JSONArray all = data("places.json");
            for (int i = 0; i < all.length(); i++) {
                JSONArray images = all.getJSONObject(i).optJSONArray("images");
                for (int j = 0; images != null && j < images.length(); j++) {
                    JSONObject image = images.getJSONObject(j);
                    if (image.optString("url").equals(url)) {
                        width = Integer.parseInt(image.optString("width", "64"));
                        height = Integer.parseInt(image.optString("height", "64"));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("web stand-in data: " + e, e);
        }
        // Every image address gets a generated picture, sized by the matching images entry of
        // places.json or 64 by 64 otherwise, instead of the picture at that address, and the type
        // is image/png even for .jpg, .gif or .webp addresses.
        return new WebStandIn.Response(200, "image/png", PngImage.placeholder(width, height, url.hashCode()));
    }

    // ---- helpers ----

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> out = new HashMap<String, String>();
        if (rawQuery == null) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(key), decode(value));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static synchronized JSONArray data(String name) throws JSONException {
        JSONArray cached = "states.json".equals(name) ? states : "places.json".equals(name) ? places
                : "addresses.json".equals(name) ? addresses : apps;
        if (cached == null) {
            cached = new JSONArray(read(name));
            if ("states.json".equals(name)) {
                states = cached;
            } else if ("places.json".equals(name)) {
                places = cached;
            } else if ("addresses.json".equals(name)) {
                addresses = cached;
            } else {
                apps = cached;
            }
        }
        return cached;
    }

    private static String read(String name) {
        InputStream in = WebAnswers.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("web stand-in data file not on the class path: web/" + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("web stand-in data file web/" + name + ": " + e, e);
        }
    }
}
