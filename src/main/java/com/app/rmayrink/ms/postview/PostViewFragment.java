/*
 * Shows one post in a WebView: onCreateView configures the view, its link handling and fullscreen
 * video, and onResume calls loadPage while the WebView has no URL yet. loadPage decides on a
 * worker thread whether to load the post's URL as is, load it rewritten with theme, font size and
 * width parameters, or render the post's own HTML content, and posts each WebView call to the UI
 * thread. The progress dialog is opened in onPreExecute and closed by the WebViewClient once
 * loading passes 50 percent or fails. addPost and onCreateView must both run before loadPage,
 * since the task reads post and uses the progress dialog and webView they set.
 */
package com.app.rmayrink.ms.postview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.zalbetec.store.SerializedStore;
import com.model.posts.Post;

@SuppressLint("SetJavaScriptEnabled")
public class PostViewFragment extends Fragment {

	private WebView webView;
	private Post post;
	private ProgressDialog progress;
	private View rootView;
	/**
	 * Set to true only when the post has no URL and its HTML content was rendered; onPostExecute
	 * then loads that same HTML into the WebView a second time.
	 */
	private boolean changed = false;
	
	/**
	 * The framework re-creates fragments through a public no-argument constructor, so the post is
	 * handed over through addPost rather than as a constructor argument.
	 */
	public PostViewFragment(){}
	
	public void addPost(Post p){
		post = p;
	}
	
	public void loadPage(){
		try{
			AsyncTask<Void, Integer, String> task = new AsyncTask<Void, Integer, String>(){
	
				@Override
			    protected String doInBackground(Void... args) {
					
					// With no post nothing is loaded, and the null result makes onPostExecute
					// close the dialog.
					if(post == null) 
						return null;
					
					final String url = post.getUrl();
					
					if(url != null){
						// Image files and URLs that already contain "/post.php?" are loaded
						// unchanged; any other URL is treated as a post path and rewritten below.
						if((url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".png") || url.toLowerCase().contains("/post.php?"))){
							// doInBackground runs off the UI thread, and WebView may only be
							// touched on the UI thread, so the call goes through
							// MainActivity.main.
							MainActivity.main.runOnUiThread(new Runnable() {public void run() {webView.loadUrl(url);}});
						}
						else{
							// A URL made of the site host followed by "123" becomes host +
							// "post.php?pid=123&fg=...&fs=...&w=...": fg is one of two colour
							// values chosen by MSApplication.THEME being 0, and fs and w come from
							// StaticData.
							final String fullUrl = url.replace("technews.example/", "technews.example/post.php?pid=") + "&fg="+(MSApplication.THEME == 0 ? "232323":"FEFEFE")+"&fs="+StaticData.getFontSize()+"&w="+StaticData.getWidthBase();
							MainActivity.main.runOnUiThread(new Runnable() {public void run() {webView.loadUrl(fullUrl);}});
						}
					}
					else{
						MainActivity.main.runOnUiThread(new Runnable() {public void run() {
							// Builds an HTML page from the content, title and author name, so a
							// post without a URL must have a non-null author.
							webView.loadData(StaticData.HtmlViewportColorFormat(post.getContent(), post.getTitle(), post.getAuthor().getName()), "text/html; charset=UTF-8",null);
							changed = true;
						}});
					}
					
				    return "OK";
			    }
	
			    @Override
			    protected void onPostExecute(String result) {
			        super.onPostExecute(result);
			        
			        // With a post, the dialog stays open here and is closed by the WebViewClient
			        // callbacks; it is dismissed directly only when there was no post.
			        if(post!= null){
				        if(changed)webView.loadData(StaticData.HtmlViewportColorFormat(post.getContent(), post.getTitle(), post.getAuthor().getName()), "text/html; charset=UTF-8",null);
				
				        webView.setVisibility(View.VISIBLE);
			        }
			        else if(progress.isShowing())
			        	progress.dismiss();
			    }
	
			    @Override
			    protected void onPreExecute() {
			        super.onPreExecute();
			        // The dialog is prepared and shown on the UI thread before the background work
			        // starts; changed is reset so a previous run's content flag is not reused.
			        progress.setCanceledOnTouchOutside(false);
			        progress.setMessage(MSApplication.context.getString(R.string.carregandopost));
			        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        progress.setIndeterminate(true);
			        progress.show();
			        changed = false;
			    }
			};
	
			// Any exception raised while creating or starting the task is swallowed, leaving the
			// page unloaded.
			task.execute();
		}
		catch(Exception e){
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.postview, container, false);
		
		// Creates the shared settings store from this view's context if no earlier screen has done
		// so.
		if(StaticData.settings == null)StaticData.settings = new SerializedStore(rootView.getContext());
		progress = new ProgressDialog(rootView.getContext());
		
		webView = (WebView) rootView.findViewById(R.id.webcontent);
		// Wide viewport with overview mode fits the page to the screen width, and built-in zoom
		// with its controls hidden gives pinch zoom without buttons.
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);//	Zoom
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setInitialScale(100);
		webView.setKeepScreenOn(true);

		// A transparent background lets the layout behind the WebView show through.
		webView.setBackgroundColor(0); 
		
		try{
			webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onLoadResource(WebView view, String url) {
					// Resources keep loading after the page is usable, so the dialog is closed
					// once reported progress exceeds 50 percent instead of waiting for every
					// resource.
					if(webView.getProgress() > 50){
						if(progress != null && progress.isShowing()){
							progress.cancel();
							progress.dismiss();
						}
					}
					
					if(url.equals("http://cnn.com")){}
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					try{
						if(webView.getProgress() > 50){
							if(progress != null){
								MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "onPageFinished", url);
								
								if(progress.isShowing()){
									progress.cancel();
									progress.dismiss();
								}
							}
						}
					}
					catch(Exception e){
						MSApplication.getInstance().trackException(e);
					}
				}
				
				@Override
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			        // On a load error the page is blanked, the dialog closed and an alert shows
			        // the error description to the user.
			        if(failingUrl != null){
			        	webView.loadData("", "text/html; charset=UTF-8",null);
			        	if(progress != null && progress.isShowing()){
				        	progress.cancel();
							progress.dismiss();
			        	}
			        	MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "onReceivedError", description);
			        	
			        	StaticData.ShowDialog(getActivity(), "Falha", "Não foi possível carregar a notícia. Verifique sua conexão e tente novamente.\n\n"+description, "Ok", null, null, null);
			        }
			    }
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					// Only the post's own URL loads inside this WebView; returning true below for
					// every other URL keeps the WebView from navigating itself.
					if(post != null && post.getUrl() != null && url.equals(post.getUrl())){
						return false;
					}
					
					Intent in;
					// Links under StaticData.SiteBase open a new PostViewActivity with an empty
					// Post and the link in the "url" extra; any other link goes to an app that can
					// view it.
					if(url.startsWith(StaticData.SiteBase)){
						//Abrir como post
						in = new Intent(PostViewActivity.context, PostViewActivity.class);
						in.putExtra("post", new Post());
						in.putExtra("url", url);
					}
					else{
						in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					}
					
					try{
						startActivity(in);
					}
					catch(ActivityNotFoundException e){
						// No app handles the link's scheme: the tap does nothing.
						MSApplication.getInstance().trackException(e);
					}
					
					return true;
				    
				}
		    });
		}
		catch(Exception e){}
		
		// Replaces the plain WebChromeClient set earlier so fullscreen video can be handled.
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onHideCustomView() {
				try{
					if(PostViewActivity.adView != null) PostViewActivity.adView.setVisibility(View.VISIBLE);
					((PostViewActivity) PostViewActivity.context).getSupportActionBar().show();
					// Portrait is forced back when the portrait_only resource is true, else the
					// orientation is freed again. Landscape is forced on show regardless.
					if(getResources().getBoolean(R.bool.portrait_only)) {
						((PostViewActivity) PostViewActivity.context).setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					else
						((PostViewActivity) PostViewActivity.context).setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}catch (Exception e) {}
				
				RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.layout_viewpostmain);
				layout.removeAllViews();
				// onShowCustomView removed the WebView from this layout, so it has to be added
				// back before it is shown again.
				layout.addView(webView);
				webView.setVisibility(View.VISIBLE);
				
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "onHideCustomView", "Post Video Back");
			}
			
			@Override
			public void onShowCustomView(final View view,final CustomViewCallback callback) {
				try{
					if(PostViewActivity.adView != null) PostViewActivity.adView.setVisibility(View.GONE);
					((PostViewActivity) PostViewActivity.context).getSupportActionBar().hide();
					((PostViewActivity) PostViewActivity.context).setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}catch (Exception e) {}

				webView.setVisibility(View.GONE);
				
				RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.layout_viewpostmain);
			    layout.removeAllViews();
				layout.addView(view);
				
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "onShowCustomView", "Post Video FS");
			}
		});
		
		return rootView;
	}
	
    @Override
    public void onDestroy() {
    	try{
            // The finally block guarantees super.onDestroy runs even if clearing the WebView
            // throws. A load still running leaves its dialog open, so it is closed here.
            if(progress != null && progress.isShowing())
            	progress.dismiss();
            webView.loadData("", "text/html; charset=UTF-8",null);
            webView.destroy();
    	}
    	finally{
            super.onDestroy();
    	}
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	
    	try{
    		// A null URL means nothing has been loaded into the WebView yet, so the page load
    		// starts on the first resume after the view is created.
    		if(webView != null && webView.getUrl() == null){
        		loadPage();
        	}
    	}
    	catch(Exception e){
    	}
    }
	
	
	
}
