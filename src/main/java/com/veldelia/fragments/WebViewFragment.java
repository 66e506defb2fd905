/*
 * Shows a web page inside the app, using a title and a URL taken from the fragment arguments. A
 * progress bar is hidden when loading finishes, and the shared empty message appears when the URL
 * is missing or loading fails. newInstance supplies the arguments, and onCreateView reads them
 * after inflating the layout.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.veldelia.R;
import com.veldelia.helpers.AppUtils;

public class WebViewFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "com.veldelia.fragments.WebViewFragment";
    private static final String ARGUMENT_TITLE = "title_arg";
    private static final String ARGUMENT_URL = "url_arg";

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.webview_progress)
    ProgressBar progressBar;

    /**
     * Both values go into the arguments bundle, which the framework keeps across fragment
     * recreation; onCreateView reads them back from there.
     */
    public static WebViewFragment newInstance(String title, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle argumentBundle = new Bundle();
        argumentBundle.putString(ARGUMENT_TITLE, title);
        argumentBundle.putString(ARGUMENT_URL, url);
        fragment.setArguments(argumentBundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity,"Webview");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_web_view, container, false);
        initViews(view);
        // Without a stored title, the fallback "Sample App" is used.
        setActivityTitle(getArguments().getString(ARGUMENT_TITLE, "Sample App"));
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // A fixed user agent string replaces the WebView default, so servers receive this
            // value on each request.
            webview.getSettings().setUserAgentString("Android-App-Veldelia");
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    // then it is not handled by default action
                    return true;
                }
                public void onPageFinished(WebView view, String url) {
                    // The null check covers a callback that arrives after the bound views were
                    // cleared.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    showEmptyMessage(null,true);
                }
            });
        // An empty default means a missing URL takes the else branch, which hides the progress bar
        // and shows the empty message instead of loading anything.
        String url = getArguments().getString(ARGUMENT_URL,"");
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }else{
            progressBar.setVisibility(View.GONE);
            showEmptyMessage(null,true);
        }
        return view;
    }
}
