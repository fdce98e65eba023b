/*
 * Tests the native Disqus comments page of the post screen. It covers reading and caching nested
 * comments, leaving out spam and unapproved ones, and finding a thread by its link. It also covers
 * voting, writing, replying, editing and deleting when signed in, and the login prompt when not.
 * Each test opens a post by tapping it on the home grid and swipes the pager to page 1. It then
 * finds rows by their raw message, waiting through StandIn.waitFor since results arrive later.
 * ownComment posts a comment with a unique text through DisqusUtil, so each test that changes a
 * comment has its own.
 */
package com.app.rmayrink.ms.postview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.PullRefreshContainerView;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StandIn;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.disqus.DisqusUtil;
import com.google.gson.Gson;
import com.http.JsonFetcher;
import com.model.disqus.DisqusComments;
import com.model.disqus.ResponseComments;
import com.model.posts.Post;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/**
	 * Link of post 1002, whose Disqus thread id is 7310001002 in the calls below.
	 */
	private static final String POST_1002 = "https://www.technews.example/2026/12/android-17-celulares-beta/";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	// Opens the post by tapping it on the home grid.
	private static PostViewActivity open(int postId) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = ((PullRefreshContainerView) main.findViewById(R.id.gridView)).getList();
		StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int i = 0;
		// postId must be among the grid's posts; the loop stops only on a match.
		while (((Post) grid.getAdapter().getItem(i)).getId() != postId)
			i++;
		// The tap starts PostViewActivity through an intent; getNextStartedActivity picks that
		// intent up so Robolectric can build the screen.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return Robolectric.buildActivity(PostViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	// Swipes to the comments page, which loads them 200 ms later.
	private static CommentsAdapter comments(PostViewActivity a) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The adapter is returned whether or not rows have arrived, so callers wait for the rows
		// themselves.
		return (CommentsAdapter) ((ListView) a.findViewById(R.id.list_comments)).getAdapter();
	}

	private static String rows(CommentsAdapter ca) {
		String s = "";
		for (int i = 0; i < ca.getCount(); i++) {
			ResponseComments c = (ResponseComments) ca.getItem(i);
			// Each row becomes the last three digits of its id and its level; for example id
			// 6200000303 at level 2 gives "303:2".
			s += " " + c.getId() % 1000 + ":" + c.getLevel();
		}
		return s.trim();
	}

	private static int row(CommentsAdapter ca, String text) throws Exception {
		// Waits until a row with exactly this raw message exists, then looks it up again for its
		// index.
		StandIn.waitFor(() -> find(ca, text) >= 0);
		return find(ca, text);
	}

	private static int find(CommentsAdapter ca, String text) {
		for (int i = 0; i < ca.getCount(); i++)
			if (text.equals(((ResponseComments) ca.getItem(i)).getRawMessage()))
				return i;
		// -1 means no row has that raw message, which the tests use to check a comment is gone.
		return -1;
	}

	private static View view(PostViewActivity a, CommentsAdapter ca, int i) {
		// A fresh view with no recycled one, so it shows the item's current likes, buttons and
		// margins.
		return ca.getView(i, null, (ListView) a.findViewById(R.id.list_comments));
	}

	private static AlertDialog dialog(String message) throws Exception {
		StandIn.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into the text null, so a dialog with no message
			// fails the match instead of throwing.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void toast(String text) throws Exception {
		StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// Types into the open comment popup, sends, and presses OK on "Comentário enviado!".
	private static void send(PostViewActivity a, String text) throws Exception {
		// Idling first lets the popup fragment added by the tap or menu item be committed, so
		// findFragmentByTag finds it.
		ShadowLooper.idleMainLooper();
		View popup = a.getSupportFragmentManager().findFragmentByTag("sendcomment").getView();
		((TextView) popup.findViewById(R.id.comment)).setText(text);
		popup.findViewById(R.id.buttonSend).performClick();
		// The success dialog must show and be confirmed. The main looper then runs 400 ms ahead so
		// delayed work after sending runs before the caller looks for the row.
		dialog(a.getString(R.string.commentsendok)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	// A comment of the signed-in user on post 1002, for the test's own use.
	private static String ownComment() {
		String text = "Comentário de teste " + System.nanoTime();
		// postComment must answer sucesso, and the nanoTime in the text keeps this comment apart
		// from any other with the same prefix.
		assertEquals("sucesso", new DisqusUtil().postComment(POST_1002, text, 0L, 0L, "7310001002"));
		return text;
	}

	@Test
	public void readsVisibleCommentsNestedByLevelAndShowsTheCacheFirst() throws Exception {
		PostViewActivity a = open(1008);
		CommentsAdapter ca = comments(a);
		StandIn.waitFor(() -> ca.getCount() > 0);
		// Comment 304 and 301 are top level, 302 replies to 301 at level 1 and 303 to 302 at level
		// 2, each reply listed right after its parent.
		assertEquals("304:0 301:0 302:1 303:2", rows(ca));
		LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) view(a, ca, 3).findViewById(R.id.wrapper).getLayoutParams();
		// The level 2 row's wrapper gets a left margin of 70.
		assertEquals(70, margins.leftMargin);
		String url = "https://www.technews.example/2026/12/google-play-jogos-para-pc-windows/";
		// Comments are cached under Comments. followed by the URL-encoded post link, and the cache
		// holds comment 303's id.
		assertTrue(StaticData.settings.loadObject("Comments." + URLEncoder.encode(url, "UTF-8"), "").contains("\"6200000303\""));

		// opened again with no answer yet from Disqus, the cached comments show at once
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		// The paused executor keeps the new fetch from running, so the rows checked next can only
		// come from the cache.
		PostViewActivity again = Robolectric.buildActivity(PostViewActivity.class, a.getIntent()).setup().get();
		assertEquals("304:0 301:0 302:1 303:2", rows(comments(again)));
	}

	@Test
	public void dropsSpamAndUnapprovedAndFindsTheThreadByLink() throws Exception {
		CommentsAdapter ca = comments(open(1005));
		StandIn.waitFor(() -> ca.getCount() > 0);
		// Only 201 and its reply 203 remain of that thread; 203 keeps level 1 under 201.
		assertEquals("201:0 203:1", rows(ca));

		// no dsq_thread_id: threads/details by the link, cached; the thread has no comments
		comments(open(1001));
		// A thread with no comments ends in a toast rather than an empty page.
		toast("Nenhum comentário ainda!");
		String url = "https://www.technews.example/2026/12/windows-11-atualizacao-de-dezembro/";
		// The thread id found by link is cached under ThreadID- followed by the URL-encoded link.
		assertEquals("7310001001", StaticData.settings.loadObject("ThreadID-" + URLEncoder.encode(url, "UTF-8"), ""));

		// no thread at all
		comments(open(1006));
		dialog("Não foi possível obter os comentários no momento. Tente depois.");
	}

	@Test
	public void likeAndDislikeShowTheReplysCounts() throws Exception {
		StandIn.signIn();
		String text = ownComment();
		PostViewActivity a = open(1002);
		CommentsAdapter ca = comments(a);
		int i = row(ca, text);

		view(a, ca, i).findViewById(R.id.like_button).performClick();
		toast(a.getString(R.string.curtiucomentario));
		// The like count shown comes back later, so the test waits for the item's count to become
		// 1 before reading the row.
		StandIn.waitFor(() -> ((ResponseComments) ca.getItem(i)).getLikes() == 1);
		View v = view(a, ca, i);
		assertEquals("1", ((TextView) v.findViewById(R.id.like_data)).getText().toString());
		assertEquals("0", ((TextView) v.findViewById(R.id.dislike_data)).getText().toString());

		v.findViewById(R.id.dislike_button).performClick();
		toast(a.getString(R.string.descurtiucomentario));
		StandIn.waitFor(() -> ((ResponseComments) ca.getItem(i)).getDislikes() == 1);
		// A dislike after a like moves the vote, so the like count falls back to 0.
		assertEquals("0", ((TextView) view(a, ca, i).findViewById(R.id.like_data)).getText().toString());

		// the same vote again changes nothing
		v.findViewById(R.id.dislike_button).performClick();
		toast(a.getString(R.string.comentariojacurtido));
	}

	@Test
	public void withoutLoginVotingAndCommentingAskForLogin() throws Exception {
		PostViewActivity a = open(1002);
		CommentsAdapter ca = comments(a);
		int i = row(ca, "Meu celular ficou de fora de novo.");
		view(a, ca, i).findViewById(R.id.like_button).performClick();
		// Without a session the vote is not sent and the login dialog shows instead; dismissing it
		// clears the way for the menu's check.
		dialog("Para curtir ou postar comentários é necessário efetuar login no Disqus.").dismiss();

		shadowOf(a).clickMenuItem(R.id.comentar);
		dialog(a.getString(R.string.logindisqusalert));
		// No comment popup was added, since the login dialog came first.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("sendcomment"));
	}

	@Test
	public void writesACommentFromTheMenuAndAReplyUnderIt() throws Exception {
		StandIn.signIn();
		PostViewActivity a = open(1002);
		shadowOf(a).clickMenuItem(R.id.comentar); // first to the comments page
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		CommentsAdapter ca = (CommentsAdapter) ((ListView) a.findViewById(R.id.list_comments)).getAdapter();
		row(ca, "Meu celular ficou de fora de novo.");

		// Now that the comments page is current, the same menu item opens the comment popup.
		shadowOf(a).clickMenuItem(R.id.comentar);
		String text = "Novo comentário " + System.nanoTime();
		send(a, text);
		ResponseComments comment = (ResponseComments) ca.getItem(row(ca, text));
		// A comment written from the menu is top level, with parent 0.
		assertEquals(0, comment.getParent());

		view(a, ca, find(ca, text)).findViewById(R.id.reply_button).performClick();
		ShadowLooper.idleMainLooper();
		View popup = a.getSupportFragmentManager().findFragmentByTag("sendcomment").getView();
		// The reply popup's title names the author of the comment being answered.
		assertEquals("Responder a Leitor Teste", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		((TextView) popup.findViewById(R.id.comment)).setText("a");
		popup.findViewById(R.id.buttonSend).performClick();
		// A single character is stopped before sending, with the too-short toast and no request.
		toast(a.getString(R.string.commentshort));
		((TextView) popup.findViewById(R.id.comment)).setText("  "); // Disqus refuses a blank message
		popup.findViewById(R.id.buttonSend).performClick();
		dialog(a.getString(R.string.commentsendfail)).dismiss();

		// The reply is sent under the chosen comment, so it must get that comment's id as parent,
		// level 1 and the row right below it.
		send(a, "Resposta " + text);
		int r = row(ca, "Resposta " + text);
		ResponseComments reply = (ResponseComments) ca.getItem(r);
		assertEquals(comment.getId(), reply.getParent());
		assertEquals(1, (int) reply.getLevel());
		assertEquals(text, ((ResponseComments) ca.getItem(r - 1)).getRawMessage());
	}

	@Test
	public void editsOwnCommentOnly() throws Exception {
		StandIn.signIn();
		String text = ownComment();
		PostViewActivity a = open(1002);
		CommentsAdapter ca = comments(a);
		int i = row(ca, text);
		// The id is kept to show that editing changes this comment instead of adding another.
		long id = ((ResponseComments) ca.getItem(i)).getId();
		View own = view(a, ca, i);
		// The wrapper_user buttons show only on the signed-in user's own comments.
		assertEquals(View.VISIBLE, own.findViewById(R.id.wrapper_user).getVisibility());
		assertEquals(View.GONE, view(a, ca, row(ca, "Meu celular ficou de fora de novo.")).findViewById(R.id.wrapper_user).getVisibility());

		own.findViewById(R.id.edit_button).performClick();
		ShadowLooper.idleMainLooper();
		View popup = a.getSupportFragmentManager().findFragmentByTag("sendcomment").getView();
		// The edit popup opens with the comment's current text.
		assertEquals(text, ((TextView) popup.findViewById(R.id.comment)).getText().toString());
		send(a, "Editado " + text);
		assertEquals(id, ((ResponseComments) ca.getItem(row(ca, "Editado " + text))).getId());
		// The old text is gone, so the edit replaced the message in place.
		assertEquals(-1, find(ca, text));

		// signed out (as the login page's clear button stores it), the buttons are gone
		StaticData.settings.saveObject("DisqusObjectData", "");
		PostViewActivity out = open(1002);
		CommentsAdapter ca2 = comments(out);
		assertEquals(View.GONE, view(out, ca2, row(ca2, "Editado " + text)).findViewById(R.id.wrapper_user).getVisibility());
	}

	@Test
	public void deletesOwnCommentAfterConfirming() throws Exception {
		StandIn.signIn();
		String text = ownComment();
		PostViewActivity a = open(1002);
		CommentsAdapter ca = comments(a);
		ResponseComments comment = (ResponseComments) ca.getItem(row(ca, text));

		view(a, ca, find(ca, text)).findViewById(R.id.delete_button).performClick();
		// Deleting asks for confirmation first; the positive button goes ahead.
		dialog("Deseja remover o seu comentário?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast(a.getString(R.string.removeucomentario));
		// The row leaves the adapter once the removal toast has shown.
		assertEquals(-1, find(ca, text));
		// and on Disqus
		String list = new JsonFetcher().fetch("https://disqus.com/api/3.0/posts/list.json?thread=7310001002&limit=100&api_secret=" + StaticData.secret_key);
		boolean deleted = false;
		for (ResponseComments c : new Gson().fromJson(list, DisqusComments.class).getResponse())
			deleted |= c.getId() == comment.getId() && c.getIsDeleted();
		assertTrue(deleted);
	}
}
