/*
 * ListPreference subclass that keeps all four platform constructors and makes setValue notify
 * listeners on older platforms. On KitKat and later the superclass call alone is used.
 */
package com.veldelia.chatvideo.prefrences;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ListPreferenceCompat extends ListPreference {

	/**
	 * The four-argument ListPreference constructor exists only from API 21, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ListPreferenceCompat(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {

		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ListPreferenceCompat(Context context, AttributeSet attrs,
			int defStyleAttr) {

		super(context, attrs, defStyleAttr);
	}

	public ListPreferenceCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListPreferenceCompat(Context context) {
		super(context);
	}


	@Override
	public void setValue(String value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			super.setValue(value);
		}
		else {
			// Older platforms don't notify on value change, so do it here
			final String oldValue = getValue();
			super.setValue(value);
			// TextUtils.equals is null-safe, so for example old "a" and new "a" skip the
			// notification, while null to "a" triggers it.
			if (!TextUtils.equals(value, oldValue)) {
				notifyChanged();
			}
		}
	}
}
