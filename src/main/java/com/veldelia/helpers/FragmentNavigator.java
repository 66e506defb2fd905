package com.veldelia.helpers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.veldelia.R;
import com.veldelia.apis.model.DateDetails;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserProfile2;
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
      int count = fm.getBackStackEntryCount();
      for(int i=0; i<count; i++) {
         fm.c();
      }

      LoginFragNew lfn = LoginFragNew.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(LoginFragNew.TAG).b(R.id.container, lfn, LoginFragNew.TAG).d();
   }

   public NearUserFragNew showNearUsers(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return null;

      Navigator.goToNavDrawer(activity);
      NearUserFragNew nufn = NearUserFragNew.newInstance();
      activity.getSupportFragmentManager().beginTransaction().b(R.id.container, nufn, NearUserFragNew.TAG).d();

      return nufn;
   }

   public void showUserProfile(FragmentActivity activity, UserProfile userProfile) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      UserProfileFragNew upfn = UserProfileFragNew.newInstanceFromData(userProfile);
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(UserProfileFragNew.TAG).b(R.id.container, upfn, UserProfileFragNew.TAG).d();
   }

   public void showUserProfileIfAllowed(FragmentActivity activity, UserProfile2 userProfile2) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      if(!AppUtils.isProfileComplete(activity)) {
         return;
      }

      UserProfileFragNew upfn = UserProfileFragNew.newInstance(userProfile2);
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(UserProfileFragNew.TAG).b(R.id.container, upfn, UserProfileFragNew.TAG).d();
   }

   public void showUserProfileFromBundle(FragmentActivity activity, Bundle bundle) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      UserProfile userProfile = bundle.getParcelable("common_data");
      UserProfileFragNew upfn = UserProfileFragNew.newInstanceFromData(userProfile);
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(UserProfileFragNew.TAG).a(R.id.container, upfn, UserProfileFragNew.TAG).d();
   }

   public void showAlbum(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      AlbumFragNew afn = AlbumFragNew.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(AlbumFragNew.TAG).b(R.id.container, afn, AlbumFragNew.TAG).d();
   }

   public void showNotifications(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      NotificationFragment fragment = NotificationFragment.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(NotificationFragment.TAG).b(R.id.container, fragment, NotificationFragment.TAG).d();
   }

   public void showMyConnections(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      MyConnFrag fragment = MyConnFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(NotificationFragment.TAG).b(R.id.container, fragment, MyConnFrag.TAG).d();
   }

   public void showChat(FragmentActivity activity, Bundle bundle) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      ChatFragment fragment = ChatFragment.newInstance(bundle);
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(NotificationFragment.TAG).b(R.id.container, fragment, ChatFragment.TAG).d();
   }

   public void showSettings(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      SettingsNewFrag frag = SettingsNewFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(SettingsNewFrag.TAG).b(R.id.container, frag, SettingsNewFrag.TAG).d();
   }

   public void showProfile(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      ProfileFragNew pfn = ProfileFragNew.hasCamera();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(ProfileFragNew.TAG7).b(R.id.container, pfn, ProfileFragNew.TAG7).d();
   }

   public void showDistress(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      DistressFrag frag = DistressFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(DistressFrag.TAG).b(R.id.container, frag, DistressFrag.TAG).d();
   }

   public void showMyDates(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      MyDateFrag frag = MyDateFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(MyDateFrag.TAG).b(R.id.container, frag, MyDateFrag.TAG).d();
   }

   public void showBookDetailDate(FragmentActivity activity, DateDetails dateDetails) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      BookDetailDateFrag frag = BookDetailDateFrag.newInstance(dateDetails);
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(BookDetailDateFrag.TAG).b(R.id.container, frag, BookDetailDateFrag.TAG).d();
   }

   public void showWebView(FragmentActivity activity, String pageTitle, String url) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      WebViewFragment frag = WebViewFragment.newInstance(pageTitle, url);
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(BookDetailDateFrag.TAG).b(R.id.container, frag, BookDetailDateFrag.TAG).d();
   }

   public void showPaypal(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      PaypalFrag frag = PaypalFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(PaypalFrag.TAG).b(R.id.container, frag, PaypalFrag.TAG).d();
   }

   public void showMyGifts(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      MyGiftFrag frag = MyGiftFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(MyGiftFrag.TAG).b(R.id.container, frag, MyGiftFrag.TAG).d();
   }

   public void showDashboard(Fragment fragment) {
      DashboardFrag frag = DashboardFrag.newInstance();
      fragment.getChildFragmentManager().beginTransaction()
            .addToBackStack(DashboardFrag.TAG).setCustomAnimations(0, R.anim.translate_center_to_bottom, 0, R.anim.translate_center_to_bottom)
            .b(R.id.child_container, frag, DashboardFrag.TAG).d();
   }

   public void showMyProfile(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      MyFrag frag = MyFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(MyFrag.TAG).b(R.id.container, frag, MyFrag.TAG).d();
   }

   public void showCollectMissingInfo(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      CollectMissingInfoFrag frag = CollectMissingInfoFrag.hasCamera();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(CollectMissingInfoFrag.TAG6).b(R.id.container, frag, CollectMissingInfoFrag.TAG6).d();
   }

   public void showSharePost(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      SharePostFrag frag = SharePostFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(SharePostFrag.TAG).b(R.id.container, frag, SharePostFrag.TAG).d();
   }

   public void showSignup(FragmentActivity activity) {
      if(AppUtils.isActivityDestroyed(activity)) return;

      SignupFrag frag = SignupFrag.newInstance();
      activity.getSupportFragmentManager().beginTransaction().addToBackStack(SignupFrag.TAG).b(R.id.container, frag, SignupFrag.TAG).d();
   }
}
