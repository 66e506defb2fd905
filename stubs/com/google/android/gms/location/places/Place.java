// Stand-in for Google Play services Places: com.google.android.gms.location.places.Place (the
// place picked in PlaceAutocompleteActivity).
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getAddress();
}
