/*
 * Performs the app's screen changes as fragment transactions, mostly into the activity's
 * R.id.container, from one lazily created shared instance. Most methods return early when the
 * activity is destroyed, build the fragment through its factory, then replace the container's
 * content and record a back stack entry named by the fragment's tag, so Back returns to the
 * previous screen. The exceptions are login, which empties the back stack first, near users, which
 * records no entry, the bundle-based profile, which adds on top instead of replacing, and the
 * dashboard, which goes into a child fragment's container. Commits run asynchronously, so the new
 * fragment is attached after the call returns.
 */
package com.veldelia.helpers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.veldelia.R;
import com.veldelia.apis.model.DateDetails;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.chat.ChatFragment;
import com.veldelia.fragments.AlbumFragNew;
import com.veldelia.fragments.BookDetailDateFrag;
import com.veldelia.fragments.CollectMissingInfoFrag;
import com.veldelia.fragments.DashboardFrag;
import com.veldelia.fragments.DistressFrag;
import com.veldelia.fragments.LoginFragNew;
import com.veldelia.fragments.MyConnFrag;
import com.veldelia.fragments.MyDateFrag;
import com.veldelia.fragments.MyFrag;
import com.veldelia.fragments.MyGiftFrag;
import com.veldelia.fragments.NearUserFragNew;
import com.veldelia.fragments.NotificationFragment;
import com.veldelia.fragments.PaypalFrag;
import com.veldelia.fragments.ProfileFragNew;
import com.veldelia.fragments.SettingsNewFrag;
import com.veldelia.fragments.SharePostFrag;
import com.veldelia.fragments.SignupFrag;
import com.veldelia.fragments.UserProfileFragNew;
import com.veldelia.fragments.WebViewFragment;

public class FragmentNavigator {

   public static int defaultRequestCode = 700;

   private static FragmentNavigator instance;

   /**
    * Created on the first call and kept for the process; the class holds no per-screen state, so
    * one instance serves every activity.
    */
   public static FragmentNavigator getInstance() {
      if(instance == null) {
         instance = new FragmentNavigator();
      }

      return instance;
   }

   public void showLogin(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      // Clear the whole back stack before showing login
      FragmentManager fm = activity.getSupportFragmentManager();
      // The count is read once before popping; popBackStack only queues a pop of the top entry, so
      // the count does not drop during the loop and each pass removes one entry, e.g. 3 entries
      // give 3 queued pops.
      int count = fm.getBackStackEntryCount();
      for(int i=0; i<count; i++) {
         fm.popBackStack();
      }

      LoginFragNew lfn = LoginFragNew.newInstance();
      // The pops queued above run before this transaction because they were queued first on the
      // same manager, leaving login as the single back stack entry.
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(LoginFragNew.TAG).replace(R.id.container, lfn, LoginFragNew.TAG).commit();
   }

   public NearUserFragNew showNearUsers(FragmentActivity activity) {
      // Returns null in this case, so callers must check the result before using it.
      if(AppUtils.isActivityDestroyed(activity)) return null;

      NearUserFragNew nufn = NearUserFragNew.newInstance();
      // No addToBackStack here, so Back cannot undo this replacement; the fragment is returned so
      // the caller can keep a reference to it.
      activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, nufn, NearUserFragNew.TAG).commit();

      return nufn;
   }

   public void showUserProfile(FragmentActivity activity, UserProfile userProfile) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      // Builds from a UserProfile through newInstanceFromData, whereas showUserProfileIfAllowed
      // builds from a UserDetail through newInstance.
      UserProfileFragNew upfn = UserProfileFragNew.newInstanceFromData(userProfile);
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(UserProfileFragNew.TAG).replace(R.id.container, upfn, UserProfileFragNew.TAG).commit();
   }

   public void showUserProfileIfAllowed(FragmentActivity activity, UserDetail userDetail) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      // An incomplete profile makes the call a silent no-op; the caller gets no signal that
      // nothing was shown.
      if(!AppUtils.isProfileComplete(activity)) {
         return;
      }

      UserProfileFragNew upfn = UserProfileFragNew.newInstance(userDetail);
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(UserProfileFragNew.TAG).replace(R.id.container, upfn, UserProfileFragNew.TAG).commit();
   }

   public void showUserProfileFromBundle(FragmentActivity activity, Bundle bundle) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      // The bundle must be non-null; a missing "common_data" entry yields null, which is passed on
      // to the factory unchanged.
      UserProfile userProfile = bundle.getParcelable("common_data");
      UserProfileFragNew upfn = UserProfileFragNew.newInstanceFromData(userProfile);
      // add instead of replace keeps the current fragment in the container beneath the profile, so
      // popping this entry reveals it without recreating its view.
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(UserProfileFragNew.TAG).add(R.id.container, upfn, UserProfileFragNew.TAG).commit();
   }

   public void showAlbum(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      AlbumFragNew afn = AlbumFragNew.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(AlbumFragNew.TAG).replace(R.id.container, afn, AlbumFragNew.TAG).commit();
   }

   public void showNotifications(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      NotificationFragment fragment = NotificationFragment.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(NotificationFragment.TAG).replace(R.id.container, fragment, NotificationFragment.TAG).commit();
   }

   public void showMyConnections(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      MyConnFrag fragment = MyConnFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(MyConnFrag.TAG).replace(R.id.container, fragment, MyConnFrag.TAG).commit();
   }

   public void showChat(FragmentActivity activity, Bundle bundle) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      ChatFragment fragment = ChatFragment.newInstance(bundle);
      // The bundle is handed to ChatFragment as is; nothing here reads from it.
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(ChatFragment.TAG).replace(R.id.container, fragment, ChatFragment.TAG).commit();
   }

   public void showSettings(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      SettingsNewFrag frag = SettingsNewFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(SettingsNewFrag.TAG).replace(R.id.container, frag, SettingsNewFrag.TAG).commit();
   }

   public void showProfile(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      ProfileFragNew pfn = ProfileFragNew.newInstance();
      // Opens ProfileFragNew, which is a different fragment from the MyFrag opened by
      // showMyProfile.
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(ProfileFragNew.TAG).replace(R.id.container, pfn, ProfileFragNew.TAG).commit();
   }

   public void showDistress(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      DistressFrag frag = DistressFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(DistressFrag.TAG).replace(R.id.container, frag, DistressFrag.TAG).commit();
   }

   public void showMyDates(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      MyDateFrag frag = MyDateFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(MyDateFrag.TAG).replace(R.id.container, frag, MyDateFrag.TAG).commit();
   }

   public void showBookDetailDate(FragmentActivity activity, DateDetails dateDetails) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      BookDetailDateFrag frag = BookDetailDateFrag.newInstance(dateDetails);
      // The date details reach the fragment only through its factory; nothing is kept in this
      // class.
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(BookDetailDateFrag.TAG).replace(R.id.container, frag, BookDetailDateFrag.TAG).commit();
   }

   public void showWebView(FragmentActivity activity, String pageTitle, String url) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      WebViewFragment frag = WebViewFragment.newInstance(pageTitle, url);
      // This fragment's tag constant is FRAGMENT_TAG rather than TAG, and any lookup by tag must
      // use the same name.
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(WebViewFragment.FRAGMENT_TAG).replace(R.id.container, frag, WebViewFragment.FRAGMENT_TAG).commit();
   }

   public void showPaypal(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      PaypalFrag frag = PaypalFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(PaypalFrag.TAG).replace(R.id.container, frag, PaypalFrag.TAG).commit();
   }

   public void showMyGifts(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      MyGiftFrag frag = MyGiftFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(MyGiftFrag.TAG).replace(R.id.container, frag, MyGiftFrag.TAG).commit();
   }

   /**
    * Takes a parent Fragment, not an activity, and skips the destroyed check; the parent's view
    * must contain R.id.child_container.
    */
   public void showDashboard(Fragment fragment) {
      DashboardFrag frag = DashboardFrag.newInstance();
      // The arguments are enter, exit, pop enter and pop exit, where 0 means no animation, so the
      // incoming fragment appears at once and the outgoing one slides to the bottom both going
      // forward and on Back.
      fragment.getChildFragmentManager().beginTransaction()
            .addToBackStack(DashboardFrag.TAG).setCustomAnimations(0, R.anim.translate_center_to_bottom, 0, R.anim.translate_center_to_bottom)
            .replace(R.id.child_container, frag, DashboardFrag.TAG).commit();
   }

   public void showMyProfile(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      MyFrag frag = MyFrag.newInstance();
      // Same replace-and-record pattern as the other activity-level screens, with MyFrag.TAG
      // naming the entry.
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(MyFrag.TAG).replace(R.id.container, frag, MyFrag.TAG).commit();
   }

   public void showCollectMissingInfo(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      CollectMissingInfoFrag frag = CollectMissingInfoFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(CollectMissingInfoFrag.TAG).replace(R.id.container, frag, CollectMissingInfoFrag.TAG).commit();
   }

   public void showSharePost(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      SharePostFrag frag = SharePostFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(SharePostFrag.TAG).replace(R.id.container, frag, SharePostFrag.TAG).commit();
   }

   public void showSignup(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      SignupFrag frag = SignupFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(SignupFrag.TAG).replace(R.id.container, frag, SignupFrag.TAG).commit();
   }
}
