/*
 * Settings screen that loads stored preferences through Data, applies the dark theme if chosen,
 * then binds six switches, a sound slider and two spinners so that each user change is written
 * back through Data. The order in onCreate matters: LoadSetting must run before UseDarkTheme is
 * read, and setTheme must run before super.onCreate and setContentView so the layout inflates with
 * that theme. Changing the theme calls recreate(), which reruns onCreate, so the stored setting is
 * read again and the new theme is applied.
 */
package com.cs.calc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

public class settings extends Activity {
    private Switch touchVibration, touchSound;
    public static int REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Data.LoadSetting(this);
        if (Data.UseDarkTheme) setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(getString(R.string.settings));
        toolbar.setLogo(R.drawable.ic_launcher);
        // One listener serves every switch; the setting key passed to Data.Change is the switch's
        // tag, so each switch's layout tag must name the setting it stores. touchVibration and
        // touchSound are matched by reference, which works because those fields are assigned
        // below, before any user can toggle them.
        Switch.OnCheckedChangeListener changeListener = new Switch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                Data.Change(settings.this, aSwitch.getTag().toString(), aSwitch.isChecked());
                if (aSwitch == touchVibration)
                    findViewById(R.id.lay_vibrationValue_settings).setVisibility(aSwitch.isChecked() ? View.VISIBLE : View.GONE);
                else if (aSwitch == touchSound)
                    findViewById(R.id.lay_soundValue_settings).setVisibility(aSwitch.isChecked() ? View.VISIBLE : View.GONE);
            }
        };
        Switch keepingScreenLit = (Switch) findViewById(R.id.swh_KeepingScreenLit_settings);
        keepingScreenLit.setOnCheckedChangeListener(changeListener);
        Switch showToolbar = (Switch) findViewById(R.id.swh_showToolbar_settings);
        showToolbar.setOnCheckedChangeListener(changeListener);
        Switch touchAnimation = (Switch) findViewById(R.id.swh_touchAnimation_settings);
        touchAnimation.setOnCheckedChangeListener(changeListener);
        touchSound = (Switch) findViewById(R.id.swh_touchSound_settings);
        touchSound.setOnCheckedChangeListener(changeListener);
        touchVibration = (Switch) findViewById(R.id.swh_touchVibration_settings);
        touchVibration.setOnCheckedChangeListener(changeListener);
        Switch update = (Switch) findViewById(R.id.swh_update_settings);
        update.setOnCheckedChangeListener(changeListener);

        // Switches are only ever unchecked here, when the stored value is false, so a stored true
        // relies on the switch being checked by default in the layout.
        if (!Data.KeepingScreenLit) keepingScreenLit.setChecked(false);
        if (!Data.Vibration) touchVibration.setChecked(false);
        if (!Data.Animation) touchAnimation.setChecked(false);
        if (!Data.Sound) touchSound.setChecked(false);
        if (!Data.ShowToolbar) showToolbar.setChecked(false);
        if (!Data.Update) update.setChecked(false);

        Slider soundSlider = (Slider) findViewById(R.id.sld_sound);
        // The initial position comes from the stored SoundValue; later moves save
        // slider.getValue() rather than the callback's newValue.
        soundSlider.setValue(Data.SoundValue, true);
        soundSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Data.ChangeSoundValue(settings.this, slider.getValue());
            }
        });
        Spinner spinner = (Spinner) findViewById(R.id.spn_theme_settings);
        String[] items = new String[]{getString(R.string.Light_Theme), getString(R.string.Dark_Theme)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_spn, items);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinner.setAdapter(adapter);
        spinner.setSelection(Data.UseDarkTheme ? 1 : 0);
        spinner.setOnItemClickListener(new Spinner.OnItemClickListener() {

            @Override
            public boolean onItemClick(Spinner spinner, View view, int i, long l) {
                // ChangeTheme is given no index, so it is called only when the picked item
                // disagrees with UseDarkTheme (0 = light, 1 = dark). Picking the theme already in
                // use saves nothing and does not recreate.
                if (i == 0 && Data.UseDarkTheme) {
                    Data.ChangeTheme(settings.this);
                    recreate();
                } else if (i == 1 && !Data.UseDarkTheme) {
                    Data.ChangeTheme(settings.this);
                    recreate();
                }
                return true;
            }
        });

        Spinner spinnerVibration = (Spinner) findViewById(R.id.spn_vibration_settings);
        // Item i holds (i + 1) * 5 ms, giving 5 to 50 ms. The reverse mapping VibrationValue / 5 -
        // 1 picks the item, so a stored 20 selects index 3.
        String itemsVibration[] = new String[10];
        for (int i = 1; i <= 10; i++) {
            itemsVibration[i - 1] = i * 5 + " ms";
        }
        ArrayAdapter<String> adapterVibration = new ArrayAdapter<>(this, R.layout.row_spn, itemsVibration);
        adapterVibration.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinnerVibration.setAdapter(adapterVibration);
        spinnerVibration.setSelection((Data.VibrationValue / 5) - 1);
        spinnerVibration.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner spinner, View view, int i, long l) {
                // Nothing is saved when the chosen item equals the stored value; for example,
                // choosing index 5 while 20 ms is stored saves 30.
                if (i != (Data.VibrationValue / 5) - 1)
                    Data.ChangeVibrationValue(settings.this, (i + 1) * 5);
                return true;
            }
        });
    }
}
