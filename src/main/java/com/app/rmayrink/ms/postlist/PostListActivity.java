/*
 * Shows a pull-to-refresh grid of posts for either a search term or a category, both taken from
 * the launching intent's extras. onCreate builds the views and an adapter over an empty list,
 * onRestoreInstanceState may swap in a saved list, and onResume starts the matching download task
 * once, guarded by the first flag. Pulling to refresh clears the list, sets first again and calls
 * onResume to reload; onSaveInstanceState stores the list, scroll position and flag for the next
 * restore.
 */
package com.app.rmayrink.ms.postlist;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.PullRefreshContainerView;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.categorias.DownloadCategoriasPosts;
import com.app.rmayrink.ms.postview.PostViewFragmentAdapter;
import com.app.rmayrink.ms.search.DownloadSearchPosts;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.model.posts.Post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostListActivity extends AppCompatActivity {

    public static Context context;
    /**
     * Static, so each new instance replaces it; onResume and the refresh callback load a fresh ad
     * into it when the layout provides one.
     */
    public static AdView adView;
    /**
     * True until onResume has started a download; a refresh, or a restore without posts, sets it
     * back to true.
     */
    private boolean first = true;
    private String search;
    private String title;
    private String imgurl;
    private int catid;
    private int editorid;
    private List<Post> postArray = null;
    private PostListAdapter postAdapter;
    private PostViewFragmentAdapter mAdapter;
    private ViewPager viewPager;
    private PullRefreshContainerView mContainerView;
    private TextView mRefreshHeader;
    private GridView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views inflated below use it; THEME 0
        // picks the light style, any other value the dark one.
        setTheme(MSApplication.THEME == 0 ? R.style.AppTheme : R.style.AppThemeDark);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_postlist);

        MSApplication.context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mRefreshHeader = new TextView(this);
        mRefreshHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.setText(MSApplication.getAppContext().getString(R.string.ptr_pull_to_refresh));
        mRefreshHeader.setTextSize(18f);


        adView = (AdView) findViewById(R.id.adView);

        mContainerView = (PullRefreshContainerView) findViewById(R.id.gridView);
        mContainerView.setRefreshHeader(mRefreshHeader);
        mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
            @Override
            public void onChangeState(PullRefreshContainerView container, int state) {
                switch (state) {
                    case PullRefreshContainerView.STATE_IDLE:
                    case PullRefreshContainerView.STATE_PULL:
                        mRefreshHeader.setText(MSApplication.getAppContext().getString(R.string.ptr_pull_to_refresh));
                        break;
                    case PullRefreshContainerView.STATE_RELEASE:
                        mRefreshHeader.setText(MSApplication.getAppContext().getString(R.string.ptr_release_to_refresh));
                        break;
                    case PullRefreshContainerView.STATE_LOADING:
                        mRefreshHeader.setText(MSApplication.getAppContext().getString(R.string.atualizando));
                        // The loading state clears the list, sets first and calls onResume
                        // directly, which starts a new download into the same list;
                        // completeRefresh runs straight after, without waiting for that task.
                        MainActivity.main.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                postArray.clear();
                                first = true;

                                onResume();

                                mContainerView.completeRefresh();

                                if(adView!=null) {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    adView.loadAd(adRequest);
                                }

                            }
                        });

                        break;
                }
            }
        });

        lv = mContainerView.getList();

        lv.setTextFilterEnabled(true);

        lv.setClickable(true);

        lv.setOnItemClickListener(new OnPostItemClick());

        lv.setScrollingCacheEnabled(true);
        lv.setNumColumns(GridView.AUTO_FIT);
        lv.setColumnWidth(StaticData.getDp(320));
        lv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        lv.setVerticalSpacing(StaticData.getDp(4));
        lv.setHorizontalSpacing(StaticData.getDp(4));

        Bundle extras = getIntent().getExtras();
        // getExtras is used without a null check, so this activity expects an intent carrying
        // extras.
        search = extras.getString("search");

        // A term of three or more characters makes this a search screen; a shorter or missing term
        // falls back to the category extras, e.g. "ab" is ignored and categoriaid is used.
        if (search!=null && search.length()>=3) {
            title = MSApplication.getAppContext().getString(R.string.pesquisa) + search;
        } else {

            title = extras.getString("title");

            imgurl = extras.getString("image");

            catid = extras.getInt("categoriaid");
            editorid = extras.getInt("editorid");

        }

        setTitle(title);

        // The adapter wraps this exact list instance, so the download tasks must add to it for the
        // grid to update.
        postArray = new ArrayList<>(40);

        postAdapter = new PostListAdapter(this, R.layout.postitem, postArray);

        lv.setAdapter(postAdapter);

        if (this.getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so none falls through to default handling; only home has an
        // action.
        return true;

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs before onResume. A restored non-empty list gets a new adapter; a missing or empty
        // one sets first so onResume downloads again, into the list the adapter wraps.
        if (savedInstanceState!=null) {

            first = savedInstanceState.getBoolean("LIST_FIRST");

            // Unchecked cast of the list that onSaveInstanceState stored under LIST_POSTS.
            List<Post> saved = (List<Post>) savedInstanceState.get("LIST_POSTS");

            if (saved!=null && saved.size()>0) {

                postArray = saved;
                postAdapter = new PostListAdapter(this, R.layout.postitem, postArray);

                lv.setAdapter(postAdapter);
                lv.setSelection(savedInstanceState.getInt("LV_LIST_POSTS_POS"));

                postAdapter.notifyDataSetChanged();

            } else { //Não tem posts.
                first = true;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests a new ad on every resume, including the one a refresh forces.
        if(adView!=null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        MSApplication.context = this;

        try {

            if (first) {

                // Cleared before the task starts, so a later resume does not start a second
                // download.
                first = false;

                // With neither a valid search term nor a positive category id, nothing is
                // downloaded and the list stays empty.
                if (search != null && search.length() >= 3) {
                    new DownloadSearchPosts(this, postAdapter, postArray, search).execute();
                } else if (catid > 0){
                    new DownloadCategoriasPosts(this, postAdapter, postArray, catid).execute();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reports a screen view on every resume, including those a refresh triggers.
        MSApplication.getInstance().trackScreenView("PostListActivity");

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The cast relies on the list being serializable, which holds for the ArrayList created in
        // onCreate; the saved flag is read back in onRestoreInstanceState.
        savedInstanceState.putSerializable("LIST_POSTS", (Serializable) postArray);
        if (lv!=null) {
            savedInstanceState.putInt("LV_LIST_POSTS_POS", lv.getFirstVisiblePosition());
        }
        savedInstanceState.putBoolean("LIST_FIRST", first);

    }

}
