/*
 * Detail screen for one tourist place. onCreate reads the name, coordinates, HTML description and
 * parallel image lists from the intent, then shows the cleaned description and a gallery whose
 * images are sized from their reported dimensions. The toolbar menu offers going back, a save
 * prompt, and Google Maps directions from Config.lastLocation to the place. onStart reports a
 * screen view through the shared Analytics tracker.
 */
package com.lannorix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.location.model.LocationRecord;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import java.util.ArrayList;

public class TouristLocationDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView descriptionView, titleView;
    LinearLayout galleryLayout;
    /**
     * cityName starts empty but is then overwritten with the intent value, which may be null.
     */
    String name, latitude, longitude, cityName = "";
    int screenWidth;
    /**
     * saveIds writes this list to preferences under the key ID; the field stays null until
     * something assigns it.
     */
    ArrayList<String> savedIds;
    ArrayList<LocationRecord> locations;


    /**
     * Wraps one image in a centred LinearLayout and has Picasso load the url into it, resized to
     * imageWidth by imageHeight. A non-positive width becomes 350; otherwise, a non-positive
     * height becomes 250. Any exception is printed and the container is returned as built so far,
     * or null if creating the layout itself failed.
     */
    View buildImageLayout(String url, Context context, int imageHeight, int imageWidth) {
        LinearLayout mainContainer = null;
        try {
            mainContainer = new LinearLayout(context);
            mainContainer.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(context);
            imageView.setPadding(5, 5, 5, 5);

            if (imageWidth <= 0) {
                imageWidth = 350;
            } else if (imageHeight <= 0) {
                imageHeight = 250;
            }

            // Picasso loads asynchronously, so the view is added while still empty and filled once
            // the image arrives.
            RequestCreator request = Picasso.with(context).load(url);
            request.resize(imageWidth, imageHeight);
            request.into(imageView);
            mainContainer.addView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainContainer;

    }


    /**
     * Yes runs TouristLocationClickListener and No only cancels; because the dialog is cancelable,
     * back also dismisses it.
     */
    public void showSaveDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.savelocation);
        builder.setMessage(getString(R.string.savelocation_msg) + "");
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new TouristLocationClickListener(this));
        builder.setNegativeButton(R.string.no, new SaveLocationCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }


    protected void saveIds() {
        AppUtils.saveStringList(this, "ID", savedIds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourist_locatoins_detail);
        // Copied once here; the gallery below reads Config.screenHeight directly.
        screenWidth = Config.screenWidth;
        toolbar = (Toolbar) findViewById(R.id.uTouristDetailToolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        titleView = (TextView) findViewById(R.id.uTextTitle);
        descriptionView = (TextView) findViewById(R.id.uTextDescription);
        galleryLayout = (LinearLayout) findViewById(R.id.mygallery);

        Intent intent = getIntent();

        intent.getStringExtra("StateId");
        cityName = intent.getStringExtra("CityName");
        name = intent.getStringExtra("Name");
        // The extra key is spelled Lattitude, so senders have to use exactly that key.
        latitude = intent.getStringExtra("Lattitude");
        longitude = intent.getStringExtra("Longitude");
        String description = intent.getStringExtra("CityDescription");


        // The three lists are parallel: entry i of IMAGES_HEIGHT and IMAGES_WIDTH describes image
        // i, so both have to be non-null and hold at least as many entries as CityIMAGES.
        ArrayList<String> cityImages = (ArrayList<String>) getIntent().getSerializableExtra("CityIMAGES");
        ArrayList<String> imagesHeight = (ArrayList<String>) getIntent().getSerializableExtra("IMAGES_HEIGHT");
        ArrayList<String> imagesWidth = (ArrayList<String>) getIntent().getSerializableExtra("IMAGES_WIDTH");

        getSupportActionBar().setTitle(name);



        // Turns escaped markup back into tags: &lt; and &gt; become brackets, div becomes p, runs
        // of whitespace shrink to one space, escaped non-breaking spaces are removed, and escaped
        // right quotes and apostrophes become '. For example, &lt;div&gt;Hi&lt;/div&gt; becomes
        // <p>Hi</p>. A null description throws here.
        description = description.replace("&lt;", "<").replace("&gt;", ">").replace("<div", "<p").replace("</div", "</p").replaceAll("\\s{2,}", " ").replace("<p> &amp;nbsp;</p>", "").replace("&amp;nbsp;", "").replace("&amp;rsquo;", "\'").replace("&amp;#39;", "\'").trim();


        // Html.fromHtml turns the cleaned markup into styled text for the view.
        descriptionView.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);
        titleView.setText(name);

        for (int i = 0; i < cityImages.size(); i++) {
            int h;
            int w;

            // A reported 0 for either side falls back to a 500 by 500 box.
            if (imagesHeight.get(i).equalsIgnoreCase("0") || imagesWidth.get(i).equalsIgnoreCase("0")) {
                galleryLayout.addView(buildImageLayout(cityImages.get(i), this, 500, 500));
            } else {
                // Keeps the source aspect ratio at half the screen height: 800 by 600 with
                // screenHeight 1200 gives a ratio of 1.333, h 600 and w 800. Non-numeric sizes
                // throw NumberFormatException.
                float aspectRatio = (float) Integer.parseInt(imagesWidth.get(i)) / Integer.parseInt(imagesHeight.get(i));
                h = Config.screenHeight / 2;
                w = (int) (aspectRatio * h);

                galleryLayout.addView(buildImageLayout(cityImages.get(i), this, h, w));
            }

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tourist_location_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // home is the toolbar up arrow enabled in onCreate, and it closes this screen.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.uAddLocationIcon) {
            showSaveDialog();
        } else if (id == R.id.uNavigationIcon) {
            // Without a known current location, the item is reported as not handled and no intent
            // is sent.
            if (Config.lastLocation == null) {
                return false;
            }
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + Config.lastLocation.getLatitude() + "," + Config.lastLocation.getLongitude() + "&daddr=" + latitude + "," + longitude));
            // setClassName sends the intent directly to the Maps app's activity; startActivity
            // throws ActivityNotFoundException if no such activity is installed.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }
        // Items handled above still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // A failure in the analytics call is printed and does not stop the screen from
            // starting.
            Tracker tracker = Analytics.getDefaultTracker(this);
            tracker.setScreenName("TouristLocationDetailFragment");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
