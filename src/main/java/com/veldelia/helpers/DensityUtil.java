package com.veldelia.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

   public static int dpToPx(Context context, int dp) {
      float density = getDensity(context);
      return Math.round(dp * density);
   }

   // Based on the logical density bucket, as the platform does for dp
   private static float getDensity(Context context) {

      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      float dpi = metrics.densityDpi;

      return dpi / DisplayMetrics.DENSITY_DEFAULT;
   }
}
