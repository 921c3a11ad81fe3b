/*
 * Shows the privacy policy page in a WebView, with a toolbar back button and a banner ad
 * underneath. onCreate inflates the binding, wires up the toolbar and loads policyUrl, and
 * ProgressWebChromeClient hides the progress bar once loading reaches 100. The banner lives only
 * while the activity is in the foreground: onResume builds and loads a fresh one into
 * bannerContainer, onPause destroys it, and a failed load empties the container. All of these
 * paths use the binding field, which onCreate sets before onResume can run.
 */
package com.evvelix.cdrviewerandconverter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.evvelix.cdrviewerandconverter.R;

import app.ui.binding.PrivacyPolicyBinding;

public final class PrivacyPolicyActivity extends AppCompatActivity {

    private String policyUrl = "https://apps.example/privacy-policy-cdr-file-viewer-and-converter/";

    public PrivacyPolicyBinding binding;

    //Banner Ads
    public IronSourceBannerLayout banner;

    /**
     * Keeps its own reference to the binding because, as a static nested class, it cannot reach
     * the activity's fields.
     */
    private static final class ProgressWebChromeClient extends WebChromeClient {

        private PrivacyPolicyBinding binding;

        public ProgressWebChromeClient(PrivacyPolicyBinding binding) {
            this.binding = binding;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a value of exactly 100 hides the bar, and nothing here shows it again, so later
            // page loads run without it.
            if (newProgress == 100)
                binding.progressBar.setVisibility(View.GONE);
            super.onProgressChanged(view, newProgress);
        }
    }

    public PrivacyPolicyActivity() {
        super();
    }

    public final String getPolicyUrl() {
        return this.policyUrl;
    }

    /**
     * Toolbar navigation takes the same path as the system back button.
     */
    private static final void onBackNavigationClick(PrivacyPolicyActivity privacyPolicyActivity, final View it) {
        privacyPolicyActivity.onBackPressed();
    }

    /**
     * Runs on every onResume, so each call initialises the SDK again and adds a new banner at
     * index 0 of bannerContainer; the previous banner was destroyed in onPause.
     */
    private final void loadBannerAd() {
        //Banner Ad
        IronSource.init(this, getResources().getString(R.string.app_key), IronSource.AD_UNIT.BANNER);
        banner = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.bannerContainer.addView(banner, 0, layoutParams);

        //Set Listener for State of Banner Ad
        banner.setBannerListener(new BannerListener() {
            private static final void removeBannerViews(final PrivacyPolicyActivity privacyPolicyActivity) {
                privacyPolicyActivity.getBinding().bannerContainer.removeAllViews();
            }

            @Override
            public void onBannerAdLoaded() {
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                // Listener callbacks need not arrive on the main thread, and views may only be
                // changed there, so the removal is posted with runOnUiThread.
                runOnUiThread(() -> removeBannerViews(PrivacyPolicyActivity.this));
            }

            @Override
            public void onBannerAdClicked() {
            }

            @Override
            public void onBannerAdScreenPresented() {
            }

            @Override
            public void onBannerAdScreenDismissed() {
            }

            @Override
            public void onBannerAdLeftApplication() {
            }
        });

        // Loading starts only after the view is in the layout and the listener is set, so even an
        // immediate failure reaches removeBannerViews.
        IronSource.loadBanner(getBanner());
    }

    public final IronSourceBannerLayout getBanner() {
        return this.banner;
    }

    public final void setBanner(final IronSourceBannerLayout banner) {
        this.banner = banner;
    }

    public final PrivacyPolicyBinding getBinding() {
        return this.binding;
    }

    public final void setBinding(final PrivacyPolicyBinding binding) {
        this.binding = binding;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBinding(PrivacyPolicyBinding.inflate(getLayoutInflater()));
        this.setContentView(getBinding().getRoot());
        this.setSupportActionBar(getBinding().toolbar);
        getBinding().toolbar.setNavigationOnClickListener((v) -> onBackNavigationClick(PrivacyPolicyActivity.this, v));
        // Turns on JavaScript and script-opened windows for the remote page; the lint warning
        // about this is suppressed on the method.
        getBinding().webView.getSettings().setJavaScriptEnabled(true);
        getBinding().webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getBinding().webView.setWebChromeClient(new ProgressWebChromeClient(getBinding()));
        getBinding().webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels any navigation whose URL equals policyUrl exactly, so
                // links back to the policy page do not reload it; any other URL, even one that
                // differs only by a trailing slash or a query, goes to the default handling.
                return request.getUrl().toString().equals(PrivacyPolicyActivity.this.getPolicyUrl()) || super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Called after both clients are set, so the progress callback and the URL check already
        // apply to this first load.
        getBinding().webView.loadUrl(this.policyUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with loadBannerAd in onResume, so at most one banner exists while the activity is
        // in the foreground.
        IronSource.destroyBanner(this.getBanner());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Load Banner Ads
        loadBannerAd();
    }
}
