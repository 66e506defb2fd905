/*
 * Shows a carousel of invite banners with a description, and offers the user's referral download
 * link for sharing through Facebook, Twitter or the system share path. The banner list is fetched
 * on the first view creation and kept in fields, so a recreated view rebuilds the carousel without
 * a new request. Facebook and Twitter results come back through onActivityResult, which passes
 * them to the Facebook callback manager and the Twitter auth client. Twitter sharing needs a
 * session: without one, a login runs first and its callback opens the tweet composer.
 */
package com.veldelia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.InviteItem;
import com.veldelia.apis.model.ListResponse;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;
import com.veldelia.view.CourselViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SharePostFrag extends BaseFragment {
    public static final String TAG = SharePostFrag.class.getName();

    @BindView(R.id.view_pager) CourselViewPager viewPager;
    @BindView(R.id.desc_tv) TextView descTv;

    /**
     * Created in onCreate and used again in onActivityResult, so the share dialog's callback
     * registered here gets the Facebook result.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private TwitterAuthClient twitterAuthClient;

    /**
     * Kept across view recreation; null means the banner list has not arrived yet.
     */
    private List<InviteItem> inviteItems;

    private String description;

    private PostAdapter adapter;

    public static SharePostFrag newInstance() {
        return new SharePostFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Share Post");

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        SessionState.initTwitter(activity);
        twitterAuthClient = new TwitterAuthClient();
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                AppUtils.showToast(activity, "Post shared successfully.");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                AppUtils.showToast(activity, "Post shared fail. Please try after some time");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_share, container, false);
        initViews(view);
        // Requests the list only while none is stored; the reply reaches onSuccess, which builds
        // the carousel.
        if (inviteItems == null) {
            enqueueCall(RestClient.getInstance(activity).getInviteBannerList());
        } else {
            setupViewPager();
        }
        return view;
    }

    /**
     * Does nothing while descTv is null, that is, when no view is bound. With a list, it builds
     * one banner page per item and sets the off-screen limit to the item count so all pages stay
     * alive; for example, five items give a limit of five.
     */
    private void setupViewPager() {
        if (descTv != null) {
            descTv.setText(description);
            if (inviteItems != null) {
                adapter = new PostAdapter(getChildFragmentManager());
                for (InviteItem item : inviteItems) {
                    adapter.addFragment(InviteBannerItemFrag.newInstance(item));
                }
                viewPager.setOffscreenPageLimit(inviteItems.size());
                viewPager.setAdapter(adapter);
                viewPager.setAnimationEnabled(true);
                viewPager.setFadeEnabled(true);
                viewPager.setFadeFactor(0.6f);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.link)
    public void linkClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.app.example/travel"));
        startActivity(intent);
    }

    @OnClick(R.id.facebook)
    public void facebookClick(View view) {
        // The link carries the current user's referral code as its ref parameter; moreClick and
        // shareToTwitter build the same link.
        String SHARE_URL = "https://app.example/download.html?ref=" + SessionState.getCurrentUser().getReferalCode();


        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(SHARE_URL))
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#OnlineDating#Chat#DatingApp#ConnectTheWorld" )
                        .build())
                .setQuote("Instantly connect with people around the world in real time. Try it out!")
                .build();

        shareDialog.show(shareLinkContent);
    }

    @OnClick(R.id.twitter)
    public void twitterClick(View view) {
        // With an active session the composer opens at once. Otherwise any pending authorization
        // is ended first so that authorize can start a new one, and twitterCallback continues to
        // the composer on success.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            shareToTwitter(session);
        } else {
            cancelTwitterAuth();
            if (twitterAuthClient != null && twitterCallback != null) {
                twitterAuthClient.authorize(activity, twitterCallback);
            }
        }
    }

    @OnClick(R.id.more)
    public void moreClick() {
        String SHARE_URL = "https://app.example/download.html?ref=" + SessionState.getCurrentUser().getReferalCode();
        AppUtils.shareLink(activity, SHARE_URL);
    }

    private void shareToTwitter(TwitterSession session) {
        if (session != null) {
            String SHARE_URL = "https://app.example/download.html?ref=" + SessionState.getCurrentUser().getReferalCode();
            Intent intent = new ComposerActivity.Builder(activity)
                    .session(session)
                    .text("Instantly connect with people around the world." + SHARE_URL)
                    .hashtags("#OnlineDating#realtime")
                    .createIntent();

            startActivity(intent);
        } else {
            AppUtils.showToast(activity, "Something went wrong");
        }
    }

    /**
     * After a successful login, reads the active session from the session manager rather than from
     * the result, then opens the composer. Failures are ignored.
     */
    Callback<TwitterSession> twitterCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            shareToTwitter(session);
        }

        @Override
        public void failure(TwitterException exception) {

        }
    };

    // Ends a pending Twitter authorization so that a new one can be started.
    private void cancelTwitterAuth() {
        // Reaches the auth client's private authState field and calls its endAuthorize by
        // reflection. Any reflection failure is only logged, and twitterClick still calls
        // authorize afterwards.
        try {
            Field field = twitterAuthClient.getClass().getDeclaredField("authState");
            field.setAccessible(true);
            Object authState = field.get(twitterAuthClient);
            Method endAuthorize = authState.getClass().getDeclaredMethod("endAuthorize");
            endAuthorize.invoke(authState);
        } catch (NoSuchFieldException | SecurityException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Log.e("", "Couldn't end authorize in progress.", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKs receive every result and act only on their own requests. callbackManager is
        // set in onCreate, so it is not null here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object data = response.body();
        // A list response sets both fields and builds the carousel. If the view is gone by then,
        // setupViewPager skips, and the stored items are used on the next onCreateView.
        if (data instanceof ListResponse) {
            ListResponse listResponse = (ListResponse) data;
            inviteItems = listResponse.getList();
            description = listResponse.getDesc();
            setupViewPager();
        }

    }

    /**
     * Holds the banner pages in the order they are added; it supplies no page titles.
     */
    class PostAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public PostAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

}
