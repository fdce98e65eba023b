/*
 * Searches the site's JSON API and puts the results into a list shown by an adapter. The
 * constructor prepares a spinner dialog, onPreExecute shows it, doInBackground fetches the first
 * page of up to 40 results and parses them with Gson into a PostList, and onPostExecute copies the
 * posts into the shared list and notifies the adapter. Any fetch or parse failure yields null, and
 * a null or empty result leaves the previous list untouched; the dialog is closed either way.
 */
package com.app.rmayrink.ms.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.http.JsonFetcher;
import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.postlist.PostListAdapter;
import com.google.gson.Gson;
import com.model.posts.Post;
import com.model.posts.PostList;

import java.net.URLEncoder;
import java.util.List;

public class DownloadSearchPosts extends AsyncTask<Void, Void, PostList> {
	
	private final Context context;
    private ProgressDialog progress;
    private PostListAdapter postAdapter;
	private List<Post> postArray;
	private String search = null;
    
    public DownloadSearchPosts(Context context, PostListAdapter postListAdapter, List<Post> posts, String search) {
        this.search = search; 
		this.context = context;
        this.postAdapter = postListAdapter;
        this.postArray = posts;
        
        progress = new ProgressDialog(this.context);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(MSApplication.getAppContext().getString(R.string.atualizando));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
    }
    
    @Override
    protected  PostList doInBackground(Void... args) {

    	PostList sbuff = null;
		
		try{
			Log.i("MY INFO", "Json Parser started..");
			
			Gson mapper = new Gson();
			
			
			JsonFetcher jsFetcher = new JsonFetcher();
			
			// The query is trimmed and URL-encoded, so "  smart phone " is sent as "smart+phone";
			// a null search throws here and is caught, giving a null result.
			String sb = jsFetcher.fetch(StaticData.SiteBase + "/?json=get_search_results&count=40&page=1&order=desc&include=title,author,attachments,date,comment_count,url,categories,thumbnail,custom_fields&search="+URLEncoder.encode(search.trim(), "UTF-8"));
			
			if(sb != null){
				sbuff = mapper.fromJson(sb, PostList.class);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return sbuff;
    }
         
    @Override
    protected void onPostExecute(PostList postList) {
    	// The list is cleared and refilled in place because the adapter reads this same list
    	// object; replacing the reference would leave the adapter showing old data.
    	if(postList != null && postList.getPosts()!= null && postArray != null && postList.getPosts().isEmpty() == false){
			postArray.clear();
			for(Post p:postList.getPosts()) postArray.add(p);
			postAdapter.notifyDataSetChanged();
    	}

        if (progress.isShowing()) { 
            progress.dismiss(); 
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress.show();
    }
}// Fim da Classe
