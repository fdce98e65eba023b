/*
 * Binds Post objects to grid rows inflated from the postitem layout, reusing row views through a
 * ViewHolder kept in each view's tag. Each bind sets the title, author, relative date and a
 * thumbnail whose size depends on screen width; the holder also keeps the Post so OnPostItemClick
 * can read it on tap.
 */
package com.app.rmayrink.ms.postlist;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.model.posts.Post;

import java.util.List;

public class PostListAdapter extends ArrayAdapter {

    int resource;
    Context context;
    private LayoutInflater mInflater;
    int page = 1;


    public PostListAdapter(Context _context, int _resource, List _items) {
        super(_context, _resource, _items);
        context = _context;
        resource = _resource;

        mInflater = LayoutInflater.from(_context);

        // Makes sure the shared image loader is set up before any getView call uses it.
        if (!StaticData.imageLoader.isInited()) {
            MainActivity.initImageLoader();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;

        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered; a recycled view keeps its
        // holder, whose fields are overwritten below.
        if (convertView == null) {
            holder = new ViewHolder();

            v = mInflater.inflate(R.layout.postitem, null);

            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.date = (TextView) v.findViewById(R.id.date);
            holder.editor = (TextView) v.findViewById(R.id.editor);
            holder.title = (TextView) v.findViewById(R.id.posttitle);

            v.setTag(holder);

        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        holder.post = (Post) getItem(position);
        holder.position = position;

        if(holder.position == position){

            if(holder.post!=null) {

                holder.url = holder.post.getUrl();
                // Titles go through Html.fromHtml so markup and entities in them are rendered
                // rather than shown raw.
                holder.title.setText(Html.fromHtml(holder.post.getTitle()));
                holder.postid = holder.post.getId();
                holder.editor.setText(holder.post.getAuthor().getName());
                holder.date.setText(StaticData.getTimeAgo(holder.post.getDate()));

                // With no thumbnail images the row keeps whatever image a recycled view last
                // showed.
                if (holder.post.getThumbnailImages()!=null) {

                    // Wide screens, where StaticData.getDp(StaticData.getWidthBase()) exceeds 480,
                    // get the large image or else the full one; others get the medium image or
                    // else the thumbnail.
                    if (StaticData.getDp(StaticData.getWidthBase())>480) {

                        if (holder.post.getThumbnailImages().getTieLarge()!=null && holder.post.getThumbnailImages().getTieLarge().getUrl()!=null) {
                            StaticData.imageLoader.displayImage(holder.post.getThumbnailImages().getTieLarge().getUrl(), holder.image, StaticData.imgDisplayOptions);
                        } else {
                            StaticData.imageLoader.displayImage(holder.post.getThumbnailImages().getFull().getUrl(), holder.image, StaticData.imgDisplayOptions);
                        }

                    } else {

                        if (holder.post.getThumbnailImages().getMedium()!=null && holder.post.getThumbnailImages().getMedium().getUrl()!=null) {
                            StaticData.imageLoader.displayImage(holder.post.getThumbnailImages().getMedium().getUrl(), holder.image, StaticData.imgDisplayOptions);
                        } else {
                            StaticData.imageLoader.displayImage(holder.post.getThumbnailImages().getThumbnail().getUrl(), holder.image, StaticData.imgDisplayOptions);
                        }

                    }

                }

            }

        }

        return v;

    }

    /**
     * Holds a row's views and the Post it shows; the instance is stored as the row view's tag and
     * read back by OnPostItemClick.
     */
    public class ViewHolder {
        Integer postid;
        ImageView image;
        TextView title;
        TextView editor;
        TextView date;
        Post post;
        Integer position;
        String url;
    }

}
