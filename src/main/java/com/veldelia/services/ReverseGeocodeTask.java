/*
 * Reverse-geocodes a coordinate pair off the main thread by calling the Google Geocoding web
 * service. It then extracts the first result's formatted address and country code into a
 * LocationInfo for the callback. doInBackground returns the parsed JSON, or null on any failure,
 * and onPostExecute hands it to parseGeocodeResponse. The callback fires only when a country
 * component is found, so errors and results without a country produce no call.
 */
package com.veldelia.services;

import android.location.Address;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.veldelia.models.LocationInfo;
import com.veldelia.callbacks.ModelCallback;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeocodeTask extends AsyncTask<Void, Void, JSONObject> {
  private double latitude, longitude;
  private ModelCallback callback;

  public ReverseGeocodeTask(double latitude, double longitude, ModelCallback callback) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.callback = callback;
  }

  @Override
  protected JSONObject doInBackground(Void... params) {
    JSONObject jsonObject = null;

    // Locale.ENGLISH keeps '.' as the decimal separator, and %f prints six decimals. For example,
    // 48.8566, 2.3522 becomes latlng=48.856600,2.352200.
    String geocodeUrl = String.format(Locale.ENGLISH,"https://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language=en", latitude, longitude);
    HttpURLConnection urlConnection = null;
    try {
      URL url = new URL(geocodeUrl);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setRequestMethod("GET");
      urlConnection.setDoOutput(false);
      // 5000 ms each for connect and read. A timeout throws, and the task then yields null.
      urlConnection.setConnectTimeout(5000);
      urlConnection.setReadTimeout(5000);

      urlConnection.connect();

      Reader is = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");

      StringBuilder data = new StringBuilder();
      int ch = -1;
      // The response is read as UTF-8 text, one char at a time.
      while ((ch = is.read()) != -1) {
        data.append((char) ch);
      }

      jsonObject = new JSONObject(data.toString());
    } catch (Exception e) {
      // Any network, I/O or JSON error is logged and turned into a null result.
      e.printStackTrace();
      jsonObject = null;
    } finally {
      // Closes the response stream as well
      if (urlConnection != null) urlConnection.disconnect();
    }
    return jsonObject;
  }

  @Override
  protected void onPostExecute(JSONObject jsonObject) {
    parseGeocodeResponse(jsonObject);
  }

  /**
   * A null jsonObject throws inside the try and is caught, leaving locationInfo null.
   */
  protected void parseGeocodeResponse(JSONObject jsonObject) {
    super.onPostExecute(jsonObject);
    LocationInfo locationInfo = null;
    try {
      String status = jsonObject.getString("status");
      // Only status "OK", matched case-insensitively, is parsed. Any other status leaves
      // locationInfo null.
      if ("OK".equalsIgnoreCase(status)) {
        JSONArray results = jsonObject.getJSONArray("results");
        if (results.length() > 0) {
          // Only the first result is examined, even when several are returned.
          JSONObject jsonObjectResult = results.getJSONObject(0);
          JSONArray address_components = jsonObjectResult.optJSONArray("address_components");
          String formatted_address = jsonObjectResult.getString("formatted_address");
          // The labelled break leaves both loops at the first component typed "country". For
          // example, {types:[country, political], short_name:FR} yields country code FR.
          principal:
          for (int i = 0; i < address_components.length(); i++) {
            JSONObject jsoncomponent = address_components.optJSONObject(i);
            JSONArray types = jsoncomponent.optJSONArray("types");
            for (int j = 0; j < types.length(); j++) {
              String type = types.optString(j);
              if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("country")) {
                String countryCode = jsoncomponent.optString("short_name");
                Address address = new Address(Locale.ENGLISH);
                address.setAddressLine(0, formatted_address);
                address.setCountryCode(countryCode);
                locationInfo = new LocationInfo(address, formatted_address);
                break principal;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Both checks must pass, so a missing callback or an address with no country component ends
    // the task silently.
    if (callback != null && locationInfo != null)
      callback.onModel(locationInfo);
  }
}
