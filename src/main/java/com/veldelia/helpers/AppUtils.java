/*
 * Static helpers shared across screens: toasts, alert, snackbar and a single progress dialog;
 * date, age and pixel conversions; connectivity, location and version checks; file paths; image
 * loading; and logout. The only state is the static progressDialog, so showProgress and
 * hideProgress work as a pair, and a second showProgress replaces the first dialog rather than
 * stacking another. Logout runs through clearUserData, which resets preferences, signs out, stops
 * calls and clears SessionState before the splash screen starts as a fresh task. Network replies
 * feed checkAppVersion and showErrorBody, which reach the screen through the activity stored in
 * SessionState or through the application context.
 */
package com.veldelia.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.firebase.auth.FirebaseAuth;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.activities.SplashActivity;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.callbacks.BoolCallback;
import com.veldelia.callbacks.MessageCallback;
import com.veldelia.chatvideo.CallService;
import com.veldelia.chatvideo.ChatVideoClient;
import com.veldelia.models.LocationInfo;
import com.veldelia.view.CircleTransform;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class AppUtils {
    /**
     * The one dialog currently shown by showProgress, or null; it is static so hideProgress can
     * dismiss it without the caller holding a reference.
     */
    private static Dialog progressDialog;
    /**
     * createImageFile appends the current time in milliseconds to this prefix, so two calls in the
     * same millisecond produce the same path.
     */
    private static String imagePrefix = "IMG_";
    private static String videoPrefix = "VID_";

    /**
     * Shows a long toast; a null context or an empty message shows nothing at all.
     */
    public static void showToast(Context context, String msg) {


        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);


        // The toast's own view is restyled in place, where the platform toast layout holds a
        // TextView with the message id; where the system draws text toasts (no view) it shows plain.
        View view = toast.getView();
        if (view == null) {
            toast.show();
            return;
        }

        TextView text = (TextView) view.findViewById(android.R.id.message);

        // The message becomes white 14 sp text with small padding, on the toast_bg drawable set on
        // the toast view below.
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setPadding(10, 5, 10, 5);


        view.setBackgroundResource(R.drawable.toast_bg);
        view.setPadding(10, 5, 10, 5);
        toast.show();


    }

    /**
     * Goes through showToast, so the same null-context rule applies.
     */
    public static void showSomethingWentWrong(Context context) {
        showToast(context, "Something Went Wrong. Please try after some time");
    }

    /**
     * Builds and shows the dialog on the UI thread, so callers on any thread can use it; a null or
     * destroyed activity shows nothing. Buttons are added only when callback is non-null: positive
     * reports true, and negative (only with showNegative) reports false. With no callback the
     * dialog has no buttons, and it can then be closed only by cancelling, when cancelable allows
     * it.
     */
    public static void showAlertDialog(final Activity activity, final boolean showNegative, final boolean cancelable, final String title, final String message, final String positiveText, final String negativeText, final BoolCallback callback) {

        if (isActivityDestroyed(activity)) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder build = new AlertDialog.Builder(activity);

                // A null or empty title is skipped, so the dialog is shown without one.
                if (!TextUtils.isEmpty(title)) {
                    build.setTitle(title);
                }
                build.setMessage(message);
                build.setCancelable(cancelable);
                if (callback != null) {
                    build.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.onResult(true);
                        }
                    });
                    if (showNegative) {
                        build.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.onResult(false);
                            }
                        });
                    }

                }
                AlertDialog dialog = build.create();

                dialog.show();
            }
        });

    }

    /**
     * With a null view, the activity's focused view supplies the window token; if nothing has
     * focus, the keyboard is left as it is.
     */
    public static void hideKeyboard(Activity act, View view) {
        if (view == null) {
            view = act.getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Only builds the path inside getMediaDirectory; the file itself is not created here, and the
     * name carries no extension.
     */
    public static File createImageFile(Context context) {

        return new File(getMediaDirectory(context) + File.separator + imagePrefix + System.currentTimeMillis());

    }

    public static File getMediaDirectory(Context context) {


        // The app's external DCIM folder is tried first and the downloads folder second; both can
        // be null when external storage is unavailable, and then the app's own files folder is used.
        File direct = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);

        if (direct == null) {
            direct = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        if (direct == null) {
            direct = context.getFilesDir();
        }
        // Creates the folder and any missing parents, so callers can write into the returned
        // directory directly.
        if (direct != null && (!direct.exists()))
            direct.mkdirs();

        return direct;
    }

    /**
     * Clears user data first, then starts the splash screen with NEW_TASK and CLEAR_TASK, which
     * drops every activity in the back stack. Because of NEW_TASK, the application context can
     * start it too.
     */
    public static void logout(Context context, boolean showSessionExpired) {

        clearUserData(context);

        // A null context falls back to the application instance; the session-expired toast then
        // uses it as well.
        if (context == null)
            context = WhoWinkApp.getInstance();
        if (context != null) {
            Intent intent = new Intent(WhoWinkApp.getInstance(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);

            if (showSessionExpired)
                showToast(context, "Session Expired please Login again.");
        }
    }

    /**
     * Returns early when there is no application instance or no saved user, so a second call does
     * nothing. The context argument is not read; every step goes through the application instance.
     */
    public static void clearUserData(Context context) {
        Context whoWinkApp = WhoWinkApp.getInstance();
        if (whoWinkApp == null)
            return;

        AppPreferences pref = AppPreferences.getInstance(whoWinkApp);
        if (pref.getUserDetail() == null)
            return;
        // Preferences are reset before sign-out and the call and chat teardown, so the stored user
        // is already gone if a later step throws.
        resetPreferences(pref);

        if (FirebaseAuth.getInstance().getCurrentUser() != null)
            FirebaseAuth.getInstance().signOut();

        CallService.stop(whoWinkApp);
        ChatVideoClient.getInstance().disconnect();
        BubbleManager.getInstance().setBubbleEnabled(false);

        WhoWinkApp.getInstance().updateDeviceRegistration();

        //Clear notifications
        NotificationManager notificationManager = (NotificationManager) whoWinkApp.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancelAll();

        // Dropping the in-memory user last means the next getCurrentUser reloads it from the
        // preferences that were just cleared.
        SessionState.clearSession();

    }

    private static void resetPreferences(AppPreferences pref) {
        // only the unique id survives the reset
        String uniqueId = pref.getUniqueIdCountEvent();
        pref.clear();
        pref.setUniqueIdCountEvent(uniqueId);
    }

    /**
     * Any IOException subclass is reported as a connection problem; every other throwable, such as
     * a parse error, gets the generic message. A null context falls back to the application, and
     * if that is also null nothing is shown.
     */
    public static void handleApiFailure(Context context, Throwable t) {
        if (context == null)
            context = WhoWinkApp.getInstance();

        if (context == null)
            return;
        if (t instanceof IOException)
            showToast(context, "Slow or No internet connection. Some features may not work as expected");
        else
            showToast(context, "Something went wrong. Please try after some time");
    }

    /**
     * Returns 0 when the package lookup fails; checkAppVersion treats 0 as unknown and skips the
     * update prompt.
     */
    public static int getVersionCode(Context context) {
        int code = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }
        return code;

    }

    /**
     * A dialog already showing is dismissed and replaced, so at most one exists at a time. It is
     * not cancelable, so every showProgress needs a matching hideProgress to close it.
     */
    public static void showProgress(Activity act) {
        if (isActivityDestroyed(act)) return;

        if (progressDialog != null) {
            Log.e("Error", "Trying to show progress while already showing.");
            hideProgress();
        }

        progressDialog = new Dialog(act);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog_new);
        // The transparent window background leaves only the layout's own content visible.
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        ImageView imageview = (ImageView) progressDialog.findViewById(R.id.center_image);

        // Glide loads the logo drawable as an animated GIF into the layout's center image.
        com.bumptech.glide.Glide.with(act).asGif().load(R.drawable.wwmlogo).into(imageview);

        progressDialog.setCancelable(false);

        progressDialog.show();

    }

    /**
     * Can be called when nothing is shown; the field is cleared either way, so the next
     * showProgress starts fresh.
     */
    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Wraps a plain-text send intent in a chooser; the url is appended after a fixed promotional
     * sentence.
     */
    public static void shareLink(Context context, String url) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Instantly connect with people around the world in real time. " + url);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share link!"));


    }

    /**
     * Formats in the device time zone as month-day-year, with two digits each for month and day
     * and four for the year.
     */
    public static String formatDate(long longTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        String dateString = sdf.format(longTime);
        return dateString;
    }

    public static int dpToPx(Context ctx, int dp) {
        // Uses the density bucket, as the platform does for dp; at 320 dpi, 10 dp gives
        // 320/160*10 = 20 px.
        float fpixels = ctx.getResources().getDisplayMetrics().densityDpi;
        float fdpi = DisplayMetrics.DENSITY_DEFAULT;
        fpixels = fpixels / fdpi;
        fpixels *= dp;
        return Math.round(fpixels);
    }

    /**
     * Checks only the active network; getNetworkInfoPair also tries mobile and WiFi one after the
     * other.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A null activity counts as destroyed. Below API 17 isDestroyed does not exist, so isFinishing
     * is used instead.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null)
            return true;
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isFinishing() : activity.isDestroyed();
    }

    /**
     * 12-hour clock with a two-digit hour and an AM/PM marker, in the device time zone.
     */
    public static String formatTime(long timeInMillis) {
        SimpleDateFormat dfDate = new SimpleDateFormat("hh:mm a");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        return dfDate.format(cal.getTime());
    }

    /**
     * Chooses the label by calendar year and day of year, not elapsed hours, so a time just before
     * last midnight reads Yesterday even a few minutes later. Checks run in order: today,
     * yesterday, same year (weekday, month, day and time), otherwise weekday, date and year
     * without a time. A future time in the current year falls into the same-year format.
     */
    public static String formatRelativeDateTime(long timeInMillis) {
        Calendar inputCal = Calendar.getInstance();
        inputCal.setTimeInMillis(timeInMillis);

        Calendar currentCal = Calendar.getInstance();
        if (currentCal.get(Calendar.YEAR) == inputCal.get(Calendar.YEAR) && currentCal.get(Calendar.DAY_OF_YEAR) == inputCal.get(Calendar.DAY_OF_YEAR)) {
            return "Today " + android.text.format.DateFormat.format("h:mm aa", inputCal);
        }


        // Subtracting one day of year rolls back across the year boundary, so on a year's first
        // day yesterday is the last day of the previous year and still matches.
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

        if (yesterdayCal.get(Calendar.YEAR) == inputCal.get(Calendar.YEAR) && yesterdayCal.get(Calendar.DAY_OF_YEAR) == inputCal.get(Calendar.DAY_OF_YEAR))
            return "Yesterday " + android.text.format.DateFormat.format("h:mm aa", inputCal);
        if (currentCal.get(Calendar.YEAR) == inputCal.get(Calendar.YEAR)) {
            return android.text.format.DateFormat.format("EEE, MMM d, h:mm aa", inputCal).toString();

        }
        return android.text.format.DateFormat.format("EEE, MMM dd yyyy", inputCal).toString();

    }

    /**
     * Date only, with an abbreviated month, a two-digit day and a four-digit year.
     */
    public static String formatDay(long timeInMillis) {
        Calendar inputCal = Calendar.getInstance();
        inputCal.setTimeInMillis(timeInMillis);
        return android.text.format.DateFormat.format("MMM dd yyyy", inputCal).toString();
    }

    /**
     * A null response shows nothing; otherwise the error body and the raw HTTP status message go
     * to showErrorBody.
     */
    public static void showErrorResponse(Response response) {
        if (response != null)
            showErrorBody(response.errorBody(), response.raw().message());
    }

    /**
     * Parses the error body as JSON and toasts its message field through the application context.
     * An empty body, non-JSON text or a missing message field gives no toast: optString returns an
     * empty string, which showToast ignores, and read or parse failures are dropped. string()
     * consumes the body, so it cannot be read again afterwards.
     */
    public static void showErrorBody(ResponseBody errorResponse, String fallbackMsg) {
        if (errorResponse != null) {
            try {
                String errorBody = errorResponse.string();
                if (!TextUtils.isEmpty(errorBody)) {
                    JSONObject jsonObject = new JSONObject(errorBody);
                    showToast(WhoWinkApp.getInstance(), jsonObject.optString("message"));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reverse-geocodes to at most one result in the default locale. Returns null when the lookup
     * throws, returns null, or returns an empty list, because get(0) then throws into the catch.
     * getFromLocation blocks on I/O, so this belongs off the main thread.
     */
    public static LocationInfo getAddress(Context context, double lat, double lng) {

        LocationInfo locationInfo = null;
        String addressText = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null) {

                Address returnedAddress = addresses.get(0);

                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex() is the index of the last line, not the line count
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    // Every line, the last included, is followed by a newline, so the text ends
                    // with a line break.
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                addressText = strReturnedAddress.toString();

                locationInfo = new LocationInfo(returnedAddress, addressText);
                Log.e("loction address", "" + strReturnedAddress.toString());
            } else {
                Log.e("loction address", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("loction address", "Canont get Address!");
        }


        return locationInfo;
    }

    /**
     * Reduces getNetworkInfoPair to its flag, so this also reports true when the connectivity
     * lookup throws.
     */
    public static boolean isConnected(Context c) {

        return getNetworkInfoPair(c).second;

    }

    /**
     * Tries the active network, then mobile, then WiFi, and returns the first connected one paired
     * with true. Returns (null, false) when none is connected and (null, true) when the lookup
     * throws.
     */
    public static Pair<NetworkInfo, Boolean> getNetworkInfoPair(Context c) {
        try {
            final android.net.ConnectivityManager connMgr = (android.net.ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // Good to go, try it out.
            if (networkInfo != null && networkInfo.isConnected()) {
                Log.d("getNetInfoFromContyr", "Trying to connect using getActiveNetworkInfo");
                return new Pair<>(networkInfo, true);
            }

            // Second try to use the mobile network
            networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnected()) {
                Log.d("getNetInfoFromContyr", "Trying to connect using TYPE_MOBILE NetworkInfo");
                return new Pair<>(networkInfo, true);
            }

            // Finally, try WiFi
            networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                Log.d("getNetInfoFromContyr", "Trying to connect using TYPE_WIFI NetworkInfo");
                return new Pair<>(networkInfo, true);
            }
        } catch (Exception e) {
            // Something is wrong with the ConnectivityManager or the service. We assumed that the
            // connection exists.
            Log.e("getNetInfoFromContyr", "Got expection while trying to get NetworkInfo from ConnectivityManager", e);
            return new Pair<>(null, true);
        }

        // No connected network found
        return new Pair<>(null, false);
    }

    /**
     * Draws a rounded rectangle with a 12 px radius as a mask, then draws the input with SRC_IN so
     * pixels keep the input's colour only where the mask is. The mask colour itself never shows.
     * The result is a new ARGB_8888 bitmap the same size as the input.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap input) {
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;

        paint.setAntiAlias(true);
        // Clears to fully transparent, so the corners outside the mask stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rect, paint);

        return output;
    }

    /**
     * Whole years from birthdate to now: the year difference, less one when today's day of year
     * comes before the birth day of year. For example, born on day 200 of year Y, on day 150 of
     * Y+30 this gives 30 - 1 = 29. A birthdate of exactly 0 counts as unset and gives 0.
     */
    public static int getAge(long birthdate) {
        if (birthdate == 0)
            return 0;

        Calendar currentCal = Calendar.getInstance();
        int today = currentCal.get(Calendar.DAY_OF_YEAR);
        int thisYear = currentCal.get(Calendar.YEAR);

        // The same calendar is reused for the birthdate; today's day and year were read first, so
        // they are kept.
        currentCal.setTimeInMillis(birthdate);
        int birthYear = currentCal.get(Calendar.YEAR);
        int age = thisYear - birthYear;
        if (today < currentCal.get(Calendar.DAY_OF_YEAR))
            age--;

        return age;
    }

    /**
     * Counts location as on only when GPS can be used. Before KitKat the allowed-providers string
     * must contain gps. From KitKat on, the mode must be sensors-only or high accuracy, so
     * battery-saving mode falls through and returns false.
     */
    public static boolean isLocationEnabled(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            if (!TextUtils.isEmpty(locationProviders))
                return locationProviders.contains(LocationManager.GPS_PROVIDER);
        } else {

            // Starts as off, so a missing setting reports location as disabled.
            int locMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // only the modes that use GPS count
            switch (locMode) {
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:

                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    return true;

                case Settings.Secure.LOCATION_MODE_OFF:
                    return false;
            }

        }
        return false;
    }

    /**
     * Reports screenName for the given activity to Firebase Analytics, with no screen class
     * override.
     */
    public static void setCurrentScreen(Activity context, String screenName) {
        WhoWinkApp.getInstance().getFirebaseAnalytics().setCurrentScreen(context, screenName, null);
    }

    /**
     * Shows imageId as the background of a full-screen translucent dialog; a tap on the overlay
     * layout dismisses it.
     */
    public static void showOverlay(Activity c, int imageId) {
        final Dialog dialog = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.overlay_view);

        ImageView screenImg = (ImageView) dialog.findViewById(R.id.screen_img);

        screenImg.setBackgroundResource(imageId);

        ((LinearLayout) dialog.findViewById(R.id.overlayLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns a path in the shared external storage root with .jpg appended; nothing is created or
     * checked here.
     */
    public static String getImagePath(Context context, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName + ".jpg");

        return file.getPath();

    }

    /**
     * Compares the App-Version header, read as a number, with the installed version code modulo
     * 1000. For example, code 2015 becomes 15, and a header of 16 is larger, so the flag is stored
     * in preferences, a forced update dialog is shown and true is returned. A missing or
     * non-numeric header throws into the catch and gives false, and so does a version code of 0.
     */
    public static boolean checkAppVersion(Response response) {


        try {
            String version = response.headers().get("App-Version");

            double incomingVersion = Double.parseDouble(version);
            Context context = WhoWinkApp.getInstance();

            int appVersion = getVersionCode(context) % 1000;
            // the server announces a newer version than the installed one
            if (incomingVersion > 0 && appVersion > 0 && incomingVersion > appVersion) {
                AppPreferences.getInstance(context).setUpdatedVersionAvailable(true);
                showUpdateDialog(true);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Uses the activity stored in SessionState, so with none stored no dialog appears. A forced
     * update shows only Yes; otherwise Later! closes the dialog without doing anything. Neither
     * form can be cancelled. Yes opens the store app and falls back to the web store page when no
     * app handles the market link.
     */
    public static void showUpdateDialog(boolean forceUpdate) {
        final Activity activity = SessionState.getCurrentActivity();
        if (activity == null)
            return;

        showAlertDialog(activity, !forceUpdate, false, activity.getString(R.string.update), activity.getString(R.string.update_message), "Yes", "Later!", new BoolCallback() {
            @Override
            public void onResult(boolean response) {
                if (response) {
                    final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            }
        });
    }

    /**
     * An empty URL becomes a placeholder string, because Picasso throws on an empty path; the load
     * then fails and the gender default image is shown.
     */
    public static void loadProfileImage(Context context, String imageUrl, ImageView imageView, boolean isMale) {
        if (TextUtils.isEmpty(imageUrl))
            imageUrl = "dummy";
        loadProfileImage(context, imageUrl, imageView, isMale ? R.drawable.boy : R.drawable.girl);
    }

    /**
     * Crops the image into a circle sized to the view, showing defaultImg while loading and on
     * error; a null view or context does nothing.
     */
    public static void loadProfileImage(Context context, String imageUrl, ImageView imageView, int defaultImg) {
        if (imageView == null || context == null)
            return;

        if (TextUtils.isEmpty(imageUrl))
            imageUrl = "dummy";

        Picasso.with(context).load(imageUrl).transform(new CircleTransform()).fit().centerCrop().placeholder(defaultImg).error(defaultImg).into(imageView);
    }

    /**
     * Same test as isNetworkAvailable; when offline it also shows a toast before returning false.
     */
    public static boolean checkNetwork(Context context) {
        if (!isNetworkAvailable(context)) {
            showToast(context, "Slow or No internet connection. Some features may not work as expected");
            return false;
        }

        return true;

    }

    /**
     * Uses the in-memory user and falls back to the saved one. A profile is complete when first
     * name, username and gender are non-empty and the date of birth is positive; fullValidation
     * also requires a profile picture.
     */
    public static boolean isProfileComplete(Context context, boolean fullValidation) {
        UserDetail user = SessionState.getCurrentUser();
        if (user == null)
            user = AppPreferences.getInstance(context).getUserDetail();

        if (user == null)
            return false;

        return !(TextUtils.isEmpty(user.getFName()) || TextUtils.isEmpty(user.getUsername()) || user.getDob() <= 0 || TextUtils.isEmpty(user.getGender()) || (fullValidation && TextUtils.isEmpty(user.getProfilePic())));
    }

    /**
     * Defaults to full validation, so the profile picture is required.
     */
    public static boolean isProfileComplete(Context context) {
        return isProfileComplete(context, true);
    }

    /**
     * Some app must handle the URL; otherwise startActivity throws ActivityNotFoundException to
     * the caller.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);

    }

    /**
     * A null view or message shows nothing. The text is centred horizontally on the side_nav_bar
     * drawable.
     */
    public static void showSnackbar(View view, String msg) {
        if (view == null || msg == null)
            return;


        final Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.drawable.side_nav_bar);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    public static void translateText(String local, String text, MessageCallback callback) {
        new GoogleApiTask(local, text, callback).execute();
    }

    /**
     * Reads the system configuration rather than the app's, so an in-app locale change does not
     * affect it. Returns the first locale's language code, or an empty string when there is none.
     */
    public static String getDeviceLanguage() {
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        if (locales.size() > 0) {
            Locale current = locales.get(0);
            if (current != null && !TextUtils.isEmpty(current.getLanguage()))
                return current.getLanguage();
        }
        return "";
    }


}
