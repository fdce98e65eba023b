/*
 * Main screen: a navigation drawer swaps fragments in the main_content container, a toolbar search
 * opens a result list, and a banner ad loads on each resume. onCreate stores this activity and its
 * fragment manager in static fields, and the static helpers openRecentes and openConfig read them,
 * so those helpers depend on onCreate having run. The title also serves as state: onBackPressed
 * and onResume read it to tell whether the post list or the login page is showing. onCreate,
 * onStop and onDestroy each schedule BGService's alarm.
 */
package com.app.rmayrink.ms;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.app.rmayrink.ms.categorias.CategoriasFragment;
import com.app.rmayrink.ms.config.ConfigFragment;
import com.app.rmayrink.ms.disqus.DisqusLoginFragment;
import com.app.rmayrink.ms.disqus.DisqusUtil;
import com.app.rmayrink.ms.postlist.PostListActivity;
import com.app.rmayrink.ms.postlist.PostListFragment;
import com.app.rmayrink.ms.service.BGService;
import com.app.rmayrink.ms.social.SocialFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {
	private DrawerLayout mNavigationDrawer;
	/**
	 * Static, so it outlives this instance and is replaced by each onCreate; onResume loads an ad
	 * into it only when it is non-null.
	 */
	public static AdView adView;
	public static Context context;
	/**
	 * Kept across drawer selections so Home reuses one list fragment; its constructor flag is
	 * fixed by whichever call builds it first.
	 */
	private PostListFragment pl;
	/**
	 * Created on the first Categories selection and reused afterwards.
	 */
	private CategoriasFragment ct;
	/**
	 * Both set in onCreate; openConfig and openRecentes dereference them, so they must not run
	 * before onCreate.
	 */
	public static FragmentManager gerenciadorFragmentos;
	public static MainActivity main;

	/**
	 * Uses the shared loader and config; openRecentes calls this only when isInited reports false.
	 */
	public static void initImageLoader() {
		StaticData.imageLoader.init(StaticData.config);
	}

	/**
	 * Builds a new config fragment on every call; nothing keeps it between selections.
	 */
	public static void openConfig() {
		main.setTitle(R.string.config);
		ConfigFragment cf = new ConfigFragment();
		gerenciadorFragmentos.beginTransaction().replace(R.id.main_content, cf).commit();
	}

	/**
	 * first reaches PostListFragment only when pl is still null; later calls reuse the existing
	 * fragment and ignore it. Any exception in the body is caught and dropped, which leaves the
	 * current content unchanged.
	 */
	public static void openRecentes(Boolean first) {
		try {
			if (!StaticData.imageLoader.isInited())
				initImageLoader();
			main.setTitle(R.string.app_name);
			if (main.pl == null)
				main.pl = new PostListFragment(first);
			gerenciadorFragmentos.beginTransaction().replace(R.id.main_content, main.pl).commit();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and does nothing else.
		if (mNavigationDrawer.isDrawerOpen(Gravity.START))
			mNavigationDrawer.closeDrawers();
		else {
			// A title equal to the app name means the post list is showing, so back leaves
			// normally; any other title means another section is open, and back returns to the
			// post list instead.
			if (getTitle().toString().equals(MSApplication.getAppContext().getString(R.string.app_name)))
				super.onBackPressed();
			else
				openRecentes(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme index is read and applied before super.onCreate and setContentView so inflated
		// views pick it up; 0 selects the light theme, any other value the dark one.
		MSApplication.THEME = StaticData.settings.loadObject("Theme", 0);
		setTheme(MSApplication.THEME == 0 ? R.style.AppTheme : R.style.AppThemeDark);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		initImageLoader();
		MainActivity.adView = (AdView) findViewById(R.id.adView);
		gerenciadorFragmentos = this.getSupportFragmentManager();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(684);
		// From here on MSApplication.context holds this activity rather than the application
		// context; onResume assigns it again.
		MSApplication.context = this;
		MainActivity.main = this;
		mNavigationDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle draws the drawer icon in the toolbar, and syncState matches that icon to the
		// drawer's current open state.
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mNavigationDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mNavigationDrawer.setDrawerListener(drawerToggle);
		drawerToggle.syncState();
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// portrait_only is a boolean resource, so the orientation lock can differ by device
		// configuration.
		if (getResources().getBoolean(R.bool.portrait_only))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// true is passed here and in onResume's fresh-start path; drawer Home and back navigation
		// pass false.
		openRecentes(true);
		new BGService().SetAlarm(this);
		new DisqusUtil().CheckAndValidateAccessToken();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);
		// The search item's action view is a SearchView whose submit and change callbacks come to
		// this activity.
		SearchView sv = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
		sv.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The alarm is scheduled again on destroy, as on stop, so it is set whenever the activity
		// goes away.
		new BGService().SetAlarm(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key's release goes to onKeyUp before AppCompat hands the key to the action bar.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP)
			return onKeyUp(event.getKeyCode(), event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the drawer, and returning true consumes it so no options menu
		// opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mNavigationDrawer.isDrawerOpen(Gravity.START))
				mNavigationDrawer.closeDrawers();
			else
				mNavigationDrawer.openDrawer(Gravity.START);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Each branch except videos sets a title, which onBackPressed reads, replaces the content
	 * fragment and logs an analytics event named after the page. Unknown ids change nothing, yet
	 * the drawer still closes and the item counts as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();
		if (id == R.id.nav_home) {
			menuItem.setChecked(true);
			openRecentes(false);
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onNavigationItemSelected", "Home Page");
		} else if (id == R.id.nav_config) {
			openConfig();
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onNavigationItemSelected", "Config Page");
		} else if (id == R.id.nav_category) {
			setTitle(R.string.categorias);
			if (ct == null)
				ct = new CategoriasFragment();
			gerenciadorFragmentos.beginTransaction().replace(R.id.main_content, ct).commit();
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onNavigationItemSelected", "Categorias Page");
		} else if (id == R.id.nav_videos) {
			try {
				Intent navegar = new Intent(Intent.ACTION_VIEW);
				// startActivity throws when no app can handle the view intent; the catch turns
				// that into a toast.
				navegar.setData(Uri.parse("https://www.youtube.com/user/examplechannel"));
				startActivity(navegar);
			} catch (Exception e) {
				StaticData.ShowToast("O App do YouTube precisa estar instalado!");
			}
		} else if (id == R.id.nav_logindisqus) {
			setTitle(R.string.logindisqus);
			DisqusLoginFragment df = new DisqusLoginFragment();
			gerenciadorFragmentos.beginTransaction().replace(R.id.main_content, df).commit();
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onNavigationItemSelected", "Login Disqus Page");
		} else if (id == R.id.nav_social) {
			setTitle(R.string.socialecontato);
			SocialFragment sc = new SocialFragment();
			gerenciadorFragmentos.beginTransaction().replace(R.id.main_content, sc).commit();
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onNavigationItemSelected", "Redes Sociais Page");
		} else if (id == R.id.nav_sobre) {
			setTitle(R.string.sobreoapp);
			// setText runs before the commit because AboutFragment reads its text from the
			// arguments when its view is created.
			AboutFragment af = new AboutFragment();
			af.setText(MSApplication.context.getString(R.string.sobreapp_text));
			gerenciadorFragmentos.beginTransaction().replace(R.id.main_content, af).commit();
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onNavigationItemSelected", "Sobre Page");
		} else if (id == R.id.nav_privacidade) {
			setTitle(R.string.privacidade);
			AboutFragment af = new AboutFragment();
			af.setText(MSApplication.context.getString(R.string.privacidade_text));
			gerenciadorFragmentos.beginTransaction().replace(R.id.main_content, af).commit();
			MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onNavigationItemSelected", "Privacidade Page");
		}
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.closeDrawer(Gravity.START);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Both ids are consumed here without further action; any other item goes to the
		// superclass.
		case R.id.home:
			return true;
		case R.id.nav_home:
			item.setChecked(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		super.onPostCreate(bundle);
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Returning false leaves typing to the default behaviour; results appear only on submit.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Queries of three or more characters open PostListActivity with the text in the "search"
		// extra; null or shorter queries show a toast and return false, so the search view keeps
		// its default handling.
		if ((query != null) && (query.length() > 2)) {
			Intent i = new Intent(this, PostListActivity.class);
			i.putExtra("search", query);
			startActivity(i);
			return true;
		}
		StaticData.ShowToast(R.string.invalidSearch);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MSApplication.context = this;
		if (MainActivity.adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			MainActivity.adView.loadAd(adRequest);
		}
		// LASTCOUNT is reset to 0 every time this screen comes to the front.
		StaticData.settings.saveObject("LASTCOUNT", 0);
		// No list fragment and no fragments in the manager means nothing has been shown yet, so
		// the alarm is set and the list opened. Otherwise, if the title contains "Login", the
		// login page is replaced by a fresh instance.
		if ((pl == null) && (MainActivity.gerenciadorFragmentos.getFragments() == null)) {
			new BGService().SetAlarm(this);
			openRecentes(true);
		} else if ((gerenciadorFragmentos != null) && (gerenciadorFragmentos.getFragments() != null) && getTitle().toString().contains("Login"))
			MainActivity.gerenciadorFragmentos.beginTransaction().replace(R.id.main_content, new DisqusLoginFragment()).commit();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the foreground reschedules the alarm too.
		new BGService().SetAlarm(this);
	}

}
