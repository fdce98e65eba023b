/*
 * Runs the Disqus OAuth login in a WebView: it opens the authorize page, or a url passed in the
 * intent, and watches navigation. Any redirect or API URL is handed to loadLoginData instead of
 * being loaded by the page. loadLoginData fetches that URL as a token reply on a background
 * thread, then fetches the user's details. It stores the result as JSON under "DisqusObjectData",
 * the record DisqusUtil reads, and passes a finish action to a success dialog. A static
 * ProgressDialog is shown and hidden around page loads, and failed loads are retried before an
 * error dialog appears.
 */
package com.app.rmayrink.ms.disqus;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.http.JsonFetcher;
import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.zalbetec.store.SerializedStore;
import com.google.gson.Gson;
import com.model.disqus.DisqusUserData;
import com.model.disqus.TokenReply;
import com.model.disqus.login.DisqusLoginData;

import java.util.Calendar;

public class DisqusWebActivity extends AppCompatActivity {
	
	private static String RedirectedUri = "https://www.sample-blog.example/redirect.php";
	
	private boolean register = false;
	/**
	 * Asks for read, write and email scopes with response_type=code; the code comes back on
	 * RedirectedUri, which isLoginDataUrl recognises.
	 */
	private String loginurl = "https://disqus.com/api/oauth/2.0/authorize/?client_id="+StaticData.public_key+"&scope=read,write,email&response_type=code&redirect_uri="+RedirectedUri;

	
	private String AccessToken;		
	private View rootView;

	private WebView webView;
	/**
	 * Counts reloads after load errors for the life of the activity. It is never reset, so there
	 * are at most three retries in total.
	 */
	private int retry = 0;	
	/**
	 * Static, so the page to load is shared by all instances. onCreate sets it, and the
	 * error-dialog action and onResume load it.
	 */
	private static String url = "";
	/**
	 * Static and shared by ShowProgress and HideProgress; null means no dialog exists.
	 */
	public static ProgressDialog progress;

	/**
	 * True for any URL starting with RedirectedUri, or an https URL whose path contains api/3.0 on
	 * disqus.com or on the redirect host. Such URLs are fetched by loadLoginData rather than
	 * shown. A null URL gives false.
	 */
	private static boolean isLoginDataUrl(String Rurl) {
		if (Rurl == null)
			return false;
		if (Rurl.startsWith(RedirectedUri))
			return true;
		Uri u = Uri.parse(Rurl);
		String host = u.getHost();
		return "https".equalsIgnoreCase(u.getScheme()) && host != null && u.getPath() != null
				&& u.getPath().contains("api/3.0")
				&& (host.equalsIgnoreCase("disqus.com") || host.equalsIgnoreCase(Uri.parse(RedirectedUri).getHost()));
	}

	
/**
 * Dismisses and nulls the shared dialog, so the next ShowProgress builds a fresh one; a dialog
 * that is no longer showing is still dropped.
 */
private void HideProgress()
{
	if(progress!=null)
	{
		if (progress.isShowing()) {
					
			progress.cancel();
			progress.dismiss();
		}
        progress = null;
	}
}


/**
 * Creates the dialog only when none exists; otherwise it just updates the message of a showing
 * one. A null Etape uses the loading string, and any failure, such as one after the activity is
 * gone, is ignored.
 */
private void ShowProgress(String Etape)
{
	try {
		if(Etape == null)
			Etape = MSApplication.context.getString(R.string.carregando);
		if(progress == null)
		{			
			progress = new ProgressDialog(this);
			progress.setCanceledOnTouchOutside(false);			
			progress.setMessage(Etape);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setIndeterminate(true);
			progress.show();	
		}
		else
			if (progress.isShowing()) 
				progress.setMessage(Etape);			
	} catch (Exception e) {
	}
}

	/**
	 * Runs off the UI thread because it does two blocking fetches. Gson returns null for a null
	 * reply, so a failed fetch falls into the error branch. That branch's dialog action reloads
	 * url with the progress dialog shown.
	 */
	private void loadLoginData(final String nurl) {
		ShowProgress("Verificando dados do usuário...");
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();

				JsonFetcher fetch = new JsonFetcher();
				String s = fetch.fetch(nurl);
				
				TokenReply tokendata = gson.fromJson(s,
						TokenReply.class);

				if (tokendata != null && tokendata.getAccessToken()!=null) {

					DisqusUserData disqusdata = new DisqusUserData();

					disqusdata.setDisqusAccessToken(tokendata.getAccessToken());
					disqusdata.setDisqusRefreshToken(tokendata.getRefreshToken());
					Calendar now = Calendar.getInstance();
					now.add(Calendar.SECOND,tokendata.getExpiresIn());
					disqusdata.setDisqusExpireInDate(now);
					disqusdata.setDisqusUsername(tokendata.getUsername());
					disqusdata.setDisqusUserId(tokendata.getUserId());



					// The details request uses the new access token together with the app's public
					// key.
					String s1 = "https://disqus.com/"
							+ "/api/3.0/users/details.json?access_token="
							+ tokendata.getAccessToken() + "&api_key="+StaticData.public_key;
					JsonFetcher fetch1 = new JsonFetcher();
					String s2 = fetch1.fetch(s1);
					
					// The token is valid: a failed or unreadable details reply keeps the login
					// without name, avatar and profile.
					try {
						DisqusLoginData logindata = gson.fromJson(s2, DisqusLoginData.class);
					
						disqusdata.setDisqusName(logindata.getResponse().getName());
						disqusdata.setUserImage(logindata.getResponse()
								.getAvatar().getLarge().getPermalink());
					
						disqusdata.setUserDisqusProfile(logindata
								.getResponse().getProfileUrl());
					} catch (Exception e) {
					}

					s = gson.toJson(disqusdata, DisqusUserData.class);
					StaticData.settings.saveObject("DisqusObjectData", s);
					
					// The spinner is hidden on the UI thread before the success dialog. The finish
					// action is a Thread that posts finish back to the UI thread.
					DisqusWebActivity.this.runOnUiThread(new Runnable() {			
						@Override
						public void run() {
							HideProgress();
						}
					});
					
					Thread t1 = new Thread(new Runnable() {			
						@Override
						public void run() {
							DisqusWebActivity.this.runOnUiThread(new Runnable() {			
								@Override
								public void run() {
									DisqusWebActivity.this.finish();
								}
							});		
						}
					});
					StaticData.ShowDialog(DisqusWebActivity.this, "Login Disqus", "Login efetuado com sucesso!\nBem vindo ao Blog Exemplo, "+disqusdata.getDisqusName()+".", "Obrigado",null,t1,null);
				}
				else {
					Thread t1 = new Thread(new Runnable() {			
						@Override
						public void run() {
							
							DisqusWebActivity.this.runOnUiThread(new Runnable() {			
								@Override
								public void run() {
									ShowProgress("Verificando dados do usuário...");
									webView.loadUrl(url);	
								}
							});
							
						}
					});
					StaticData.ShowDialog(DisqusWebActivity.this, "Login Disqus", "Erro no login!\nVerifique seu nome de usuário e senha novamente.", "Ok", null, t1, null);
				}
			}

		});
		t.start();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		
		setTheme(MSApplication.THEME==0?R.style.AppTheme:R.style.AppThemeDark);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.disqusweb);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeButtonEnabled(true);
		
		// loadLoginData writes to the settings store, so it is created here when nothing else has
		// set it yet.
		if(StaticData.settings==null)
			StaticData.settings = new SerializedStore(this);

		Bundle b = getIntent().getExtras();
		// An empty or missing url extra falls back to the authorization page.
		url = b.getString("url");
		if(url==null || url.length()==0)
			url = loginurl;
		
		setTitle("Efetuando Login");
		
		
		webView = (WebView) findViewById(R.id.webcontent);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);

			
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		webView.setInitialScale(100);
		webView.setKeepScreenOn(true);
		webView.setBackgroundColor(-2236963);
		ShowProgress(null);

		webView.setWebViewClient(new WebViewClient() {
			@Override
		    public void onLoadResource(WebView view, String url) {
		    	if(webView.getProgress()<100)
		    	{
		    		ShowProgress(null);
		    	}
			
		    }
			
			@Override
			public void onPageFinished(WebView view, String url) {
				boolean handled = false;
				// authorization finished outside the redirect: request the OAuth code again
				if(!register && (url.contains("/complete/?code=") || url.contains("login-success") || url.contains("https://disqus.com/_ax/twitter/complete/?oauth_token=")))
				{
					webView.loadUrl(loginurl);
					handled = true;
				}

				// Pages under RedirectedUri keep the spinner because loadLoginData is still
				// working; any other finished page hides it.
				if(!handled) {
					if(url!=null && url.startsWith(RedirectedUri))
					{ 
						
					}
					else						
						HideProgress();
					
					if(url.startsWith(RedirectedUri))				
					{
						
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String Rurl, Bitmap favicon) {
				// register is reset on each page start and set only for registration, authorize or
				// Facebook OAuth pages. This lets onPageFinished skip the restart while the user
				// is inside those flows.
				register = false;
				
				if(isLoginDataUrl(Rurl))
				{
					loadLoginData(Rurl);
					// Stops the WebView from showing the intercepted URL; loadLoginData fetches it
					// on its own thread instead.
					webView.stopLoading();
					webView.loadUrl(" ");
					ShowProgress(null);
					
				}	
				else if(Rurl.startsWith("https://disqus.com/next/register/")
								|| Rurl.contains("/oauth/authorize")
								|| Rurl.contains("https://m.facebook.com/v2.0/dialog/oauth/read")
								|| Rurl.contains("https://m.facebook.com/v2.0/dialog/oauth?redirect_uri=")
						)
					register = true;
				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// Each error reloads the failing URL until three retries are spent; after that the
				// spinner is hidden and an error dialog is shown.
				if(failingUrl!=null && retry < 3){
					retry++;
					webView.loadUrl(failingUrl);				
				}
				else
				{
					HideProgress();
					
					StaticData.ShowDialog(DisqusWebActivity.this, "Login Disqus", "Erro carregando página de login. Verifique sua conexão à Internet e tente novamente depois.", "Ok", null, null, null);
					
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String Rurl) {
				
				// Same interception as onPageStarted, applied to navigations the WebView asks
				// about before loading them.
				if (isLoginDataUrl(Rurl)) {		
					webView.stopLoading();				
					webView.loadUrl(" ");					
					loadLoginData(Rurl);
					ShowProgress(null);
					return true;
				}
								
				// Returning false lets the WebView load URLs that aren't login data itself.
				return false;
			}
		});


		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		
		// Clears the page and dismisses the dialog before the window goes away, since a
		// ProgressDialog still showing at that point is leaked.
		webView.loadData("", "text/html; charset=UTF-8", null);
		HideProgress();
		super.onDestroy();
	}	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	   // Only the toolbar home button is handled, as back; every item is reported handled by
	   // returning true.
	   switch (item.getItemId()) {
	    case android.R.id.home:
            onBackPressed();
            
	        break;
	   }
	   return true;
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first resume loads url on the UI thread in onPreExecute; later ones keep the page
		// shown. Then the WebView is made visible.
		new AsyncTask<Void, Integer, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return "OK";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(url!=null && result=="OK")
				{
					webView.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if(url!=null && webView.getUrl()==null)
					webView.loadUrl(url);

			}


			@Override
			protected void onProgressUpdate(Integer... values) {
				progress.setMessage(MSApplication.context.getString(R.string.aindacarregando));
			}

		}.execute();
		MSApplication.getInstance().trackScreenView("DisqusWebActivity");
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
	}


}
