/*
 * Shows a dialog where the user writes a new comment, replies to one or edits one, then sends it
 * in the background and reports the outcome in an alert. onCreateView inflates the layout, copies
 * the arguments into fields, prepares a progress spinner and wires the Cancel and Send buttons.
 * Send starts an AsyncTask: doInBackground passes those fields to DisqusUtil.postComment, and
 * onPostExecute picks an alert from the returned string. The listeners and the task read the
 * fields after onCreateView has set them, so the arguments must be in place before the view is
 * created.
 */
package com.app.rmayrink.ms.sendcomment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.disqus.DisqusUtil;
import com.app.rmayrink.ms.postview.PostViewActivity;

public class PopupCommentsFragment extends DialogFragment  {
    private String dsqs_thread_id;
    private AppCompatEditText text;
    private ProgressDialog progress;
    private View rootView;
    /**
     * Id of the comment being edited. With 0, and a name longer than two characters, the title
     * reads as a reply instead of an edit.
     */
    private Long msgid;
    private Long parentid;
    private String postid;
    private String content;
    private String name;
    private DialogFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        rootView = inflater.inflate(R.layout.sendcomment, container);
        TextView tl =  rootView.findViewById(R.id.title);

        text = rootView.findViewById(R.id.comment);
        AppCompatButton mSendBtn = rootView.findViewById(R.id.buttonSend);
        AppCompatButton mCancelBtn = rootView.findViewById(R.id.buttonCancel);

        getDialog().setTitle(R.string.commenttitle);

        Bundle args = getArguments();
        // Without arguments every field below stays null and the title keeps its layout text.
        if (args != null) {
            name = args.getString("name");
            // Bundle.getLong returns 0 for a missing key, so a caller that omits "msgid" gets the
            // reply title.
            msgid = args.getLong("msgid");
            // "name" must be present whenever arguments are given, or length() throws. A name of
            // two characters or fewer hides the title by capping its height at 8 pixels. For
            // example, "Ana" with msgid 0 shows the reply text followed by "Ana", while "Ana" with
            // msgid 42 shows the edit title.
            if (name.length() > 2) {
                if (msgid == 0) {
                    tl.setText(MSApplication.getAppContext().getText(R.string.commentreply) + " " + name);
                } else tl.setText(MSApplication.getAppContext().getText(R.string.commentedit));
            } else tl.setMaxHeight(8);
            parentid = args.getLong("parentid");
            dsqs_thread_id = args.getString("dsqs_thread_id");
            content = args.getString("content");
            postid = args.getString("postid");
            // Only content longer than two characters pre-fills the box, so "ok" leaves it empty.
            if (content != null)
                if (content.length() > 2) {
                    text.setText(content);
                }
        }

        // One spinner per view. onPreExecute shows it and onPostExecute dismisses it.
        progress = new ProgressDialog(rootView.getContext());
        // Keeps a stray tap outside the spinner from hiding it while the post is still running.
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(MSApplication.context.getString(R.string.carregando));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // Text under two characters only shows a toast and sends nothing. "a" is rejected,
                // while "ok" is sent.
                if (text.getText().length() < 2)
                    StaticData.ShowToast(R.string.commentshort);
                else {
                    // Each click that passes the length check starts its own task.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                String comment = text.getText().toString();
                                DisqusUtil disqusUtil = new DisqusUtil();
                                return disqusUtil.postComment(postid, comment, msgid, parentid, dsqs_thread_id);
                            }
                            catch (Exception e) {
                                // Any exception from the send becomes "erro", which onPostExecute
                                // treats as a failure.
                                return "erro";
                            }
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            progress.dismiss();
                            // A null result only dismisses the spinner, and no alert is shown.
                            if (result != null)
                                try {
                                    AlertDialog.Builder builder;
                                    // The substring checks run in order. A result containing
                                    // "erro" counts as a failure even if it also contains
                                    // "pending". Any result without "erro", "pending" or "none"
                                    // counts as success, and one containing only "none" gets the
                                    // login alert.
                                    if (result.contains("erro")) {
                                        builder = new AlertDialog.Builder(rootView.getContext())
                                                .setTitle(R.string.comentarios)
                                                .setMessage(R.string.commentsendfail)
                                                .setPositiveButton(android.R.string.cancel, null)
                                                .setIcon(android.R.drawable.ic_dialog_alert);
                                    } else if (result.contains("pending")) {
                                        builder = new AlertDialog.Builder(rootView.getContext())
                                                .setTitle(R.string.comentarios)
                                                .setMessage(R.string.commentsendwait)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { // OK button
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dismiss();
                                                    }
                                                })
                                                .setIcon(android.R.drawable.ic_dialog_info);
                                    } else if (!result.contains("none")) {
                                        builder = new AlertDialog.Builder(rootView.getContext())
                                                .setTitle(R.string.comentarios)
                                                .setMessage(R.string.commentsendok)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { // OK button
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The refresh runs 400 ms later on this thread's
                                                        // looper, after dismiss() has run. It relies on
                                                        // PostViewActivity.pva being non-null at that
                                                        // moment.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PostViewActivity.pva.refreshComments(postid, dsqs_thread_id);
                                                            }
                                                        }, 400);
                                                        dismiss();
                                                    }
                                                }).setIcon(android.R.drawable.ic_dialog_info);
                                    } else builder = new AlertDialog.Builder(rootView.getContext())
                                                .setTitle(R.string.logindisqus)
                                                .setMessage(R.string.logindisqusalert)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { // OK button
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dismiss();
                                                    }
                                                })
                                                .setIcon(android.R.drawable.ic_dialog_alert);
                                    // Exactly one of the four branches has assigned builder. Any
                                    // failure while showing the alert is only printed.
                                    builder.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Shows the spinner on the main thread before doInBackground begins.
                            progress.show();
                        }

                    }.execute();
                }
            }
        });
        return  rootView;
    }
}
