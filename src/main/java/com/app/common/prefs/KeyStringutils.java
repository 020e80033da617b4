package com.app.common.prefs;

import android.content.Context;

/**
 * String settings of the app (login state, notification switch), all in one SharedPreferences store.
 */
public final class KeyStringutils {
    private static final String NAME = "kboxnew";

    public static String getString(String key, String defValue, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
