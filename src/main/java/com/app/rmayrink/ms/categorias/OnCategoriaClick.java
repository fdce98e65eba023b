/*
 * Opens `PostListActivity` for a tapped category, passing a title and a category id as extras.
 * Both are read from the `CategoriasAdapter.ViewHolder` stored as the row's tag, not from the
 * adapter's item, so every row must have been built by `CategoriasAdapter.getView`.
 */
package com.app.rmayrink.ms.categorias;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.app.rmayrink.ms.postlist.PostListActivity;

public class OnCategoriaClick implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Context context = adapterView.getContext();
        // Each line break in the title becomes " - ", so "A\nB" is passed as "A - B".
        String title = ((CategoriasAdapter.ViewHolder) view.getTag()).title.getText().toString().replace("\n", " - ");
        int categoriaId = ((CategoriasAdapter.ViewHolder) view.getTag()).id;
        Intent myIntent = new Intent(context, PostListActivity.class);
        myIntent.putExtra("title", title);
        myIntent.putExtra("categoriaid", categoriaId);

        context.startActivity(myIntent);
    }
}
