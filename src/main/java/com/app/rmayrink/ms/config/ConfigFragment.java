/*
 * Builds a settings screen whose widgets start from values in StaticData.settings and write each
 * change straight back under fixed keys. Notification switches, a font-size seek bar, a
 * post-category radio group and a theme radio group each get their saved state before their
 * listener is attached, so restoring values causes no saves or restarts. Picking a theme also
 * updates MSApplication.THEME and relaunches the host activity. Destroying the view calls
 * BGService.SetAlarm, after the user has had the chance to change notification settings.
 */
package com.app.rmayrink.ms.config;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.app.rmayrink.ms.MSApplication;
import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.app.rmayrink.ms.service.BGService;

public class ConfigFragment extends Fragment {

    private EditText nome, email;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The theme has to be set before inflating, or the view is built with the old style; THEME
        // 0 gives AppTheme and any other value gives AppThemeDark.
        getActivity().setTheme(MSApplication.THEME == 0 ? R.style.AppTheme : R.style.AppThemeDark);
        final View rootView = inflater.inflate(R.layout.config, container, false);

        SwitchCompat swEnableNotifyDays = (SwitchCompat) rootView.findViewById(R.id.enable_notify);
        final SwitchCompat swEnableNotifyNight = (SwitchCompat) rootView.findViewById(R.id.enable_notify_noite);
        // With no saved value the default 1 counts as enabled, so notifications start on.
        swEnableNotifyDays.setChecked(StaticData.settings.loadObject("enablenotifications", 1) == 1);
        // The night switch can only be used while general notifications are on, and the listener
        // below keeps this in step on every toggle.
        swEnableNotifyNight.setEnabled(swEnableNotifyDays.isChecked());
        swEnableNotifyDays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StaticData.settings.saveObject("enablenotifications", isChecked ? 1 : 0);
                swEnableNotifyNight.setEnabled(isChecked);
            }
        });
        // Night notifications default to 0, which is off, until the user turns them on.
        swEnableNotifyNight.setChecked(StaticData.settings.loadObject("notificationsnight", 0) == 1);
        swEnableNotifyNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StaticData.settings.saveObject("notificationsnight", isChecked ? 1 : 0);
            }
        });



        RadioButton swTodos = (RadioButton) rootView.findViewById(R.id.swTodos);
        RadioButton swWindows = (RadioButton) rootView.findViewById(R.id.swWindows);
        RadioButton swAndroid = (RadioButton) rootView.findViewById(R.id.swAndroid);
        RadioButton swIOS = (RadioButton) rootView.findViewById(R.id.swIOS);

        RadioButton swThemeLight = (RadioButton) rootView.findViewById(R.id.swLight);
        RadioButton swThemeDark = (RadioButton) rootView.findViewById(R.id.swDark);

        final AppCompatTextView fontsizeText = (AppCompatTextView) rootView.findViewById(R.id.fontsizeText);
        final SeekBar fontsize = (SeekBar) rootView.findViewById(R.id.fontsize);
        // A fresh install starts at progress 2.
        fontsize.setProgress(StaticData.settings.loadObject("FontSize", 2));
        fontsizeText.setText(StaticData.getFontSizeText());
        fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress step, including each step of a drag, is saved. It is saved before
                // the label refreshes because getFontSizeText takes no argument and can only see
                // the new size through shared state.
                StaticData.settings.saveObject("FontSize", i);
                fontsizeText.setText(StaticData.getFontSizeText());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Stored codes map 0 to swTodos, 1 to swWindows, 2 to swAndroid and 3 to swIOS. Any other
        // stored value leaves no button checked.
        switch (StaticData.settings.loadObject("ListPostsCategory", 0)) {
            case 0:
                swTodos.setChecked(true);
                break;
            case 1:
                swWindows.setChecked(true);
                break;
            case 2:
                swAndroid.setChecked(true);
                break;
            case 3:
                swIOS.setChecked(true);
                break;
            default:
                break;
        }
        // Theme 0 checks swLight and 1 checks swDark. Other values leave both unchecked.
        switch (StaticData.settings.loadObject("Theme", 0)) {
            case 0:
                swThemeLight.setChecked(true);
                break;
            case 1:
                swThemeDark.setChecked(true);
                break;
            default:
                break;
        }

        // When the selection moves, the button that becomes unchecked also fires with false; only
        // the checked one acts, so each change saves once. The steps are save, update the global
        // THEME, then finish and restart the same activity class so the new style applies from
        // creation.
        swThemeLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    StaticData.settings.saveObject("Theme", 0);
                    MSApplication.THEME = 0;
                    getActivity().finish();
                    getActivity().startActivity(new Intent(getActivity(), getActivity().getClass()));
                    // Both the static MainActivity.main and the current activity get the style
                    // that matches the new THEME value.
                    MainActivity.main.setTheme(MSApplication.THEME == 0 ? R.style.AppTheme : R.style.AppThemeDark);
                    getActivity().setTheme(MSApplication.THEME == 0 ? R.style.AppTheme : R.style.AppThemeDark);
                }
            }
        });

        // This mirrors the light-theme listener with code 1, which selects AppThemeDark.
        swThemeDark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    StaticData.settings.saveObject("Theme", 1);
                    MSApplication.THEME = 1;
                    getActivity().finish();
                    getActivity().startActivity(new Intent(getActivity(), getActivity().getClass()));
                    MainActivity.main.setTheme(MSApplication.THEME == 0 ? R.style.AppTheme : R.style.AppThemeDark);
                    getActivity().setTheme(MSApplication.THEME == 0 ? R.style.AppTheme : R.style.AppThemeDark);
                }
            }
        });

        // As with the theme, only the newly checked button writes its code, so a switch stores
        // exactly one value.
        swTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    StaticData.settings.saveObject("ListPostsCategory", 0);
            }
        });

        swWindows.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    StaticData.settings.saveObject("ListPostsCategory", 1);
            }
        });
        swAndroid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    StaticData.settings.saveObject("ListPostsCategory", 2);
            }
        });

        swIOS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    StaticData.settings.saveObject("ListPostsCategory", 3);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A new BGService object is used only to call SetAlarm with the application context. This
        // runs on each view destruction, whether or not any setting changed.
        BGService notify = new BGService();
        notify.SetAlarm(MSApplication.getAppContext());
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
