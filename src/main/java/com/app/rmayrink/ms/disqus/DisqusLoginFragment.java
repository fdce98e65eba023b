/*
 * Shows either a Disqus login screen or a logged-in screen, chosen by whether DisqusUtil reports
 * token hours left. The login screen opens DisqusWebActivity. The logged-in screen shows the
 * user's image and a button that, after confirmation, wipes the saved Disqus data and WebView
 * cookies, then swaps in a new instance of this fragment so LoadView runs again on the cleared
 * data. rootView is shared by every load method and holds the last layout inflated.
 */
package com.app.rmayrink.ms.disqus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.model.disqus.DisqusUserData;

public class DisqusLoginFragment extends Fragment {

    /**
     * Inflates the login layout and also stores it in rootView as a side effect, which the click
     * listener then uses for its context.
     */
    private View LoadLoginView(LayoutInflater inflater, final ViewGroup container) {
        rootView = inflater.inflate(R.layout.disqus, container, false);

        ImageButton imageButton   =   (ImageButton)rootView.findViewById(R.id.image_disqus);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onClick", "Login via Disqus");

                Intent intent = new Intent(rootView.getContext(), DisqusWebActivity.class);

                intent.putExtra("url", "");
                startActivity(intent);
            }
        });

        return rootView;
    }

    private View LoadLogoffView(final LayoutInflater inflater, final ViewGroup container, final DisqusUserData disqusUserData) {
        rootView = inflater.inflate(R.layout.userdisqus, container, false);

        final ImageView userImage = (ImageView) rootView.findViewById(R.id.userimage);

        // The image address comes from the stored user data and uses the shared StaticData display
        // options.
        StaticData.imageLoader.displayImage(disqusUserData.getUserImage(), userImage, StaticData.imgDisplayOptions);


        AppCompatButton btnClearData   =   (AppCompatButton)rootView.findViewById(R.id.btnClear);

        btnClearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable is wrapped in a Thread but not started here. It is passed to
                // StaticData.ShowDialog next to the "remover" label, and the cancel side gets
                // null.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MSApplication.getInstance().trackEvent(getClass().getSimpleName(), "onClick", "Dados de Login Removidos");
                        // An empty string overwrites the stored Disqus user object.
                        StaticData.settings.saveObject("DisqusObjectData","");

                        clearCookiesAndCache();

                        StaticData.ShowDialog(getActivity(), "Login Disqus", "Os dados de login foram removidos.", "Ok", null,null, null);
                        rootView = LoadLoginView(inflater, container);

                        // A new fragment replaces this one in main_content, so the screen is
                        // rebuilt from scratch rather than relying on the reassigned rootView.
                        MainActivity.gerenciadorFragmentos.beginTransaction().replace(R.id.main_content,
                                new DisqusLoginFragment()).commit();

                    }
                });
                StaticData.ShowDialog(getActivity(), "Login Disqus", "Remover seus dados de login Disqus?\nSó será possível comentar após efetuar novo login.", "remover", "cancelar",thread, null);

            }
        });
        return rootView;
    }

    public void clearCookiesAndCache()
    {
        // CookieSyncManager.createInstance is called before CookieManager is used. removeAllCookie
        // clears every WebView cookie the app holds, not only Disqus ones.
        CookieSyncManager.createInstance(MSApplication.context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    private View rootView;
    private View LoadView(LayoutInflater inflater,ViewGroup container) {

        DisqusUtil util = new DisqusUtil();

        long TokenHours = util.getTokenExpireHours();

        // Any positive hour count, for example 5, shows the logged-in view. A count of 0 or below
        // shows the login view.
        if (TokenHours > 0) {
            rootView = LoadLogoffView(inflater,container,util.getDisqusObjectData());
        } else {
            rootView = LoadLoginView(inflater,container);
        }
        return rootView;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = LoadView(inflater,container);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
    }


}
