// Stand-in for Google Play services Places: com.google.android.gms.location.places.ui.PlaceAutocomplete.
// There is no Places service here: the intent opens PlaceAutocompleteActivity, where the user
// types the place, and getPlace returns what was typed.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {

    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;

    public static Place getPlace(Context context, Intent intent) {
        final String address = intent.getStringExtra(PlaceAutocompleteActivity.EXTRA_ADDRESS);
        return new Place() {
            @Override
            public CharSequence getAddress() {
                return address;
            }
        };
    }

    // Only for a RESULT_ERROR, which the picker never returns: a typed place cannot fail.
    public static Status getStatus(Context context, Intent intent) {
        return new Status(13);
    }

    public static class IntentBuilder {

        // The picker is the same in full-screen and overlay mode.
        public IntentBuilder(int mode) {
        }

        // A typed place has no bias.
        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }
}
