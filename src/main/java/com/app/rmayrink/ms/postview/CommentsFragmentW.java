/*
 * Shows comments as a web page in a WebView, instead of the list in CommentsFragment. onCreateView
 * inflates the layout and sets up the WebView with JavaScript, pinch zoom, a wide viewport and
 * single-column layout. It also installs a WebViewClient that reacts to load errors. setUrl stores
 * the address and loads it into that WebView, so it must be called only after onCreateView has
 * run, because webView is null before then. When a load fails, the client blanks the page, logs an
 * event with the application tracker and shows a dialog that includes the error description.
 */
package com.app.rmayrink.ms.postview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;

public class CommentsFragmentW extends Fragment {
    private View rootView;
    private WebView webView;
    /**
     * Set by setUrl and returned by getUrl.
     */
    private String Url;

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return Url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mywebview, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);

        // Built-in zoom stays active for pinch gestures while the on-screen zoom buttons are
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 100 means an initial scale of 100 percent.
        webView.setInitialScale(100);
        webView.setKeepScreenOn(true);


        try {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    final int progress = webView.getProgress();
                    if (url.startsWith("http://disqusads.com/ads")) {

                    } else if (url.contains("adsnative")) {

                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // The default returns false, so the WebView opens each link itself rather than
                    // passing it to another app.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        final int progress = webView.getProgress();
                    } catch (Exception ex) {
                        MSApplication.getInstance().trackException(ex);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,String description,String failingUrl) {

                    // Only errors that report a failing URL trigger the handling below.
                    if (failingUrl != null) {
                        // Loading empty HTML replaces the browser error page with a blank view.
                        webView.loadData("", "text/html; charset=UTF-8", null);
                        MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "onReceivedError", description);
                        // getActivity is used as the dialog's context, so the fragment is expected
                        // to be attached when the error arrives.
                        StaticData.ShowDialog(CommentsFragmentW.this.getActivity(), "Falha", "Não foi possível carregar os comentários. Verifique sua conexão e tente novamente.\n\n" + description, "Ok", null, null, null);
                    }
                }
            });
        } catch (Exception ex) {

        }
        return rootView;
    }

    public void setUrl(String url) {
        Url = url;
        // Uses the WebView created in onCreateView.
        webView.loadUrl(url);
    }


}
