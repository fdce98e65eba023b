/*
 * Shows the main pull-to-refresh grid of recent or category posts, loaded by DownloadPosts into a
 * list the adapter wraps. onCreateView builds the views, onViewStateRestored attaches the adapter
 * and restores a saved list, and onResume then starts a download of page 1 with 30 posts when
 * first is set and the list is empty. The static first flag is shared with DownloadPosts, which
 * clears it when a download proceeds, and with every other instance of this fragment.
 */
package com.app.rmayrink.ms.postlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.PullRefreshContainerView;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.google.android.gms.ads.AdRequest;
import com.model.posts.Post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PostListFragment extends Fragment {

    /**
     * Static, so each constructor resets it for all instances; DownloadPosts reads and clears it
     * in doInBackground.
     */
    public static boolean first = true;
    private List<Post> postArray = null;
    private PostListAdapter postAdapter;
    private PullRefreshContainerView mContainerView;
    private TextView mRefreshHeader;
    private View rootView;
    private GridView lv;

    public PostListFragment() {
        first = true;
    }

    public PostListFragment(boolean searchFirst) {
        first = searchFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.containerview, container, false);

        mRefreshHeader = new TextView(rootView.getContext());
        mRefreshHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.setText("Puxe para atualizar...");
        mRefreshHeader.setTextSize(18f);

        mContainerView = (PullRefreshContainerView) rootView.findViewById(R.id.gridView);
        mContainerView.setRefreshHeader(mRefreshHeader);
        mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
            @Override
            public void onChangeState(PullRefreshContainerView container, int state) {
                switch (state) {
                    case PullRefreshContainerView.STATE_IDLE:
                    case PullRefreshContainerView.STATE_PULL:
                        mRefreshHeader.setText("Puxe para atualizar...");
                        break;
                    case PullRefreshContainerView.STATE_RELEASE:
                        mRefreshHeader.setText("Solte para atualizar...");
                        break;
                    case PullRefreshContainerView.STATE_LOADING:
                        mRefreshHeader.setText("Atualizando...");
                        MainActivity.main.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Sets first and empties the list so both conditions in onResume
                                // hold, then calls onResume directly to start a fresh page-1
                                // download; completeRefresh does not wait for it.
                                first = true;

                                postArray.clear();

                                onResume();

                                mContainerView.completeRefresh();

                                // The ad view is MainActivity's static field; it is reloaded only
                                // when set.
                                if(MainActivity.adView!=null) {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    MainActivity.adView.loadAd(adRequest);
                                }

                            }
                        });

                        break;
                }
            }
        });

        // The adapter is not attached here; onViewStateRestored does that, after onCreateView and
        // before onResume.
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

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Relies on onViewStateRestored having created postArray and postAdapter, which the
            // fragment lifecycle runs before onResume.
            if (first && postArray.isEmpty()) {

                // DownloadPosts checks first and the list again on its background thread before
                // fetching.
                new DownloadPosts(rootView.getContext(), postAdapter, postArray).execute(1, 30);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stored under keys distinct from PostListActivity's and read back in onViewStateRestored.
        savedInstanceState.putSerializable("LISTA_POSTS", (Serializable) postArray);
        if (lv != null) {
            savedInstanceState.putInt("LV_POSTS_POS", lv.getFirstVisiblePosition());
        }
        savedInstanceState.putBoolean("POSTS_FIRST", first);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Created only once per instance; later calls reuse the list and adapter, so downloads
        // keep filling the same list.
        if (postArray==null) {
            postArray = new ArrayList<>(40);
        }
        if (postAdapter==null) {
            postAdapter = new PostListAdapter(rootView.getContext(), R.layout.postitem, postArray);
        }
        // Attaching here rather than in onCreateView gives a recreated view the adapter it had
        // before.
        lv.setAdapter(postAdapter);

        if (savedInstanceState!=null) {

            // Overwritten below in every branch, so the saved flag itself does not decide whether
            // onResume downloads.
            first = savedInstanceState.getBoolean("POSTS_FIRST");

            List<Post> saved = (List<Post>) savedInstanceState.get("LISTA_POSTS");

            if (saved!=null && saved.size()>0) {

                postArray = saved;
                postAdapter = new PostListAdapter(rootView.getContext(), R.layout.postitem, postArray);

                lv.setAdapter(postAdapter);
                lv.setSelection(savedInstanceState.getInt("LV_POSTS_POS"));

                postAdapter.notifyDataSetChanged();

                // A restored non-empty list suppresses the download in onResume. No saved posts
                // sets first so onResume fetches again, into the list the adapter wraps.
                first = false;

            } else { //Não tem posts.
                first = true;
            }

        } else { //Não tem posts.
            // No saved state, as on a fresh start, always allows the first download.
            first = true;
        }

    }
}
