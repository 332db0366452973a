// Stand-in for com.appsupportlibrary.Fragments.MoreAppInfoFragment (the maker's "app support"
// library, not served): lists the apps that the address under RateDialogKeys.KEY_URL answers (a
// JSON array of {"name", "package", "description"}), leaving out this app (KEY_APP_NAME); tapping
// an app opens its page in the store named by KEY_STORE. Views are built in code.
package com.appsupportlibrary.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.ratedialog.config.RateDialogKeys;

public class MoreAppInfoFragment extends Fragment {

    final ArrayList<String> names = new ArrayList<String>();
    final ArrayList<String> packages = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    TextView statusView;
    String store = "GooglePlay";

    public MoreAppInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        store = args.getString(RateDialogKeys.KEY_STORE, "GooglePlay");

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(getActivity());
        statusView.setPadding(24, 24, 24, 24);
        statusView.setText("Loading...");
        root.addView(statusView);

        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStore(packages.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        String url = args.getString(RateDialogKeys.KEY_URL);
        if (url != null) {
            new AppsTask(args.getString(RateDialogKeys.KEY_APP_NAME, "")).execute(url);
        } else {
            statusView.setText("No apps found");
        }
        return root;
    }

    void openStore(String packageName) {
        String link = "Amazon".equalsIgnoreCase(store)
                ? "http://www.amazon.com/gp/mas/dl/android?p=" + packageName
                : "https://play.google.com/store/apps/details?id=" + packageName;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.d("MoreAppInfoFragment", e.toString());
        }
    }

    class AppsTask extends AsyncTask<String, Void, String> {

        final String ownName;

        AppsTask(String ownName) {
            this.ownName = ownName;
        }

        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
                return body.toString("UTF-8");
            } catch (Exception e) {
                Log.d("MoreAppInfoFragment", e.toString());
                return "";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            names.clear();
            packages.clear();
            try {
                JSONArray apps = new JSONArray(result);
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    String name = app.optString("name");
                    if (!name.equalsIgnoreCase(ownName)) {
                        names.add(name);
                        packages.add(app.optString("package"));
                    }
                }
            } catch (Exception e) {
                Log.d("MoreAppInfoFragment", e.toString());
            }
            statusView.setText(names.isEmpty() ? "No apps found" : "More apps");
            adapter.notifyDataSetChanged();
        }
    }
}
