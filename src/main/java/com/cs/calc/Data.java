/*
 * Keeps the app settings in static fields that mirror the private SharedPreferences file
 * "cs.calc". LoadSetting copies each stored value into its field, using a default for any absent
 * key. Most setters write one key with apply() and then call LoadSetting, so the fields match
 * storage again. Every field starts at its Java default (false, 0 or null), so LoadSetting has to
 * run before any field is read.
 */
package com.cs.calc;

import android.content.Context;
import android.content.SharedPreferences;

public class Data {

    public static int Base;
    public static int ModeId;
    /**
     * Derived from ModeId by LoadSetting, and null until a load reads an id from 0 to 4.
     */
    public static calculator.CalculatorMode Mode;
    public static boolean UseDarkTheme;
    public static boolean ShowToolbar;
    public static boolean Vibration;
    public static boolean Animation;
    public static boolean Sound;
    public static boolean KeepingScreenLit;
    public static int VibrationValue;
    public static int SoundValue;
    public static boolean Update;
    public static boolean Rate;
    public static String LastExpression;

    /**
     * apply() updates the in-memory preferences at once, so when a setter calls this right after
     * apply() it already reads the new value, even if the disk write is still pending.
     */
    public static void LoadSetting(Context context) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        UseDarkTheme = pref.getBoolean("darkTheme", false);
        LastExpression = pref.getString("lastExpression", "0");
        ShowToolbar = pref.getBoolean("showToolbar", true);
        KeepingScreenLit = pref.getBoolean("keepingScreenLit", true);
        Vibration = pref.getBoolean("vibration", true);
        VibrationValue = pref.getInt("vibrationValue", 15);
        Animation = pref.getBoolean("animation", true);
        Sound = pref.getBoolean("sound", true);
        SoundValue = pref.getInt("soundValue", 100);
        // Holds a radix, one of the CalculatorBase values, and defaults to 10.
        Base = pref.getInt("base", calculator.CalculatorBase.Dec);
        ModeId = pref.getInt("mode", 1);
        // Decodes the inverse of setMode(Context, CalculatorMode): 0 None, 1 Qword, 2 Dword, 3
        // Word, 4 Byte. An absent key gives 1, which is Qword. An id outside 0..4 matches no case,
        // so Mode keeps whatever it held before.
        switch (ModeId) {
            case 0:
                Mode = calculator.CalculatorMode.None;
                break;
            case 1:
                Mode = calculator.CalculatorMode.Qword;
                break;
            case 2:
                Mode = calculator.CalculatorMode.Dword;
                break;
            case 3:
                Mode = calculator.CalculatorMode.Word;
                break;
            case 4:
                Mode = calculator.CalculatorMode.Byte;
                break;
        }

        Update = pref.getBoolean("update", true);
        Rate = pref.getBoolean("rate", false);
    }

    /**
     * Stores the radix without checking it, then reloads every field.
     */
    public static void setBase(Context context, int base) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putInt("base", base);
            editor.apply();
            LoadSetting(context);
        }
    }

    /**
     * Encodes the enum as the id that LoadSetting decodes, so the two switches must stay in step:
     * Word, for example, is saved as 3 and read back as Word.
     */
    public static void setMode(Context context, calculator.CalculatorMode mode) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            switch (mode) {
                case Word:
                    editor.putInt("mode", 3);
                    break;
                case Byte:
                    editor.putInt("mode", 4);
                    break;
                case Qword:
                    editor.putInt("mode", 1);
                    break;
                case Dword:
                    editor.putInt("mode", 2);
                    break;
                case None:
                    editor.putInt("mode", 0);
                    break;
            }
            editor.apply();
            LoadSetting(context);
        }
    }

    /**
     * Stores the raw id unchecked; after the reload an id outside 0..4 changes ModeId but leaves
     * Mode as it was.
     */
    public static void setMode(Context context, int mode) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putInt("mode", mode);
            editor.apply();
            LoadSetting(context);
        }
    }

    /**
     * Writes without reloading, so LastExpression keeps its old value until the next LoadSetting.
     */
    public static void setLastExpression(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putString("lastExpression", value);
            editor.apply();
        }
    }

    /**
     * Writes a boolean under any key given as title and then reloads. Only the keys that
     * LoadSetting reads reach a field.
     */
    public static void Change(Context context, String title, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putBoolean(title, value);
            editor.apply();
            LoadSetting(context);
        }
    }

    /**
     * The toggle is computed from the in-memory UseDarkTheme, and this method does not reload. Two
     * calls with no LoadSetting between them therefore both write the same value.
     */
    public static void ChangeTheme(Context context) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putBoolean("darkTheme", !UseDarkTheme);
            editor.apply();
        }
    }

    /**
     * Saved unchecked and without a reload, so VibrationValue changes only at the next
     * LoadSetting; ChangeSoundValue below behaves the same way for SoundValue.
     */
    public static void ChangeVibrationValue(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putInt("vibrationValue", value);
            editor.apply();
        }
    }

    public static void ChangeSoundValue(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences("cs.calc", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        if (editor != null) {
            editor.putInt("soundValue", value);
            editor.apply();
        }
    }

}
