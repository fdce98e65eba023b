/*
 * Opens PostViewActivity for a tapped grid item, passing as the "post" extra the Post that
 * PostListAdapter.getView stored in the row's ViewHolder tag.
 */
package com.app.rmayrink.ms.postlist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.app.rmayrink.ms.postview.PostViewActivity;
import com.model.posts.Post;

public class OnPostItemClick implements AdapterView.OnItemClickListener {

    // when an item of the list is clicked
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Context context = parent.getContext();

        // Works only for row views built by PostListAdapter, whose tag is a ViewHolder.
        Post post = ((PostListAdapter.ViewHolder)view.getTag()).post;

        Intent intent = new Intent(context, PostViewActivity.class);

        intent.putExtra("post", post);

        context.startActivity(intent);

    }

}
