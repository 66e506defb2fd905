/*
 * Hosts one of several screens picked by a name in the launching intent, under a shared toolbar
 * with an up arrow. onCreate reads a nested argument bundle and sets the title, then loadScreen
 * asks the FragmentNavigator singleton for the matching fragment. Toolbar navigation and any click
 * routed to onClick end in onBackPressed, which either pops the fragment back stack or finishes.
 * Activity results are passed on to the share-post fragment when it is present.
 */
package com.veldelia.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.veldelia.R;
import com.veldelia.callbacks.VoidCallback;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.SessionState;
import com.veldelia.fragments.SharePostFrag;

public class CommonActivity extends AppCompatActivity implements View.OnClickListener {

    private String screenName, screenTitle;
    public Toolbar toolbar;
    private Bundle screenArgs;
    @BindView(R.id.container)
    View container;
    private VoidCallback backHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionState.setCurrentActivity(this);
        setContentView(R.layout.activity_common);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Arguments travel as a bundle nested under one extra. Without that bundle, screenName
            // stays null and loadScreen shows nothing.
            screenArgs = bundle.getBundle("common_arg");
            if (screenArgs != null) {
                screenName = screenArgs.getString("screen_name");
                if (screenArgs.containsKey("screen_title"))
                    screenTitle = screenArgs.getString("screen_title");
            }
        }

        ActionBar action = getSupportActionBar();
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        action.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this);

        // Shows the passed title, or the raw screen name when none was given, and most screens
        // replace it in loadScreen. Example: chat_screen without a title shows chat_screen here,
        // then Chat.
        setToolbarTitle(screenTitle);
        toolbar.setVisibility(View.VISIBLE);

        loadScreen(screenName);
    }

    public void setToolbarTitle(String title) {
        if (TextUtils.isEmpty(title))
            title = screenName;

        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void showToolbar() {
        if (toolbar != null)
            toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        if (toolbar != null)
            toolbar.setVisibility(View.GONE);
    }

    /**
     * Maps a screen name to a title and a FragmentNavigator call, and an empty or unmatched name
     * leaves the container empty. The agreement and gift branches set no title, so they keep the
     * one set in onCreate.
     */
    private void loadScreen(String screenName) {
        if (TextUtils.isEmpty(screenName))
            return;
        if (screenName.equals("album_screen")) {

            toolbar.setTitle("Gallery");
            FragmentNavigator.getInstance().showAlbum(this);

        } else if (this.screenName.equals("notification_screen")) {

            toolbar.setTitle("Notifications");
            FragmentNavigator.getInstance().showNotifications(this);

        } else if (this.screenName.equals("my_winks_screen")) {

            toolbar.setTitle("My Winks");
            FragmentNavigator.getInstance().showMyConnections(this);

        } else if (this.screenName.equals("chat_screen")) {

            toolbar.setTitle("Chat");
            FragmentNavigator.getInstance().showChat(this, screenArgs);

        } else if (this.screenName.equals("setting_screen")) {

            toolbar.setTitle("Settings");
            FragmentNavigator.getInstance().showSettings(this);

        } else if (this.screenName.equals("profile_screen")) {

            toolbar.setTitle("Profile");
            FragmentNavigator.getInstance().showProfile(this);

        } else if (this.screenName.equals("distress_screen")) {

            toolbar.setTitle("Distress");
            FragmentNavigator.getInstance().showDistress(this);

        } else if (this.screenName.equals("date_screen")) {

            toolbar.setTitle("My Dates");
            FragmentNavigator.getInstance().showMyDates(this);

        } else if (this.screenName.equals("user_aggrement_screen")) {

            FragmentNavigator.getInstance().showWebView(this, "User Agreement", "http://www.app-website.example/user-agreement.html");

        } else if (this.screenName.equals("user_profile_screen")) {

            // This branch and the my_screen branch hide the toolbar, so those screens lose the
            // title and the up arrow.
            toolbar.setVisibility(View.GONE);

            FragmentNavigator.getInstance().showUserProfileFromBundle(this, screenArgs);

        } else if (screenName.equals("my_gift_screen")) {

            FragmentNavigator.getInstance().showMyGifts(this);

        } else if (this.screenName.equals("my_screen")) {

            hideToolbar();
            FragmentNavigator.getInstance().showMyProfile(this);

        } else if (this.screenName.equals("share_post_screen")) {

            toolbar.setTitle("Share Post");
            FragmentNavigator.getInstance().showSharePost(this);

        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this, null);
        // A set back handler takes the whole press, and neither the back stack nor finish is
        // touched.
        if (backHandler != null) {
            backHandler.onDone();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops only while more than one entry remains. With one entry or none the activity
        // finishes, so the last entry is never popped.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click this listener gets, including the toolbar arrow, acts as a back press.
        switch (view.getId()) {
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the activity and are handed to the fragment under the share-post tag, if
        // one is attached.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SharePostFrag.TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
