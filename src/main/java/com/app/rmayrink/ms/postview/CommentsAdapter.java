/*
 * Binds comment objects to list rows and fills each row's author line, relative time, like and
 * dislike counts, message and left indent. getView reuses a recycled row where it can, with its
 * widgets cached in a ViewHolder, and first shows the message as plain HTML. The first time a
 * comment is bound, getView starts a ThumbnailTask on the thread pool to parse the message again
 * with getImageHTML, which downloads inline images. The result is stored in the comment's
 * contentFormatted, so later bindings reuse it without downloading again. ViewHolder.position is
 * shared by getView and the task, so a task whose row was recycled for another item drops its
 * result.
 */
package com.app.rmayrink.ms.postview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.model.disqus.ResponseComments;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class CommentsAdapter extends ArrayAdapter{
    private LayoutInflater mInflater;
    private static long userId =0;

    public CommentsAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(getContext());

        // Applies a permit-all StrictMode policy to the thread that constructs the adapter, so no
        // operation on that thread is flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    //================================================================================================
    private class ThumbnailTask extends AsyncTask<Void, Void, Spanned> {

        /**
         * The row holder and its bound position are captured so that onPostExecute can check
         * whether the row still shows the same item.
         */
        private ViewHolder holder;
        private int position;
        private String html="";

        public ThumbnailTask(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
            // In getView, holder.position has just been set to the same position, so this check
            // passes there. If it fails, html stays empty.
            if(holder.comment != null && this.holder.position == this.position) {
                // Html.fromHtml collapses raw newlines like any HTML whitespace, so "\n" and "<p>"
                // are turned into "<br>" to keep the author's line breaks.
                this.html = "<html><body>" + holder.comment.getMessage().trim().replace("\n","<br>").replace("<p>","<br>") + "</body></html>";
            }
        }

        protected void onPreExecute(Void aVoid) {

        }

        @Override
        protected Spanned doInBackground(Void... arg0) {
            // Runs on a pool thread. Each <img> tag makes the ImageGetter fetch its image over the
            // network, which can take a while per comment.
            return Html.fromHtml(html, getImageHTML(), null);
        }

        @Override
        protected void onPostExecute(Spanned cont) {
            try {

                // The row may have been recycled for another item while the images downloaded. For
                // example, a task for position 3 is ignored once the holder shows position 8.
                if (this.holder.position == this.position) {
                    if(cont != null) {
                        holder.content.setText(cont);
                        // holder.comment is the comment for this position here, because the
                        // position check above passed.
                        holder.comment.contentFormatted = cont;
                    } else {
                        // A null result is replaced by a parse without images, so the row and the
                        // cache still get text.
                        cont= Html.fromHtml(html, null, null);
                        holder.content.setText(cont);
                        holder.comment.contentFormatted = cont;
                    }
                }

            } catch (Exception e) {
                // Failures are only printed, so the row keeps the plain text set in getView.
                e.printStackTrace();
            }
        }
    }

    //=============================================================================================================
    public Html.ImageGetter getImageHTML() {


        // A new getter is built on each call. Html.fromHtml calls getDrawable once per image
        // source it finds.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                Drawable drawable = null;
                //source is url string
                try {

                    URL url = new URL(source);
                    String protocol = url.getProtocol();
                    // Only web URLs are fetched. Any other scheme yields no image.
                    if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                        return null;
                    }
                    InputStream in = url.openStream();
                    try {
                        drawable = Drawable.createFromStream(in, "src name");
                    } finally {
                        // The stream is closed even when decoding throws.
                        in.close();
                    }

                    if (drawable != null) {
                        // If the image's width in dp is more than 70% of the base width, both
                        // sides are halved. The width alone decides this. For example, with a dp
                        // width of 800, a dp height of 600 and a base width of 1000, 800 > 700
                        // gives bounds of 400 x 300.
                        int w = (StaticData.getDp(drawable.getIntrinsicWidth()) > (StaticData.getWidthBase() * 0.7) ? (StaticData.getDp(drawable.getIntrinsicWidth()) / 2) : StaticData.getDp(drawable.getIntrinsicWidth()));
                        int h = (StaticData.getDp(drawable.getIntrinsicWidth()) > (StaticData.getWidthBase() * 0.7) ? (StaticData.getDp(drawable.getIntrinsicHeight()) / 2) : StaticData.getDp(drawable.getIntrinsicHeight()));
                        drawable.setBounds(0, 0, w, h);
                    }

                } catch (IOException e) {
                    // A malformed source throws MalformedURLException, which is an IOException, so
                    // it also lands here and yields no image.
                    return null;
                }
                return drawable; //Returning the drawable
            }

        };
        return imgGetter;
    }


    //=============================================================================================================
    public static class ViewHolder {
        LinearLayout wrapper_user;
        /**
         * The position last bound to this row, read by ThumbnailTask to detect recycling.
         */
        long position;
        TextView editor_data;
        TextView content;
        TextView liked;
        TextView disliked;
        ImageView editor_img;
        ImageView reply;
        ImageView like;
        ImageView dislike;
        ImageView delete;
        ImageView edit;

        ResponseComments comment;
        /**
         * id, parentid and name are copied from the comment so that code reading the reply
         * button's tag, which is this holder, has them directly.
         */
        long id;
        long parentid;
        String name;

        LinearLayout wrapper;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;

            // A row is inflated and its views looked up only once. A recycled row gets its holder
            // back from the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.commentitem, null);

                holder.editor_data = (TextView) convertView.findViewById(R.id.editor_data);
                holder.content = (TextView) convertView.findViewById(R.id.comment_content);
                holder.reply = (ImageView) convertView.findViewById(R.id.reply_button);
                holder.like = (ImageView) convertView.findViewById(R.id.like_button);
                holder.dislike = (ImageView) convertView.findViewById(R.id.dislike_button);
                holder.edit = (ImageView) convertView.findViewById(R.id.edit_button);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete_button);
                holder.editor_img = (ImageView) convertView.findViewById(R.id.imgeditor);
                holder.wrapper = (LinearLayout) convertView.findViewById(R.id.wrapper);
                holder.wrapper_user = (LinearLayout) convertView.findViewById(R.id.wrapper_user);
                holder.liked = (TextView)convertView.findViewById(R.id.like_data);
                holder.disliked = (TextView)convertView.findViewById(R.id.dislike_data);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.comment = (ResponseComments) getItem(position);
            // A null item leaves whatever the recycled row showed before.
            if (holder.comment == null)
                return convertView;


            holder.position = position;

            // The wrapper_user group is shown only when the stored username equals the comment
            // author's username.
            if(PostViewActivity.disqusUserName!=null && PostViewActivity.disqusUserName.equals(holder.comment.getAuthor().getUsername())) {
                holder.wrapper_user.setVisibility(View.VISIBLE);
            } else {
                holder.wrapper_user.setVisibility(View.GONE);
            }

            holder.editor_data.setText(holder.comment.getAuthor().getName() + "\n" + StaticData.getTimeAgo(holder.comment.getCreatedAt()));
            holder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticData.getDp(StaticData.FS-1));

            if(holder.comment.getAuthor() != null && holder.comment.getAuthor().getAvatar() != null  && holder.comment.getAuthor().getAvatar().getLarge() != null)
                StaticData.imageLoader.displayImage(holder.comment.getAuthor().getAvatar().getLarge().getPermalink(), holder.editor_img, StaticData.imgDisplayOptions);

            // Each action button carries its comment as a tag, so one click handler can act on any
            // row.
            holder.like.setTag(holder.comment);
            holder.dislike.setTag(holder.comment);
            holder.edit.setTag(holder.comment);
            holder.delete.setTag(holder.comment);

            holder.id = holder.comment.getId();
            holder.parentid = holder.comment.getParent();
            holder.name = holder.comment.getAuthor().getName();
            holder.liked.setText(""+holder.comment.getLikes());
            holder.disliked.setText(""+holder.comment.getDislikes());


            holder.reply.setTag(holder);



            // The plain rendering is shown at once, so the text appears before any images load.
            String comment = "<html><body>" + holder.comment.getMessage().trim().replace("\n", "<br>").replace("<p>","<br>") + "</body></html>";

            Spanned spanned = Html.fromHtml(comment, null, null);
            holder.content.setText(spanned);
            holder.content.setTextColor(MSApplication.THEME == 0 ? MSApplication.getAppContext().getResources().getColor(R.color.colorFG) : MSApplication.getAppContext().getResources().getColor(R.color.colorDarkFG));

            // Only comments without a cached rendering start a download. Later bindings of the
            // same comment reuse the cached spans.
            if(holder.comment.contentFormatted == null ) {
                new ThumbnailTask( position,holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                holder.content.setText(holder.comment.contentFormatted);
            }

            // A reply's left margin is its level times 35 px, so a level-2 reply gets 70. A
            // top-level comment (parent 0) gets 10.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.wrapper.getLayoutParams();
            // replies are indented by their nesting level
            params.setMargins(holder.comment.getParent() > 0 ? holder.comment.getLevel().intValue() * 35 : 10, 10, 10, 0);

            holder.wrapper.setLayoutParams(params);
        } catch(Exception ex) {
            // Any binding error is printed, and the row is returned partly filled.
            ex.printStackTrace();
        }
        return convertView;
    }
}
