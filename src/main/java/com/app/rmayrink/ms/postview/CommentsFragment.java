/*
 * Shows the post's comments in a ListView backed by CommentsAdapter. The list is created in the
 * constructor and handed out by getCommentArray, so callers can fill it and then refresh through
 * getCommentAdapter. That adapter is null until onCreateView has run.
 */
package com.app.rmayrink.ms.postview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.rmayrink.ms.R;
import com.model.disqus.ResponseComments;

import java.util.ArrayList;

public class CommentsFragment extends Fragment {
    private View rootView;
    private CommentsAdapter commentAdapter = null;
    private ArrayList<ResponseComments> commentArray = null;
    private ListView lv;


    public CommentsFragment() {
        commentArray = new ArrayList<>();
    }

    public CommentsAdapter getCommentAdapter() {
        return commentAdapter;
    }

    public ArrayList<ResponseComments> getCommentArray() {
        return commentArray;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.postcomments, container, false);
        lv = (ListView) rootView.findViewById(R.id.list_comments);
        lv.setTextFilterEnabled(true);
        lv.setClickable(true);
        lv.setDividerHeight(0);
        lv.setScrollingCacheEnabled(true);
        lv.setAlwaysDrawnWithCacheEnabled(true);
        lv.setDrawingCacheEnabled(true);

        // ArrayAdapter keeps a reference to this same list, so items added to commentArray show up
        // after notifyDataSetChanged on the adapter.
        commentAdapter = new CommentsAdapter(rootView.getContext(), R.layout.commentitem, commentArray);
        lv.setAdapter(commentAdapter);
        return rootView;
    }
}
