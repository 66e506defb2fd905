package com.veldelia.helpers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;
import android.widget.EditText;

import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.models.DateActionRequest;
import com.veldelia.apis.models.WinkActionRequest;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Static helpers for actions that have no screen of their own: answering a wink or date request,
 * temp images, the birth date picker and screen tracking.
 */
public class AppHelper {

    /**
     * Sends a wink accept or reject; the callback, if any, gets the outcome and the server's
     * message.
     */
    public static void submitWithCallback(Context context, WinkActionRequest request, ResultCallback callback) {
        enqueue(context, RestClient.getInstance(context).winkAction(request), callback);
    }

    public static void postAction(Context context, DateActionRequest request) {
        enqueue(context, RestClient.getInstance(context).bookDateAction(request), null);
    }

    private static void enqueue(final Context context, Call<BaseResponse> call, final ResultCallback callback) {
        call.enqueue(new ContextResponseHandler<BaseResponse>() {
            @Override
            protected void onContextReady(ContextCallback contextCallback) {
                contextCallback.onContext(context);
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                if (callback != null)
                    callback.onResult(response.isSuccessful(), response.isSuccessful() ? response.body().getMessage() : null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (callback != null)
                    callback.onResult(false, null);
            }
        });
    }

    /**
     * Returns null when the bitmap cannot be written.
     */
    public static File saveBitmapToTempFile(FragmentActivity activity, Bitmap bitmap) {
        File file = FileUtils.createTempFile(activity);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Picks a birth date 18 to 100 years back, starting from the date in the field's tag; the
     * field gets the formatted day as text and the millis as a Long tag.
     */
    public static void showDatePicker(FragmentActivity activity, final EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        if (editText.getTag() instanceof Long)
            calendar.setTimeInMillis((Long) editText.getTag());

        DatePickerDialog pickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                editText.setError(null);
                editText.setText(AppUtils.formatDay(calendar.getTimeInMillis()));
                editText.setTag(calendar.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        pickerDialog.show();
        Calendar bound = Calendar.getInstance();
        bound.add(Calendar.YEAR, -18);
        DatePicker picker = pickerDialog.getDatePicker();
        picker.setMaxDate(bound.getTimeInMillis());
        bound.add(Calendar.YEAR, -82);
        picker.setMinDate(bound.getTimeInMillis());
    }

    /**
     * Logs the screen against the activity in front, if one is known.
     */
    public static void trackScreenView(String screenName) {
        Activity activity = SessionState.getCurrentActivity();
        if (activity != null)
            AppUtils.setCurrentScreen(activity, screenName);
    }
}
