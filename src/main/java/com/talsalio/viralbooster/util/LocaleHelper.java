/*
 * Stores a chosen language code in the app's preferences and builds contexts whose configuration
 * uses that language. setLocale writes the code, and wrap reads it back each time a context is
 * wrapped. A screen therefore picks up a new choice only when its context is wrapped again.
 */
package com.talsalio.viralbooster.util;

import android.content.Context;
import android.content.res.Configuration;

import com.talsalio.common.prefs.PreferencesManager;

import java.util.Locale;

/**
 * Keeps the language picked on the home screen and applies it to each screen's context in
 * attachBaseContext.
 */
public final class LocaleHelper {
  private static final String LANGUAGE_KEY = "language";

  private LocaleHelper() {
  }

  public static void setLocale(Context context, String language) {
    PreferencesManager.Companion.getInstance(context).createEditor().putString(LANGUAGE_KEY, language).apply();
  }

  // Returns base unchanged until a language has been chosen
  public static Context wrap(Context base) {
    // The null default means no choice has been stored yet; any stored code, such as "ur", becomes
    // the Locale set below.
    String language = PreferencesManager.Companion.getInstance(base).getPreferences().getString(LANGUAGE_KEY, null);
    if (language == null) {
      return base;
    }
    // The configuration is copied so that the base context's own resources keep their locale.
    Configuration configuration = new Configuration(base.getResources().getConfiguration());
    configuration.setLocale(new Locale(language));
    return base.createConfigurationContext(configuration);
  }
}
