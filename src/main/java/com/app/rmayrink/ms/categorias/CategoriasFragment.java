/*
 * Shows up to six categories in a pull-to-refresh grid, ordered by post count from highest to
 * lowest, keeping only those whose description is longer than 10 characters. Each resume starts an
 * `AsyncTask`. Its `onPreExecute` paints the JSON cached under "CATEGORIASLIST", or shows a
 * spinner when there is none. `doInBackground` fetches the category index only while `first` is
 * set, and `onPostExecute` rebuilds the grid from the fresh reply. `onViewStateRestored` must run
 * before `onResume`, because it creates the list and adapter that the task fills.
 */
package com.app.rmayrink.ms.categorias;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.http.JsonFetcher;
import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.PullRefreshContainerView;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.google.gson.Gson;
import com.model.categorias.CategoriasContainer;
import com.model.categorias.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CategoriasFragment extends Fragment {

    private PullRefreshContainerView mContainerView;
    private GridView lv;
    /**
     * Null until `onViewStateRestored` runs; the adapter wraps this same list, so the task changes
     * it in place with `clear` and `add` instead of replacing it.
     */
    public List<Category> categoriasArray = null;
    public CategoriasAdapter categoriasAdapter;
    private ProgressDialog progress;
    private View rootView;
    private TextView mRefreshHeader;
    /**
     * Gates the network fetch: it is cleared as soon as a fetch starts, whatever its outcome, and
     * set again by a pull-to-refresh or by a restore that finds no saved list.
     */
    private boolean first = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.containerview, container, false);

        // The view with id `gridView` is the pull-to-refresh container, and the actual `GridView`
        // is taken from it through `getList`.
        mContainerView = (PullRefreshContainerView) rootView.findViewById(R.id.gridView);
        mRefreshHeader = new TextView(rootView.getContext());
        mRefreshHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.setText("Puxe para atualizar...");
        mRefreshHeader.setTextSize(18);
        mContainerView.setRefreshHeader(mRefreshHeader);
        lv = mContainerView.getList();
        lv.setTextFilterEnabled(true);
        lv.setClickable(true);
        lv.setOnItemClickListener(new OnCategoriaClick());
        lv.setScrollingCacheEnabled(true);
        // `AUTO_FIT` fits as many 320 dp columns as the width allows, and `STRETCH_COLUMN_WIDTH`
        // spreads the leftover space across them; for example, 700 dp with 4 dp spacing gives
        // (700+4)/(320+4) = 2 columns.
        lv.setNumColumns(GridView.AUTO_FIT);
        lv.setColumnWidth(StaticData.getDp(320));
        lv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        lv.setVerticalSpacing(StaticData.getDp(4));
        lv.setHorizontalSpacing(StaticData.getDp(4));

        mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
            @Override
            public void onChangeState(PullRefreshContainerView view, int state) {
                // The header text follows the drag state, and only the loading state triggers a
                // reload.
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
                        // Setting `first` before calling `onResume` makes the new task fetch
                        // again; `completeRefresh` runs right after the task is started, so the
                        // header closes before the fetch finishes.
                        MainActivity.main.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                first = true;
                                CategoriasFragment.this.onResume();
                                mContainerView.completeRefresh();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // The dialog is shown only by `onPreExecute` when no cached JSON exists, and it is
        // dismissed at the end of each task.
        progress = new ProgressDialog(rootView.getContext());
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(MSApplication.context.getString(R.string.carregando));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A new task is created on every resume because an `AsyncTask` instance can be
            // executed only once.
            new AsyncTask<Void, Void, CategoriasContainer>() {

                @Override
                protected CategoriasContainer doInBackground(Void... voids) {
                    CategoriasContainer cat = null;
                    // When `first` is already false, the method returns null, so `onPostExecute`
                    // only dismisses the dialog and the cached list painted in `onPreExecute`
                    // stays on screen.
                    if (first) {
                        first = false;
                        JsonFetcher fetcher = new JsonFetcher();
                        String catStr = fetcher.fetch(StaticData.SiteBase + "/?json=get_category_index");
                        if (catStr != null) {
                            try {
                                Gson g = new Gson();
                                // A malformed reply throws and is caught below, which leaves `cat`
                                // null, so nothing is cached or shown.
                                cat = g.fromJson(catStr, CategoriasContainer.class);
                                // The raw reply string is stored rather than the parsed object, so
                                // `onPreExecute` parses it again on the next resume; it is saved
                                // only after parsing has succeeded.
                                StaticData.settings.saveObject("CATEGORIASLIST", catStr);

                            } catch (Exception e) {
                            }
                        }
                    }
                    return cat;
                }

                @Override
                protected void onPostExecute(CategoriasContainer categoriasContainer) {
                    if (categoriasContainer != null) {
                        if (categoriasContainer.getCategories() != null) {
                            // The comparator compares o2 with o1, giving descending order: counts
                            // 3, 12 and 7 become 12, 7, 3.
                            Collections.sort(categoriasContainer.getCategories(), new Comparator<Category>() {
                                @Override
                                public int compare(Category o1, Category o2) {
                                    return o2.getPostCount().compareTo(o1.getPostCount());
                                }
                            });
                            categoriasArray.clear();
                            Iterator<Category> it = categoriasContainer.getCategories().iterator();
                            while (it.hasNext()) {
                                Category cat = it.next();
                                // Every category gets its slug overwritten with a label before
                                // filtering; a count of 1 gives "1 post" and 12 gives "12 posts".
                                cat.setSlug(cat.getPostCount() + (cat.getPostCount().intValue() == 1 ? " post" : " posts"));
                                // The length test keeps only categories whose description is
                                // longer than 10 characters; one of 8 characters is skipped.
                                if (cat.getDescription() != null && cat.getDescription().length() > 10) {

                                    categoriasArray.add(cat);
                                }
                                // The size is checked after each accepted item, and the list was
                                // cleared first, so it never holds more than six categories.
                                if (categoriasArray.size() == 6) {
                                    break;
                                }

                            }
                            categoriasAdapter.notifyDataSetChanged();

                        }

                    }
                    progress.dismiss();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // If the adapter does not exist yet, neither the cache nor the spinner is
                    // shown, and the fetch still runs.
                    if (categoriasAdapter != null) {
                        String json = StaticData.settings.loadObject("CATEGORIASLIST", "");
                        // The empty default means nothing was cached yet, so the spinner covers
                        // the first fetch instead.
                        if (json.length() > 0) {
                            CategoriasContainer categoriasContainer;
                            Gson gson = new Gson();
                            categoriasContainer = gson.fromJson(json, CategoriasContainer.class);
                            // A cached reply without a categories list shows nothing; the fetch
                            // still runs.
                            if (categoriasContainer == null || categoriasContainer.getCategories() == null)
                                return;
                            // This applies the same order, label, filter and limit of six as
                            // `onPostExecute`, so the cached view and the fresh view match.
                            Collections.sort(categoriasContainer.getCategories(), new Comparator<Category>() {
                                @Override
                                public int compare(Category o1, Category o2) {
                                    return o2.getPostCount().compareTo(o1.getPostCount());
                                }
                            });
                            categoriasArray.clear();
                            Iterator<Category> it = categoriasContainer.getCategories().iterator();
                            while (it.hasNext()) {
                                Category cat = it.next();
                                cat.setSlug(cat.getPostCount() + (cat.getPostCount().intValue() == 1 ? " post" : " posts"));
                                if (cat.getDescription() != null && cat.getDescription().length() > 10) {
                                    categoriasArray.add(cat);
                                }
                                if (categoriasArray.size() == 6) {
                                    break;
                                }
                            }
                            categoriasAdapter.notifyDataSetChanged();
                        } else {
                            progress.show();
                        }
                    }
                }
            }.execute();

        } catch (Exception e) {
            // This catches only errors raised while creating or starting the task; exceptions
            // thrown on the worker thread do not reach this handler.
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The cast to `Serializable` works because the field holds either the `ArrayList` built in
        // `onViewStateRestored` or a list taken from a bundle.
        savedInstanceState.putSerializable("LISTA_CATEGORIAS", (Serializable) categoriasArray);
        if (lv != null) {
            // The first visible position is saved so that `onViewStateRestored` can scroll back to
            // it with `setSelection`.
            savedInstanceState.putInt("LV_CATEGORIAS_POS", lv.getFirstVisiblePosition());
        }
        savedInstanceState.putBoolean("CATEGORIAS_FIRST", first);


    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A fresh list and adapter are built on every restore; the capacity of 10 covers the six
        // entries the task keeps at most.
        categoriasArray = new ArrayList<Category>(10);
        categoriasAdapter = new CategoriasAdapter(rootView.getContext(), R.layout.simple_item, categoriasArray);
        lv.setAdapter(categoriasAdapter);
        if (savedInstanceState != null) {
            // `getBoolean` returns false when the key is missing, so a bundle without it leaves
            // the fetch off unless the branch below turns it on again.
            first = savedInstanceState.getBoolean("CATEGORIAS_FIRST");
            List<Category> saved = (List<Category>) savedInstanceState.get("LISTA_CATEGORIAS");

            if (saved != null && saved.size() > 0) {

                // The field now points at the saved list, so a later task clears and fills that
                // list and the new adapter around it.
                categoriasArray = saved;
                categoriasAdapter = new CategoriasAdapter(rootView.getContext(), R.layout.simple_item, categoriasArray);
                lv.setAdapter(categoriasAdapter);
                lv.setSelection(savedInstanceState.getInt("LV_CATEGORIAS_POS"));

                categoriasAdapter.notifyDataSetChanged();
            } else {
                // An empty or missing saved list forces a network fetch on the next resume, into
                // the list the adapter wraps.
                first = true;
            }
        }

    }
}
