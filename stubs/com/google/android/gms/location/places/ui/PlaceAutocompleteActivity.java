// Stand-in for Google Play services Places: com.google.android.gms.location.places.ui.PlaceAutocompleteActivity.
// A small picker: the user types a place and picks it; Back cancels.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlaceAutocompleteActivity extends Activity {
    static final String EXTRA_ADDRESS = "place_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        final EditText place = new EditText(this);
        place.setHint("Search");
        place.setSingleLine(true);
        layout.addView(place);
        Button select = new Button(this);
        select.setText("Select");
        layout.addView(select);
        setContentView(layout);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = place.getText().toString().trim();
                if (!TextUtils.isEmpty(address)) {
                    // Only the typed text comes back, under this extra, unlike Play services,
                    // whose result gives a full place with its id, name and coordinates.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, address));
                    finish();
                }
            }
        });
    }
}
