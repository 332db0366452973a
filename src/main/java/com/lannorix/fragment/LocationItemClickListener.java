/*
 * Opens TouristLocationDetailActivity for the tapped row of the tourist-locations list. The row's
 * ContactRecord is fetched from the fragment's list view by position. Its fields are put into the
 * intent as string extras, and its three lists as list extras. The extra keys do not match the
 * getters: the phone number travels as CityName, the group name as Lattitude, the organization as
 * Longitude, and the phone, email and address lists as CityIMAGES, IMAGES_HEIGHT and IMAGES_WIDTH.
 */
package com.lannorix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lannorix.main.TouristLocationDetailActivity;

import java.util.ArrayList;

import app.location.model.ContactRecord;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final TouristLocationsListFragment fragment;

    LocationItemClickListener(final TouristLocationsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        ContactRecord contactRecord = (ContactRecord) fragment.listView.getItemAtPosition(position);
        // These three empty lists are replaced a few lines below by the record's own lists, so
        // only the record's lists reach the intent.
        ArrayList<String> phoneNumberList = new ArrayList<String>();
        ArrayList<String> emailList = new ArrayList<String>();
        ArrayList<String> addressList = new ArrayList<String>();

        phoneNumberList = contactRecord.getPhoneNumberList();
        emailList = contactRecord.getEmailList();
        addressList = contactRecord.getAddressList();
        Intent intent = new Intent(fragment.getActivity(), TouristLocationDetailActivity.class);
        // Concatenating with empty strings turns each value into a String extra; a null object
        // becomes the text "null", and a number becomes its decimal text.
        intent.putExtra("StateId", "" + contactRecord.getId() + "");
        intent.putExtra("Name", "" + contactRecord.getLookupKey() + "");
        intent.putExtra("CityName",
                "" + contactRecord.getPhoneNumber() + "");
        intent.putExtra("Lattitude",
                "" + contactRecord.getGroupName() + "");
        intent.putExtra("Longitude",
                "" + contactRecord.getOrganization() + "");

        // Status is passed without the string conversion, so this extra keeps whatever type
        // getStatus returns.
        intent.putExtra("CityDescription", contactRecord.getStatus());

        intent.putExtra("CityIMAGES", phoneNumberList);
        intent.putExtra("IMAGES_HEIGHT", emailList);
        intent.putExtra("IMAGES_WIDTH", addressList);


        fragment.startActivity(intent);
    }
}
