/*
 * Checks runtime permissions and, when one is missing, starts the system request from the given
 * fragment or activity. Each checking method returns true only when everything it needs is already
 * granted; false means a request dialog was launched and the answer arrives later in
 * onRequestPermissionsResult under that method's request code. hasLocationPermission is the one
 * check that never prompts.
 */
package com.veldelia.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

   public static boolean checkStoragePermission(Context context, Fragment fragment) {
      // The decision rests on read access alone, and write is requested alongside it.
      int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

      if (storagePermission != PackageManager.PERMISSION_GRANTED) {
         String[] PERMISSIONS = {
                           Manifest.permission.READ_EXTERNAL_STORAGE,
                           Manifest.permission.WRITE_EXTERNAL_STORAGE
         };
         // Request code 17 identifies this request in the fragment's result callback.
         fragment.requestPermissions(PERMISSIONS, 17);
         return false;
      }

      return true;
   }

   public static boolean checkContactsPermission(Context context, Fragment fragment) {
      int contactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);

      if (contactsPermission != PackageManager.PERMISSION_GRANTED) {
         String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
         // Request code 13 identifies the contacts request.
         fragment.requestPermissions(PERMISSIONS, 13);
         return false;
      }

      return true;
   }

   /**
    * Checks run against the fragment's activity, so the fragment must be attached when this is
    * called.
    */
   public static boolean checkCameraAndAudioPermission(Fragment fragment) {
      List<String> permissionsNeeded = new ArrayList<>();

      int videoPermission = ContextCompat.checkSelfPermission(fragment.getActivity(),
            Manifest.permission.CAMERA);

      int audioPermission = ContextCompat.checkSelfPermission(fragment.getActivity(),
            Manifest.permission.RECORD_AUDIO);


      if (videoPermission != PackageManager.PERMISSION_GRANTED) {
         permissionsNeeded.add(Manifest.permission.CAMERA);
      }

      if (audioPermission != PackageManager.PERMISSION_GRANTED) {
         permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
      }

      // Only the missing permissions are requested, e.g. with camera granted and audio denied the
      // dialog asks for RECORD_AUDIO alone.
      if (permissionsNeeded.size() > 0) {
         String[] PERMISSIONS = permissionsNeeded.toArray(new String[0]);
         // Uses code 16, the same as checkCameraAndStoragePermission, so a result handler cannot
         // tell the two apart by code alone.
         fragment.requestPermissions(PERMISSIONS, 16);
         return false;
      }

      return true;
   }

   public static boolean checkCameraAndStoragePermission(Context context, Fragment fragment) {
      // Below M, permissions are granted at install time, so there is nothing to check or request.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         return true;
      }

      List<String> permissionsNeeded = new ArrayList<>();
      int videoPermission = ContextCompat.checkSelfPermission(context,
            Manifest.permission.CAMERA);
      int storagePermission = ContextCompat.checkSelfPermission(context,
            Manifest.permission.READ_EXTERNAL_STORAGE);

      if (videoPermission != PackageManager.PERMISSION_GRANTED) {
         permissionsNeeded.add(Manifest.permission.CAMERA);
      }

      if (storagePermission != PackageManager.PERMISSION_GRANTED) {
         // A missing read grant also requests write, as checkStoragePermission does.
         permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
         permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }

      if (permissionsNeeded.size() > 0) {
         String[] PERMISSIONS = permissionsNeeded.toArray(new String[0]);
         fragment.requestPermissions(PERMISSIONS, 16);
         return false;
      }

      return true;
   }

   public static boolean checkLocationPermission(Context context, Fragment fragment) {
      int locationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

      if (locationPermission != PackageManager.PERMISSION_GRANTED) {
         String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
         // Code 10 is shared with checkLocationPermissionFromActivity; this one reports to the
         // fragment, that one to the activity.
         fragment.requestPermissions(PERMISSIONS, 10);
         return false;
      }

      return true;
   }

   public static boolean checkLocationPermissionFromActivity(FragmentActivity activity) {
      int locationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

      if (locationPermission != PackageManager.PERMISSION_GRANTED) {
         String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
         // ActivityCompat routes the result to the activity's callback rather than to a
         // fragment's.
         ActivityCompat.requestPermissions(activity,PERMISSIONS,10);
         return false;
      }

      return true;
   }

   public static boolean hasLocationPermission(Context context) {
      // Starts true and turns false only on a denied check; no dialog is shown, so it suits code
      // that must not prompt.
      boolean hasPermission = true;
      int locationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

      if (locationPermission != PackageManager.PERMISSION_GRANTED) {
         hasPermission = false;
      }

      return hasPermission;
   }

}
