/*
 * Loads up to 30 posts of one category into a list and adapter supplied by the caller.
 * `onPreExecute` shows a spinner and paints any reply cached under "CATEGORIAPOSTLIST-" plus the
 * id. `doInBackground` fetches the newest posts and caches the raw string, and `onPostExecute`
 * replaces the list contents and dismisses the spinner. The list must be the one backing the
 * adapter, because only `notifyDataSetChanged` is called on it.
 */
package com.app.rmayrink.ms.categorias;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.http.JsonFetcher;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.postlist.PostListAdapter;
import com.google.gson.Gson;
import com.model.posts.Post;
import com.model.posts.PostList;

import java.util.List;

public class DownloadCategoriasPosts extends AsyncTask<Void, Void, PostList> {
    private final Context context;
    private PostListAdapter postAdapter;
    private List<Post> postArray;
    /**
     * The category id is appended to both the request URL and the cache key, so each category has
     * its own cache entry; id 7 uses "CATEGORIAPOSTLIST-7".
     */
    private int id = 0;
    private ProgressDialog progress;

    public DownloadCategoriasPosts(Context context, PostListAdapter adapter, List<Post> listArray, int id) {
        this.id = id;
        this.context = context;
        this.postAdapter = adapter;
        this.postArray = listArray;

        progress = new ProgressDialog(context);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage("Atualizando");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
    }

    @Override
    protected PostList doInBackground(Void... params) {

        PostList posts = null;
        try {
            Log.i("MY INFO", "Json Parser started..");
            Gson gson = new Gson();

            // The request asks for 30 posts ordered by date, newest first, limited to the listed
            // fields.
            String postStr = new JsonFetcher().fetch(StaticData.SiteBase + "/?json=get_category_posts&count=30&id=" + id + "&orderby=date&order=desc&include=title,author,attachments,date,comment_count,url,categories,thumbnail,custom_fields");

            if (postStr != null) {
                posts = gson.fromJson(postStr, PostList.class);
                // The reply is cached only when the fetch returned text and parsing did not throw.
                StaticData.settings.saveObject("CATEGORIAPOSTLIST-" + id, postStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return (posts);

    }

    @Override
    protected void onPostExecute(PostList result) {
        if (result != null) {
            postArray.clear();
            for (Post post : result.getPosts()) {
                postArray.add(post);
            }
            postAdapter.notifyDataSetChanged();

        }

        // The dialog is dismissed only while it is showing.
        if (progress.isShowing())
            progress.dismiss();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progress.show();
        PostList posts = null;
        String json = StaticData.settings.loadObject("CATEGORIAPOSTLIST-" + id, "");
        if (json.length() > 0) {
            try {
                Gson gson = new Gson();
                posts = gson.fromJson(json, PostList.class);

                // A parse failure or a null result throws before or during the copy and is
                // swallowed, and the spinner stays up until the fetch completes.
                postArray.clear();
                for (Post post : posts.getPosts()) {
                    postArray.add(post);
                }
                postAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }

        }
    }

}
