/*
 * Binds `Category` items to grid rows inflated from `simple_item`. Each new row gets a
 * `ViewHolder` stored as its tag, so recycled rows skip `findViewById`. `OnCategoriaClick` later
 * reads the holder's `title` and `id` back from that tag when the row is tapped.
 */
package com.app.rmayrink.ms.categorias;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.rmayrink.ms.R;
import com.model.categorias.Category;

import java.util.List;

public class CategoriasAdapter extends ArrayAdapter {
    int page = 1;
    String response;
    int resource;
    Context context;
    private LayoutInflater mInflater;


    public CategoriasAdapter(Context context, int resource, List list) {
        super(context, resource, list);

        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(context);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // The row is inflated with a null parent, so the layout parameters on the XML root are
            // not applied when it is attached to the grid.
            convertView = mInflater.inflate(R.layout.simple_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.count = (TextView) convertView.findViewById(R.id.count);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        Category categoria = (Category) getItem(position);
        if (categoria != null) {
            // The count view shows the slug, which `CategoriasFragment` overwrites with a label
            // such as "12 posts" before the list is displayed.
            holder.count.setText(categoria.getSlug());
            // The holder keeps the category id so that a tap on a recycled row opens the category
            // it shows now, not the one it first showed.
            holder.id = categoria.getId();
            holder.title.setText(categoria.getTitle());
            holder.desc.setText(categoria.getDescription());
        }
        return convertView;

    }

    /**
     * Declared public so that `OnCategoriaClick`, in the same package, can cast the row tag to it
     * and read its fields.
     */
    public class ViewHolder {
        TextView count;
        TextView title;
        TextView desc;
        int id;
    }
}
