/*
 * Fetches one page of posts as JSON on a background thread, parses it with Gson into a PostList
 * and merges its posts into a list shared with a PostListAdapter. onPreExecute shows a spinner
 * and, for an empty list, first fills it from the cached first page; doInBackground builds the URL
 * from the category setting, page and count and refreshes that cache on page 1; onPostExecute
 * merges the result on the UI thread. The static PostListFragment.first flag gates each download.
 */
package com.app.rmayrink.ms.postlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.http.JsonFetcher;
import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.google.gson.Gson;
import com.model.posts.Post;
import com.model.posts.PostList;

import java.util.List;
import java.util.Random;

public class DownloadPosts extends AsyncTask<Integer, Integer, PostList> {

    private final Context context;
    private PostListAdapter postAdapter;
    private List<Post> postArray;
    private Integer page = 1;
    /**
     * Read once, when the task is constructed; it chooses both the endpoint and the cache key.
     */
    private Integer categoria = StaticData.settings.loadObject("ListPostsCategory", 0);
    private Integer count = 30;
    private ProgressDialog progress;

    public DownloadPosts(Context objContext, PostListAdapter postAdapter, List<Post> postArray) {

        this.context = objContext;
        this.postAdapter = postAdapter;
        this.postArray = postArray;

        this.progress = new ProgressDialog(this.context);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(MSApplication.context.getString(R.string.carregando));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

    }

    @Override
    protected PostList doInBackground(Integer... values) {

        // execute must be given at least the page number; the optional second argument is the page
        // size, so execute(1, 30) and execute(2) both ask for 30 posts.
        this.page = values[0];

        this.count = (values.length>1 ? values[1] : 30);

        PostList post = null;

        try {

            // A download goes ahead only if the fragment flag is set or the list is empty; the
            // flag is cleared here, and a skipped task returns null so onPostExecute leaves the
            // list alone.
            if (PostListFragment.first || postArray.size() == 0) {
                PostListFragment.first = false;
            } else {
                return null;
            }

            Log.i("MY INFO", "Json Parser started..");

            String tp = "get_recent_posts";
            // Settings 1, 2 and 3 select a fixed category id; any other value, including the
            // default 0, keeps the recent-posts query.
            switch (categoria) {
                case 1:
                    tp = "get_category_posts&id=1";
                    break;
                case 2:
                    tp = "get_category_posts&id=862";
                    break;
                case 3:
                    tp = "get_category_posts&id=863";
                    break;
            }

            Gson gson = new Gson();
            JsonFetcher jsonFetcher = new JsonFetcher();

            // For setting 0, page 1 and count 30 this gives SiteBase +
            // "/?json=get_recent_posts&count=30&page=1&orderby=date&..." ending in a random number
            // from 0 to 5434, so repeated requests usually differ.
            String url = StaticData.SiteBase + "/?json="+tp+"&count="+String.valueOf(count)+"&page="+String.valueOf(page)+"&orderby=date&order=desc&include=title,author,date,comment_count,url,categories,thumbnail,custom_fields&" + String.valueOf(new Random().nextInt(5435));

            String jsonString = jsonFetcher.fetch(url);

            if (jsonString == null)
                return null;

            post = gson.fromJson(jsonString, PostList.class);

            // Only the first page is cached, under the category setting read when the task was made,
            // e.g. "POSTLIST.2" for setting 2.
            if (page == 1) {

                //Salvar na cache
                StaticData.settings.saveObject("POSTLIST." + categoria, jsonString);

                //Salva na memória o último id
                if (post != null) {
                    // With an empty posts list get(0) throws; the catch below logs it and the
                    // already parsed post is still returned.
                    StaticData.settings.saveObject("LASTPOSTID", post.getPosts().get(0).getId());
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return post;

    }

    @Override
    protected void onPostExecute(PostList result) {

        // A null result comes from a skipped download, a null fetch or a parse error; the list
        // then stays as it is, but the adapter is still notified and the spinner dismissed.
        if (result != null) {

            // Page 1 replaces whatever onPreExecute loaded from the cache; later pages are
            // appended.
            if (page == 1) {
                postArray.clear();
            }

            for (Post item : result.getPosts()) {
                postArray.add(item);
            }

        }

        postAdapter.notifyDataSetChanged();

        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progress.show();

        StaticData.settings.saveObject("LASTCOUNT", 0);

        // onPreExecute runs before doInBackground reads its arguments, so page is not known here.
        // An empty list means the first page is loading, and the cached first page is shown
        // before it; a later page leaves the shown ones in place.
        if (postArray.isEmpty()) {

            //Carregar do Cache
            String tp = StaticData.settings.loadObject("POSTLIST." + categoria, "");
            if (tp.length() > 0) {
                try {
                    PostList post = new Gson().fromJson(tp, PostList.class);
                    postArray.clear();
                    for (Post item : post.getPosts()) {
                        postArray.add(item);
                    }
                    if (PostListFragment.first) {
                        postAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

        }

    }
}
