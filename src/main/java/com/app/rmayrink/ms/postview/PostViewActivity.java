/*
 * Shows one post in a two-page ViewPager: page 0 holds the post view and page 1 holds its Disqus
 * comments, which are loaded the first time page 1 is reached while the list is empty. The comment
 * buttons pass their row data through the view tag, either a ResponseComments or a
 * CommentsAdapter.ViewHolder. The handlers then open the comment popup or run Disqus requests in
 * AsyncTasks, and all of them share one progress dialog. refreshComments first shows the cached
 * JSON stored under "Comments." plus the encoded URL, then fetches fresh comments, caches them and
 * nests replies under their parents. The static pva, context and adView fields let other code
 * reach the current instance; they are set in onCreate and onResume.
 */
package com.app.rmayrink.ms.postview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.http.JsonFetcher;
import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.disqus.DisqusUtil;
import com.app.rmayrink.ms.sendcomment.PopupCommentsFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.model.disqus.DisqusComments;
import com.model.disqus.Medium;
import com.model.disqus.ResponseComments;
import com.model.posts.Post;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PostViewActivity extends AppCompatActivity {

	private ViewPager viewPager;
	private PostViewFragmentAdapter mAdapter;
	/**
	 * Taken from the adapter in onCreate; the handlers read its adapter and backing list to find
	 * the row of the comment acted on.
	 */
	private CommentsFragment commentsFragment;


	/**
	 * These point at the most recently created or resumed instance; onDestroy clears pva and
	 * context only while they still point here, so a newer instance keeps its values.
	 */
	public static PostViewActivity pva = null;
	public static Context context = null;
	/**
	 * Paused in onPause, given a fresh ad request in onResume and on refresh, and destroyed in
	 * onDestroy.
	 */
	public static AdView adView = null;
	private Post post = null;
	/**
	 * Reset in every onCreate and stays null when DisqusUtil has no stored login data.
	 */
	public static String disqusUserName;
	/**
	 * One dialog shared by every task; showProgress replaces the reference on each call and
	 * hideProgress dismisses it and sets it to null.
	 */
	private ProgressDialog progress = null;


	/**
	 * Editing actions need a login token; a getTokenExpireHours value below 1, for example 0,
	 * shows the login alert and nothing else happens.
	 */
	public void clickDelete(final android.view.View v){
		DisqusUtil disqus = new DisqusUtil();
		if(disqus.getTokenExpireHours() < 1){
			new AlertDialog.Builder(this)
					.setTitle(R.string.logindisqus)
					.setMessage(R.string.logindisqusalert)
					.setPositiveButton(android.R.string.ok, null)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
			return;
		}
		try {
			// The tag must be a ResponseComments; any other type throws and lands in the outer
			// catch, so no confirmation appears.
			final ResponseComments respc = ((ResponseComments)v.getTag());
			// The delete task is only built inside this Runnable, so no request is sent until
			// StaticData runs the Thread from the dialog.
			StaticData.ShowDialog(this,"Remover comentário","Deseja remover o seu comentário?","Remover","Não", new Thread(new Runnable() {
				@Override
				public void run() {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... voids) {
							try{
								if(respc!=null) {
									long msgid = respc.getId();
									try{
										CommentsAdapter ca = commentsFragment.getCommentAdapter();
										List<ResponseComments> dados = commentsFragment.getCommentArray();
										// indexOf gives -1 when the comment is no longer in the
										// list, and that value is passed to DeleteComment as it
										// is.
										int ix = dados.indexOf(respc);
										new DisqusUtil().DeleteComment(msgid, ca, ix);
									}
									catch(Exception e1){
										e1.printStackTrace();
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							hideProgress();
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							showProgress("Removendo comentário...");
						}
					}.execute();
				}
			}),null);
			// Logged as soon as the dialog is shown, before the user confirms or declines.
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "clickDelete", post.getUrl());
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Unlike delete, edit and reply, voting does not check the token lifetime first; the vote
	 * value is -1.
	 */
	public void clickDisLike(final android.view.View v) {
		try {
			final ResponseComments respc = ((ResponseComments)v.getTag());
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... voids) {
					try {
						CommentsAdapter ca = commentsFragment.getCommentAdapter();
						List<ResponseComments> dados = commentsFragment.getCommentArray();
						int ix = dados.indexOf(respc);

						DisqusUtil disqus = new DisqusUtil();
						disqus.VoteComment(respc.getId(), -1, ca, ix);
					}
					catch (Exception e1) {
						// Any failure in the lookup or the vote ends in this toast; onPostExecute
						// still closes the dialog.
						StaticData.ShowToast(R.string.errocurtindo);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					hideProgress();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					PostViewActivity.this.showProgress("Não curti o comentário...");
				}

			}.execute();

			// Logged once the task is queued, with an empty label.
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "clickDisLike", "");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the comment popup prefilled with the existing text; a nonzero msgid together with
	 * parentid 0 is what tells the popup to edit and not to reply.
	 */
	public void clickEdit(final android.view.View v) {
		DisqusUtil disqus = new DisqusUtil();
		if(disqus.getTokenExpireHours() < 1){
			new AlertDialog.Builder(this)
					.setTitle(R.string.logindisqus)
					.setMessage(R.string.logindisqusalert)
					.setPositiveButton(android.R.string.ok, null)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
			return;
		}

		if(v != null && v.getTag() != null) {
			long msgid = ((ResponseComments)v.getTag()).getId();
			String name = ((ResponseComments)v.getTag()).getAuthor().getName();
			String content = ((ResponseComments)v.getTag()).getRawMessage();

			// Stays "0" when the post has no custom fields or no first thread id.
			String threadid = "0";
			FragmentManager manager = getSupportFragmentManager();
			PopupCommentsFragment frag = new PopupCommentsFragment();

			Bundle extras = new Bundle();
			extras.putString("name", name);
			extras.putLong("parentid", 0);
			extras.putLong("msgid", msgid);
			extras.putString("postid", post.getUrl());
			extras.putString("content", content);
			if(post.getCustomFields() != null && post.getCustomFields().getFirstDsqThreadId() != null){
				threadid = post.getCustomFields().getFirstDsqThreadId();
			}
			extras.putString("dsqs_thread_id", threadid);
			frag.setArguments(extras);
			// Edit and reply share the "sendcomment" fragment tag and the same argument keys.
			frag.show(manager, "sendcomment");

			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "clickEdit", post.getUrl());
		}
	}

	/**
	 * Same flow as clickDisLike with a vote value of +1.
	 */
	public void clickLike(final android.view.View v) {
		try {
			final ResponseComments respc = ((ResponseComments)v.getTag());
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... voids) {
					try {
						CommentsAdapter ca = commentsFragment.getCommentAdapter();
						List<ResponseComments> dados = commentsFragment.getCommentArray();
						int ix = dados.indexOf(respc);

						DisqusUtil disqus = new DisqusUtil();
						disqus.VoteComment(respc.getId(), 1, ca, ix);
					}
					catch (Exception e1) {
						StaticData.ShowToast(R.string.errocurtindo);
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					hideProgress();
				}
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					PostViewActivity.this.showProgress("Curti o comentário...");
				}

			}.execute();
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "clickLike", "");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * v is null when called from the "comentar" menu item; parentid then stays 0 and name stays
	 * empty, which makes a top-level comment with msgid 0.
	 */
	public void clickReply(final android.view.View v) {
		try {
				DisqusUtil disqus = new DisqusUtil();
				if(disqus.getTokenExpireHours() < 1){
					new AlertDialog.Builder(this)
							.setTitle(R.string.logindisqus)
							.setMessage(R.string.logindisqusalert)
							.setPositiveButton(android.R.string.ok, null)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
					return;
				}

				long parentid = 0;
				String name = "";

				if(v != null && v.getTag() != null) {
					// The reply button's tag is a CommentsAdapter.ViewHolder, not the
					// ResponseComments used by the other handlers.
					parentid = ((CommentsAdapter.ViewHolder)v.getTag()).id;
					name = ((CommentsAdapter.ViewHolder)v.getTag()).name;
				}
				String threadid = "0";
				FragmentManager manager = getSupportFragmentManager();
				PopupCommentsFragment frag = new PopupCommentsFragment();

				Bundle extras = new Bundle();
				extras.putString("name", name);
				extras.putLong("parentid", parentid);
				extras.putLong("msgid", 0);
				extras.putString("postid", post.getUrl());
				if(post.getCustomFields() != null && post.getCustomFields().getFirstDsqThreadId() != null){
					threadid = post.getCustomFields().getFirstDsqThreadId();
				}
				extras.putString("dsqs_thread_id", threadid);
				frag.setArguments(extras);
				frag.show(manager, "sendcomment");

				MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "clickReply", post.getUrl());
		}
		catch(Exception e){
			// Failures here go to the analytics exception tracker and are not printed.
			MSApplication.getInstance().trackException(e);
		}
	}

	public void hideProgress() {
		// Posted through MainActivity.main, so it runs on the main thread even when called from a
		// background task.
		MainActivity.main.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if(progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					progress = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation and the theme are applied before super.onCreate and setContentView, so
		// the layout is inflated with the chosen theme.
		if(getResources().getBoolean(R.bool.portrait_only)){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setTheme((MSApplication.THEME == 0) ? R.style.AppTheme : R.style.AppThemeDark);

		super.onCreate(savedInstanceState);
		MSApplication.context = this;
		context = this;
		pva = this;

		DisqusUtil disqus = new DisqusUtil();
		disqusUserName = null;
		if(disqus.getDisqusObjectData()!=null){
			disqusUserName = disqus.getDisqusObjectData().getDisqusUsername();
		}

		setContentView(R.layout.app_bar_postview);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		Intent intent = getIntent();
		// The launching intent must carry extras: "url" and a serializable "post".
		String postURL = intent.getExtras().getString("url");
		post = (Post) intent.getExtras().get("post");

		if(postURL != null) {
			// The url extra replaces the post's URL only when the post is absent or its URL is
			// null or shorter than 10 characters; a post that already has a full URL keeps its
			// own.
			if(post == null || post.getUrl() == null || post.getUrl().length() < 10) {
				if(post == null)
					post = new Post();
				post.setUrl(postURL);
			}
		}

		setTitle(R.string.app_name);
		adView = (AdView)findViewById(R.id.adView);
		viewPager = (ViewPager) findViewById(R.id.pager);

		// The comments fragment reference is taken from the adapter here, before the pager is
		// attached.
		mAdapter = new PostViewFragmentAdapter(getSupportFragmentManager(), post);
		commentsFragment = mAdapter.getCommentsFragment();
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// Page 1 is the comments page; it loads only when the adapter exists and is empty,
				// so swiping back does not fetch again. The 200 ms delay lets the page settle
				// before loading.
				if(arg0 == 1) {
					if(post != null && commentsFragment.getCommentAdapter() != null && commentsFragment.getCommentAdapter().isEmpty()) {
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							public void run() {
								// An empty thread id makes refreshComments resolve the id from the
								// URL, because any id shorter than 4 characters is looked up.
								refreshComments(post.getUrl(), (post.getCustomFields() != null && post.getCustomFields().getFirstDsqThreadId() != null) ? post.getCustomFields().getFirstDsqThreadId() : "");
							}
						}, 200);
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.comentar, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		if (pva == this) {
			pva = null;
			context = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns true, including unknown items.
		switch (item.getItemId()) {
		case R.id.comentar:
			// On the comments page the button starts a new top-level comment; elsewhere it
			// switches to page 1, which triggers the load in onPageSelected.
			if(viewPager.getCurrentItem() == 1) {
				clickReply(null);
			}
			else {
				viewPager.setCurrentItem(1);
			}
			return true;

		case R.id.refresh:
			if(viewPager.getCurrentItem() == 1) {
				refreshComments(post.getUrl(), (post.getCustomFields() != null && post.getCustomFields().getFirstDsqThreadId() != null) ? post.getCustomFields().getFirstDsqThreadId() : "");
			}
			else {
				// On the post page, refresh reloads the post view fragment in place of the
				// comments.
				mAdapter.getPostViewFragment().loadPage();
			}
			if (adView != null) {
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
			return true;

		case R.id.browser:
			Intent in = new Intent(Intent.ACTION_VIEW);
			in.setData(Uri.parse(post.getUrl()));
			startActivity(in);
			return true;

		case android.R.id.home:
			onBackPressed();
			return true;

		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, post.getUrl());
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, post.getTitle());
			startActivity(Intent.createChooser(sharingIntent, "Curti esta notícia do site noticias.example"));
			return true;

		default:
			return true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MSApplication.context = this;
		context = this;
		pva = this;

		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// Rebuilds the adapter and fragment reference when the adapter is missing, but does not
		// attach the adapter to the pager.
		if(mAdapter == null && post != null) {
			mAdapter = new PostViewFragmentAdapter(getSupportFragmentManager(), post);
			commentsFragment = mAdapter.getCommentsFragment();
		}

		// Repeats the empty-list load from onPageSelected when the activity resumes with the
		// comments page already showing.
		if(post != null && commentsFragment.getCommentAdapter() != null && commentsFragment.getCommentAdapter().isEmpty()) {
			if(viewPager != null && viewPager.getCurrentItem() == 1) {
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						refreshComments(post.getUrl(), (post.getCustomFields() != null && post.getCustomFields().getFirstDsqThreadId() != null) ? post.getCustomFields().getFirstDsqThreadId() : "");
					}
				}, 200);
			}
		}
		MSApplication.getInstance().trackScreenView("PostViewActivity");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * url identifies the cached copy and the thread lookup; _postid is the Disqus thread id and
	 * may be empty, and the task keeps its own changeable copy.
	 */
	public void refreshComments(final String url, final String _postid) {
		AsyncTask<String, String, DisqusComments> loadDT = new AsyncTask<String, String, DisqusComments>() {
			private String postid = _postid;

			// Keeps the visible comments of this thread and nests replies under their parents, up to level 8
			private List<ResponseComments> formatComments(DisqusComments dc) {
				List<ResponseComments> rc = new ArrayList<ResponseComments>();
				List<ResponseComments> respreplys = new ArrayList<ResponseComments>();
				List<ResponseComments> order = new ArrayList<ResponseComments>();

				// Returns null when dc is null, when the adapter is missing or on any exception,
				// for example a postid that Long.valueOf cannot parse.
				if(dc != null) {
					try {
						if(commentsFragment.getCommentAdapter() != null) {
							for (ResponseComments _rc : dc.getResponse()) {
								if(_rc.getIsApproved() && !_rc.getIsSpam() && !_rc.getIsDeleted() && !_rc.getIsDeletedByAuthor()) {
									if(postid != null && (_rc.getThread() == Long.valueOf(postid))) {
										if(_rc.getMedia() != null) {
											for(Medium med : _rc.getMedia()) {
												if(med.getHtml() != null) {
													_rc.setMessage(_rc.getMessage() + "<br>" + med.getHtml());
												}
												if(med.getUrl() != null) {
													String url = med.getUrl();
													if(url.startsWith("//")) {
														url = "http:" + url;
													}
													_rc.setMessage(_rc.getMessage() + "<br><img src=\"" + TextUtils.htmlEncode(url) + "\">");
												}
											}
										}
										// Comments with a parent id above 0 wait in the reply
										// pool; the rest are root comments kept in API order.
										if(_rc.getParent() > 0) {
											_rc.setLevel(1);
											respreplys.add(_rc);
										}
										else {
											_rc.setLevel(0);
											rc.add(_rc);
										}
									}
								}
							}
							// Each pass walks rc, copies each comment into order once by id,
							// inserts its direct replies right after it, and removes them from the
							// pool. rc then becomes order, so the next pass can attach replies to
							// replies. Example: A(id 1), B(parent 1), C(parent B) gives [A,B] at
							// level 1 and then [A,B,C] with C at level 2.
							if(respreplys.size() > 0) {
								int level = 1;
								int nloops = 0;
								while (respreplys.size() > 0 && nloops < 30) {
									for (ResponseComments rc1 : rc) {
										boolean exist = false;
										for(ResponseComments rcc : order) {
											if(rcc.getId() == rc1.getId()) {
												exist = true;
												break;
											}
										}
										if(!exist) {
											order.add(rc1);
										}
										List<ResponseComments> replies = new ArrayList<ResponseComments>();
										for (ResponseComments rc2 : respreplys) {
											if (rc2.getParent() == rc1.getId()) {
												replies.add(rc2);
											}
										}
										if (replies.size() > 0) {
											int ixindex = order.indexOf(rc1);
											if(ixindex > -1) {
												for (ResponseComments _reply : replies) {
													_reply.setLevel(level);
												}
												order.addAll(ixindex + 1, replies);
												// nloops counts passes since the last insertion; the
												// loop stops when the pool is empty or after about
												// 30 passes in which no reply found its parent.
												nloops = 0;
											}
											for (ResponseComments _reply : replies) {
												respreplys.remove(_reply);
											}
										}
									}
									if (order.size() > 0) {
										rc.clear();
										rc.addAll(order);
									}
									level++;
									// Depth shown in the list is capped at level 8.
									if(level > 8) {
										level = 8;
									}
									nloops++;
								}
								// Replies whose parent never appears are dropped here; with no
								// root comments at all, order stays empty and the result is an
								// empty list.
								rc = order;
							}
							return rc;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected DisqusComments doInBackground(String... arg0) {
				Gson gson = new Gson();

				// An id shorter than 4 characters is looked up from the URL; only ids longer than
				// 3 characters are used for the request.
				if(postid == null || postid.length() < 4) {
					postid = DisqusUtil.GetThreadID(arg0[0], true);
				}
				if(postid != null && postid.length() > 3) {
					String responseStr = "";
					String url_encoded = "";
					try {
						url_encoded = URLEncoder.encode(url, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// The request asks for the newest comments first and at most 100, so older
					// comments beyond that count are not shown.
					String link = "https://disqus.com/api/3.0/posts/list.json?" +
							"forum=" + StaticData.forum +
							"&thread=" + postid +
							"&api_secret=" + StaticData.secret_key +
							"&order=desc&limit=100";
					String token = new DisqusUtil().getLoginToken();
					// The token is sent only while getTokenExpireHours is above 0, while the
					// editing actions require at least 1.
					if(token != null && new DisqusUtil().getTokenExpireHours() > 0) {
						link = link + "&access_token=" + token;
					}
					JsonFetcher json = new JsonFetcher();
					responseStr = json.fetch(link);
					// When the reply text mentions an expired token, the same request is repeated
					// once without the access token.
					if(responseStr != null && responseStr.contains("token has expired")) {
						responseStr = new JsonFetcher().fetch("https://disqus.com/api/3.0/posts/list.json?" +
								"forum=" + StaticData.forum +
								"&thread=" + postid +
								"&api_secret=" + StaticData.secret_key +
								"&order=desc&limit=100");
					}
					// A null or empty response gives null, so onPostExecute only closes the
					// dialog.
					if (responseStr == null || responseStr.length() == 0) {
						return null;
					}
					// The raw JSON is cached under the encoded URL; this is the copy onPreExecute
					// shows immediately on the next refresh.
					if(url_encoded != "" && !responseStr.contains("token has expired")) {
						StaticData.settings.saveObject("Comments." + url_encoded, responseStr);
					}
					return gson.fromJson(responseStr, DisqusComments.class);
				} else {
					StaticData.ShowDialog(context, "Erro", "Não foi possível obter os comentários no momento. Tente depois.","Ok", null, null, null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(DisqusComments result) {

				super.onPostExecute(result);
				// The list is replaced only when the fresh result filters to at least one comment,
				// so cached comments stay when it filters to nothing.
				if (result != null && commentsFragment != null) {
					List<ResponseComments> dados = formatComments(result);
					if(dados != null) {
						if (dados.size() > 0) {
							commentsFragment.getCommentAdapter().clear();
							for (ResponseComments usr : dados) {
								commentsFragment.getCommentAdapter().add(usr);
							}
							if (commentsFragment.getCommentAdapter() != null) {
								commentsFragment.getCommentAdapter().notifyDataSetChanged();
							}
						} else if (commentsFragment.getCommentAdapter().getCount() == 0) {
							StaticData.ShowToast("Nenhum comentário ainda!");
						}
					}
					else if(result != null && result.getCode() == 0) {
						if (result.getResponse() == null && commentsFragment.getCommentAdapter().getCount() == 0) {
							StaticData.ShowToast("Nenhum comentário ainda");
						}
					}
				}
				// Reached on every path, so the dialog opened in onPreExecute is always closed.
				hideProgress();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress("Atualizando comentários");
				// Logs postid before it is resolved, so the label can be the empty string passed
				// in.
				MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "refreshComments", postid);

				try {
					if(commentsFragment == null && mAdapter != null) {
						commentsFragment = mAdapter.getCommentsFragment();
					}
					// The list is cleared before the cached copy is shown, so a refresh does not
					// append to old rows.
					commentsFragment.getCommentAdapter().clear();

					String url_encoded = "";
					try {
						url_encoded = URLEncoder.encode(url, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					if(postid == null || postid.length() < 4) {
						// Resolved here with false; doInBackground looks it up again with true
						// only if this still left a short id.
						postid = DisqusUtil.GetThreadID(url, false);
					}

					if(url_encoded != "" && postid != null && postid.length() > 3) {
						String result = StaticData.settings.loadObject("Comments." + url_encoded, "");
						// An empty default means nothing is cached for this URL, so the list stays
						// empty until the fetch finishes.
						if(result != "") {
							Gson gson = new Gson();
							DisqusComments dc = gson.fromJson(result, DisqusComments.class);
							List<ResponseComments> dados = formatComments(dc);
							if(dados != null) {
								for (ResponseComments usr : dados) {
									commentsFragment.getCommentAdapter().add(usr);
								}
								if (commentsFragment.getCommentAdapter() != null) {
									commentsFragment.getCommentAdapter().notifyDataSetChanged();
								}
							}
						}
					}
				}
				catch(Exception e){
				}
			}
		};
		// The URL becomes arg0[0] in doInBackground, where it is used for the thread lookup.
		loadDT.execute(url);
	}

	/**
	 * Builds a new spinner dialog owned by this activity on every call; touches outside it do not
	 * close it.
	 */
	public void showProgress(final String mensagem) {
		MainActivity.main.runOnUiThread(new Runnable() {
			public void run() {
				try {
					progress = new ProgressDialog(PostViewActivity.this);
					progress.setCanceledOnTouchOutside(false);
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.setIndeterminate(true);
					progress.setMessage(mensagem);
					progress.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
