package com.app.rmayrink.ms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalbetec.store.SerializedStore;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the whole app shares: the site and Disqus keys, the settings store, the image loader and
 * small helpers for toasts, dialogs, sizes and dates.
 */
public class StaticData {

	public static final String SiteBase = "https://www.technews.example";
	public static final String forum = "technews-example";
	public static final String public_key = "pk_technews_example_0001";
	public static final String secret_key = "sk_technews_example_0001";

	public static SerializedStore settings;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions imgDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	public static ImageLoaderConfiguration config;

	// Text sizes for the config seek bar's indexes 0..4, and their labels.
	private static final int[] FONT_SIZES = {12, 14, 16, 18, 20};
	private static final String[] FONT_NAMES = {"Muito pequena", "Pequena", "Normal", "Grande", "Muito grande"};
	public static int FS = FONT_SIZES[2];

	// Called from MSApplication.onCreate, before any activity reads settings.
	public static void init(Context context) {
		settings = new SerializedStore(context);
		config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(imgDisplayOptions).build();
		fontIndex();
	}

	// The stored seek bar index; keeps FS in step with it.
	private static int fontIndex() {
		int i = settings.loadObject("FontSize", 2);
		FS = FONT_SIZES[i];
		return i;
	}

	public static int getFontSize() {
		return FONT_SIZES[fontIndex()];
	}

	public static String getFontSizeText() {
		return FONT_NAMES[fontIndex()];
	}

	public static void ShowToast(int resId) {
		ShowToast(MSApplication.getAppContext().getString(resId));
	}

	public static void ShowToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MSApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shown on the main thread. A button whose thread is given starts that thread when pressed;
	 * the negative button appears only when its text is given.
	 */
	public static void ShowDialog(final Context ctx, final String title, final String message, final String positive, final String negative, final Thread onPositive, final Thread onNegative) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(positive, starter(onPositive));
				if (negative != null)
					builder.setNegativeButton(negative, starter(onNegative));
				builder.show();
			}
		});
	}

	private static DialogInterface.OnClickListener starter(final Thread thread) {
		if (thread == null)
			return null;
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				thread.start();
			}
		};
	}

	public static int getDp(int dp) {
		DisplayMetrics dm = MSApplication.getAppContext().getResources().getDisplayMetrics();
		return Math.round(dp * dm.density);
	}

	public static int getWidthBase() {
		DisplayMetrics dm = MSApplication.getAppContext().getResources().getDisplayMetrics();
		return (int) (dm.widthPixels / dm.density);
	}

	/**
	 * Disqus dates ("2016-05-04T10:20:30") are UTC, the site's ("2016-05-04 10:20:30") local
	 * time. A date that can't be read is returned as given.
	 */
	public static String getTimeAgo(String date) {
		try {
			boolean utc = date.indexOf('T') > 0;
			SimpleDateFormat format = new SimpleDateFormat(utc ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss", Locale.US);
			if (utc)
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
			long min = (System.currentTimeMillis() - format.parse(date).getTime()) / 60000;
			if (min < 1)
				return "agora";
			if (min < 60)
				return ago(min, "minuto", "minutos");
			if (min < 60 * 24)
				return ago(min / 60, "hora", "horas");
			if (min < 60 * 24 * 30)
				return ago(min / (60 * 24), "dia", "dias");
			if (min < 60 * 24 * 365)
				return ago(min / (60 * 24 * 30), "mês", "meses");
			return ago(min / (60 * 24 * 365), "ano", "anos");
		} catch (Exception e) {
			return date;
		}
	}

	private static String ago(long n, String one, String many) {
		return "há " + n + " " + (n == 1 ? one : many);
	}

	/**
	 * A whole page for WebView.loadData. Colours are written without '#', which loadData would
	 * take as the start of a URL fragment.
	 */
	public static String HtmlViewportColorFormat(String content, String title, String author) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
				+ "<body text=\"" + (MSApplication.THEME == 0 ? "232323" : "FEFEFE") + "\" style=\"font-size:" + getFontSize() + "px\">"
				+ "<h2>" + title + "</h2><p>" + author + "</p>" + content + "</body></html>";
	}

	public static String getVersion() {
		Context context = MSApplication.getAppContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
