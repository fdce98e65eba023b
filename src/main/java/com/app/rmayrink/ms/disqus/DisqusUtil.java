/*
 * Wraps Disqus REST calls for the comment screens: resolving a page link to a thread ID, voting
 * on, deleting and posting comments, and refreshing the OAuth token. Login state is one
 * JSON-serialized DisqusUserData kept in StaticData.settings under "DisqusObjectData".
 * getDisqusObjectData, getLoginToken and getTokenExpireHours each parse it afresh, and
 * VoteComment, DeleteComment and postComment check getTokenExpireHours before sending
 * getLoginToken's token. These methods and GetThreadID fetch on the calling thread, while adapter
 * changes are posted to the main thread. Thread IDs are cached in the same settings store, so
 * later lookups of a link skip the network.
 */
package com.app.rmayrink.ms.disqus;

import android.os.Handler;
import android.util.Log;

import com.http.JsonFetcher;
import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.postview.CommentsAdapter;
import com.app.rmayrink.ms.postview.PostViewActivity;
import com.google.gson.Gson;
import com.model.disqus.DisqusCommentReply;
import com.model.disqus.DisqusLikeReply;
import com.model.disqus.DisqusThreadFind;
import com.model.disqus.DisqusUserData;
import com.model.disqus.ResponseComments;
import com.model.disqus.TokenReply;
import com.model.disqus.commentdelete.DeleteCommentReply;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

public class DisqusUtil {
	/**
	 * Returns the Disqus thread ID for a page link, or null. A cached value of at least 4
	 * characters is returned at once; the default "-1" has 2 characters and counts as missing. The
	 * API is queried only when force is true, with up to two retries on rewritten links. Any
	 * exception, including a failed parse, also yields null.
	 */
	public static String GetThreadID(String id, boolean force)
	{
		String Result = null;
		try {
			String lastid = "ThreadID-"+URLEncoder.encode(id,"UTF-8");
			
			String cached_data = StaticData.settings.loadObject(lastid, "-1");
			
			if(cached_data.length()<4 && force)
			{
				String url;
				MSApplication.getInstance().trackEvent("DisqusUtil", "GetThreadID", id);
				String s = null;
				
				url = "https://disqus.com/api/3.0/threads/details.json?forum="+StaticData.forum+"&thread:link="+URLEncoder.encode(id)+"&api_secret="+StaticData.secret_key;
				
				JsonFetcher fetch = new JsonFetcher();
				s = 	fetch.fetch(url);

				// thread not found: retry with the alternative host / scheme of the link
				if(s==null || s.contains("Unable to find thread"))
				{
					String s1 = "//sample-blog.";
					String s2 = "//www.sample-blog.";
					// A link on the bare host gets the www prefix here; a link already on www
					// instead has its scheme flipped between http and https.
					if(!id.contains("//www.sample-blog"))
					{
						s1 = "//sample-blog.";
						s2 = "//www.sample-blog.";
					}
					else
						if(id.contains("http://")){
							s1 = "http://";
							s2 = "https://";
						}
						else {
							s1 = "https://";
							s2 = "http://";
						};
					id = id.replace(s1, s2);
					url = "https://disqus.com/api/3.0/threads/details.json?forum="+StaticData.forum+"&thread:link="+URLEncoder.encode(id)+"&api_secret="+StaticData.secret_key;
					fetch = new JsonFetcher();
					s = 	fetch.fetch(url);
				}
				
				// The same rule is applied to the id the first retry already rewrote. For example,
				// a bare-host http link becomes a www http link on the first retry and a www https
				// link on the second.
				if(s==null || s.contains("Unable to find thread"))
				{
					String s1 = "//sample-blog.";
					String s2 = "//www.sample-blog.";
					if(!id.contains("//www.sample-blog"))
					{
						s1 = "//sample-blog.";
						s2 = "//www.sample-blog.";
					}
					else
						if(id.contains("http://")){
							s1 = "http://";
							s2 = "https://";
						}
						else {
							s1 = "https://";
							s2 = "http://";
						};
					id = id.replace(s1, s2);
					url = "https://disqus.com/api/3.0/threads/details.json?forum="+StaticData.forum+"&thread:link="+URLEncoder.encode(id)+"&api_secret="+StaticData.secret_key;
					fetch = new JsonFetcher();
					s = 	fetch.fetch(url);
				}
				
				
				if(s!=null)
				{
					
					Gson gson = new Gson();
					DisqusThreadFind disqusdata = gson.fromJson(s,DisqusThreadFind.class);
					// Code 0 is the API's success code. The ID is cached under a key built from
					// the id after any rewrite.
					if(disqusdata.getCode()==0)
					{
							StaticData.settings.saveObject("ThreadID-"+URLEncoder.encode(id), disqusdata.getResponse().getId());
							Result = disqusdata.getResponse().getId();
					}
				}
			}
			else
			if(cached_data.length()>=4)
				Result = cached_data;
		} catch (Exception e) {
		}
		return Result;
	}
	
	
	/**
	 * Exchanges the stored refresh token for a new token pair through the OAuth refresh_token
	 * grant. It rewrites the stored DisqusUserData with the new tokens, username, user ID and an
	 * expiry of now plus expires_in seconds. A success or a null reply each shows a dialog; stored
	 * data with no access token is cleared instead.
	 */
	private void ReValidateToken()
	{
		Gson gson = new Gson();
		
		String login_data = StaticData.settings.loadObject("DisqusObjectData", "");
		if (login_data!="") {
			DisqusUserData disqusdata = gson.fromJson(login_data,
					DisqusUserData.class);
			if(disqusdata.getDisqusAccessToken()!=null){
				MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "ReValidateToken", disqusdata.getDisqusName());
				
				HashMap<String, String> postParameters = new HashMap<String, String>();
				postParameters.put("grant_type", "refresh_token");
				postParameters.put("client_id",StaticData.public_key);
				postParameters.put("client_secret",StaticData.secret_key);
				postParameters.put("refresh_token",disqusdata.getDisqusRefreshToken());
				String url = "https://disqus.com/api/oauth/2.0/access_token/";
				JsonFetcher fetch = new JsonFetcher();
				String s = 	fetch.fetch(url, postParameters);
				
				// montar objeto do login disqus
				if(s!=null)
				{
					TokenReply tokendata = gson.fromJson(s, TokenReply.class);
					disqusdata.setDisqusAccessToken(tokendata.getAccessToken());
					disqusdata.setDisqusRefreshToken(tokendata.getRefreshToken());
					Calendar now = Calendar.getInstance();
					now.add(Calendar.SECOND,tokendata.getExpiresIn());
					disqusdata.setDisqusExpireInDate(now);
					disqusdata.setDisqusUsername(tokendata.getUsername());
					disqusdata.setDisqusUserId(tokendata.getUserId());
					login_data = gson.toJson(disqusdata, DisqusUserData.class);
					StaticData.settings.saveObject("DisqusObjectData", login_data);
					
					// Days shown use integer division: an expiresIn of 2592000 s gives
					// 2592000/3600/24 = 30, and anything under 86400 s shows 0.
					StaticData.ShowDialog(MSApplication.getAppContext(), "Login Disqus", "Token de login renovado com sucesso!\nPróxima renovação em "+tokendata.getExpiresIn()/3600/24+" dias.", "Ok", null, null, null);
				}
				else {
					StaticData.ShowDialog(MSApplication.getAppContext(), "Login Disqus", "Erro renovando o Token de login Disqus. Tente abrir o App mais tarde para nova tentativa ou efetue um novo login.", "Ok", null, null, null);
				}
				
			}
			else {
				StaticData.settings.saveObject("DisqusObjectData", "");
			}
		}
	}
	
	/**
	 * Acts on getTokenExpireHours. 3 to 71 hours left offers a renewal. 0 covers anything from
	 * just under an hour before to just under an hour after expiry; it clears the login and asks
	 * for a new one. -1 (no login), 1, 2, other negatives and 72 or more do nothing.
	 */
	public void CheckAndValidateAccessToken()
	{
		long TokenExpiresIn = getTokenExpireHours();
		if(TokenExpiresIn<72 && TokenExpiresIn>2)
		{
			// The refresh does network I/O, so it is wrapped in a Thread handed to the dialog
			// rather than run here; its exceptions are dropped.
			Thread t1 = new Thread(new Runnable() {			
				@Override
				public void run() {
					try {
						ReValidateToken();
					} catch (Exception e) {
					}			
				}
			});
			StaticData.ShowDialog(MSApplication.getAppContext(), "Login Disqus", "Token de login expirando em "+TokenExpiresIn+" horas.\nDeseja renovar o token agora? ", "Renovar agora", "Renovar depois", t1, null);
			
		}
		else
			if(TokenExpiresIn>-1 && TokenExpiresIn<1)
			{
				StaticData.settings.saveObject("DisqusObjectData", "");
				StaticData.ShowDialog(MSApplication.getAppContext(), "Login Disqus", "Sua chave de acesso expirou. Para postar e curtir comentários é necessário efetuar novo login no Disqus.", "Ok", null, null, null);
			}
		return;
	}

	/**
	 * Sends vote for comment ID post through posts/vote and refreshes the likes and dislikes of
	 * adapter item i from the reply. Non-positive IDs do nothing. Under one hour of token life,
	 * which includes no login (-1), it only shows a login dialog.
	 */
	public void VoteComment(Long post,int vote,final CommentsAdapter commentsAdapter,int i)
	{
		if(post>0)
		{
			if(getTokenExpireHours()<1)
			{
				StaticData.ShowDialog(PostViewActivity.context, "Login Disqus", "Para curtir ou postar comentários é necessário efetuar login no Disqus.", "Ok", null, null, null);
				
			}
			else
			{
				
				HashMap<String, String> postParameters = new HashMap<String, String>();
			        
				postParameters.put("access_token", getLoginToken());		
				postParameters.put("api_secret", StaticData.secret_key);
				postParameters.put("post", post.toString());
				postParameters.put("vote", ""+vote);
				String url = "https://disqus.com/api/3.0/posts/vote.json";
				
				JsonFetcher fetch = new JsonFetcher();
				String s = 	fetch.fetch(url, postParameters);
				if(s!=null)
				{
					Gson gson = new Gson();
					final DisqusLikeReply obj = gson.fromJson(s, DisqusLikeReply.class);
					
					if(obj.getCode()==0){
						int msg;
						// A reply vote of 0 selects the already-liked message. A non-zero reply
						// picks liked for vote 1 and disliked for any other vote.
						if(obj.getResponse().getVote() != 0)
							if(vote==1)
								msg = R.string.curtiucomentario;
							else
								msg = R.string.descurtiucomentario;
						else
							msg = R.string.comentariojacurtido;
						
						StaticData.ShowToast(msg);
						
						final ResponseComments comm = (ResponseComments) commentsAdapter.getItem(i);
						
						
						if(comm!=null)
						{
							// The adapter item and notifyDataSetChanged must be touched on the
							// main thread, so the update is posted to the main looper.
							Handler r = new Handler(MSApplication.getAppContext().getMainLooper());
							r.post(new Runnable() {							
								@Override
								public void run() {
									comm.setLikes(obj.getResponse().getPost().getLikes());
									comm.setDislikes(obj.getResponse().getPost().getDislikes());
									if(commentsAdapter!=null)
										commentsAdapter.notifyDataSetChanged();
								}
							});
						}
						
					}
					else
						StaticData.ShowToast(R.string.errocurtindo);
					
					// Tracking walks a nested getter chain; any null along it is swallowed so that
					// it cannot undo the toast already shown.
					try {
						MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "VoteComment", obj.getResponse().getPost().getAuthor().getName());
					} catch (Exception e) {
					}
				}
				else
					StaticData.ShowToast(R.string.errocurtindo);
			}
		}
	}
	
	/**
	 * Removes comment post through posts/remove. On code 0 it drops item i from the adapter on
	 * MainActivity's UI thread and shows a toast. It keeps the same ID and token guards as
	 * VoteComment.
	 */
	public void DeleteComment(Long post,final CommentsAdapter commentsAdapter, int i)
	{
		if(post>0)
		{
			if(getTokenExpireHours()<1)
			{
				StaticData.ShowDialog(PostViewActivity.context, "Login Disqus", "Para remover seu comentário é necessário efetuar login no Disqus.", "Ok", null, null, null);
				
			}
			else
			{
				
				HashMap<String, String> postParameters = new HashMap<String, String>();
			        
				postParameters.put("access_token", getLoginToken());		
				postParameters.put("api_secret", StaticData.secret_key);
				postParameters.put("post", post.toString());
				String url = "https://disqus.com/api/3.0/posts/remove.json";
				
				JsonFetcher fetch = new JsonFetcher();
				String s = 	fetch.fetch(url, postParameters);
				if(s!=null)
				{
					Gson gson = new Gson();
					final DeleteCommentReply obj = gson.fromJson(s, DeleteCommentReply.class);
					
					if(obj.getCode()==0){
						// The item is read before the UI runnable, so the object removed later is
						// the one at index i now, even if the list shifts meanwhile.
						final ResponseComments comm = (ResponseComments) commentsAdapter.getItem(i);
						if(comm!=null)
						{
							MainActivity.main.runOnUiThread(new Runnable() {
							     
							    public void run() {
							         try {
							        	 if(commentsAdapter!=null)
							        	 {
							        		 commentsAdapter.remove(comm);
							        		 commentsAdapter.notifyDataSetChanged();
							        		 StaticData.ShowToast(R.string.removeucomentario);
							        	 }
										} catch (Exception e) {
											e.printStackTrace();
										}
							        
							    }
							});
						}
					}
					else
						StaticData.ShowToast(R.string.erroremovendo);
					
					try {
						MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "DeleteComment", obj.getResponse().get(0).getThread());
					} catch (Exception e) {
					}
				}
				else
					StaticData.ShowToast(R.string.erroremovendo);
			}
		}
	}
	
	
	/**
	 * Returns the stored login only when it parses and has an access token; otherwise it returns
	 * null.
	 */
	public DisqusUserData getDisqusObjectData()
	{
		Gson gson = new Gson();
		String login_data = StaticData.settings.loadObject("DisqusObjectData", "");
		
		if (login_data!="") {
			DisqusUserData disqusdata = gson.fromJson(login_data,
					DisqusUserData.class);
			
			if(disqusdata!=null)
				{
					if(disqusdata.getDisqusAccessToken()!=null)
					{
						return disqusdata;
					}
					else
						return null;
				}
		}
		return null;
	}
	
	/**
	 * Same checks as getDisqusObjectData, but it returns just the access token.
	 */
	public String getLoginToken()
	{
		Gson gson = new Gson();
		String login_data = StaticData.settings.loadObject("DisqusObjectData", "");
		
		if (login_data!="") {
			DisqusUserData disqusdata = gson.fromJson(login_data,
					DisqusUserData.class);
			
			if(disqusdata!=null)
				{
					if(disqusdata.getDisqusAccessToken()!=null)
					{
						return disqusdata.getDisqusAccessToken();
					}
					else
						return null;
				}
		}
		return null;
	}
	
	/**
	 * Hours until the stored token expires, truncated toward zero by long division. 90 minutes
	 * left gives 1, 30 minutes past expiry gives 0, and two hours past gives -2. It returns -1
	 * with no login, no token or on any exception, such as a missing expiry date.
	 */
	public long getTokenExpireHours() {
		long TokenExpiresIn=-1;
		try {
			Gson gson = new Gson();
			String login_data = StaticData.settings.loadObject("DisqusObjectData", "");
			
			if (login_data!="") {
				DisqusUserData disqusdata = gson.fromJson(login_data,
						DisqusUserData.class);
				
				if(disqusdata!=null)
					{
						if(disqusdata.getDisqusAccessToken()!=null)
						{
								Calendar expire_date = disqusdata.getDisqusExpireInDate();
								Calendar now = Calendar.getInstance();
								TokenExpiresIn = (expire_date.getTimeInMillis() - now.getTimeInMillis())/1000/3600; // diferença entre horas
						}
					}
			}
		} catch (Exception e) {
		}
		return TokenExpiresIn;
	}
	
	/**
	 * Creates a comment (post 0) or updates one (post > 0). It returns "sucesso" on API code 0,
	 * and null after any shown dialog, a failed fetch or an API error. It returns "erro" on an
	 * exception, or when post is 0 and id has 3 or fewer characters, in which case only a tracking
	 * event is sent.
	 */
	public String postComment(String id, String message, Long post, Long parent, String threadid)
	{
		String Result = "erro";
		try {
			if(getTokenExpireHours()<1)
			{
				StaticData.ShowDialog(PostViewActivity.context, "Login Disqus", "Para postar ou curtir comentários é necessário efetuar login no Disqus.", "Ok", null, null, null);
				return null;
			}
		        
			String disqusurl = "https://disqus.com/api/3.0/posts/"+(post==0?"create":"update")+".json";
			String thread = threadid;
			
			// New comments need a thread. A passed threadid of at least 4 characters is used;
			// otherwise the link is resolved with GetThreadID, forcing a network lookup.
			if(id.length()>3 && post==0)
			{
				// não temos o threadID do disqus, precisamos localizar
				if(threadid != null && threadid.length()>=4)
					thread = threadid;
				else
					thread = GetThreadID(id, true);
				if(thread == null || thread.length()<4){
					StaticData.ShowDialog(PostViewActivity.context, "Ocorreu um erro", "Verifique suas conexão à Internet e sua credenciais Disqus.", "Ok", null, null, null);
					return null;
				}
					
			}
				            	         
			
			if(id.length()>3 || post > 0)
			{
				String access_token = getLoginToken();
				
				HashMap<String, String> postParameters = new HashMap<String, String>();
				postParameters.put("access_token", access_token);
				postParameters.put("api_secret",StaticData.secret_key);
				
				if(post==0)
					postParameters.put("thread", thread);
				else
					postParameters.put("post", post!=0?post.toString():thread);
				postParameters.put("message", message);
				
				
				// A positive parent makes the comment a reply to that comment ID. A null parent
				// throws on unboxing and ends as "erro".
				if(parent>0)
					postParameters.put("parent", parent.toString());
				
				JsonFetcher fetch = new JsonFetcher();
				String s = 	fetch.fetch(disqusurl, postParameters);
				if(s!=null)
				{
					Gson gson = new Gson();
					DisqusCommentReply commreply = gson.fromJson(s,	DisqusCommentReply.class);
				
					// toString on getCode() means a reply without a code throws here and returns
					// "erro".
					Log.i("COMMENT REPLY", commreply.getCode().toString());
					if(commreply.getCode()==0){
						Result = "sucesso";
					}
					else{
						StaticData.ShowDialog(PostViewActivity.context, "Erro "+(post==0?"postando":"atualizando comentário"), "Verifique sua conexão à Internet e/ou suas credenciais Disqus e tente novamente depois.", "Ok", null, null, null);
						Result = null;
					}
				}
				else
					Result = null;
			}
			else
				MSApplication.getInstance().trackEvent(this.getClass().getSimpleName(), "postComment", id);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}
}
