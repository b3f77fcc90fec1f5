package com.dalranor.cooking_conversions.theme;

import android.content.Context;
import android.content.res.Resources;

import com.dalranor.cooking_conversions.R;

public class ThemeResolver {

  private Resources resources;
  private final int themeBlueLight;
  private final int themeGreenDark;
  private final int themeBlueDark;
  private final int themeGreenLight;
  private final int themeLight;

  public ThemeResolver(Context context) {
    resources = context.getResources();
    themeBlueLight = R.style.AppTheme_OxcoreBlueLight_NoActionBar;
    themeGreenDark = R.style.AppTheme_OxcoreGreenDark_NoActionBar;
    themeBlueDark = R.style.AppTheme_OxcoreBlueDark_NoActionBar;
    themeGreenLight = R.style.AppTheme_OxcoreGreenLight_NoActionBar;
    themeLight = R.style.AppTheme_Light_NoActionBar;
  }

  /**
   * Returns -1 for an empty or blank name, so callers must check for it. A null name throws at
   * trim. Matching against the string resources is exact and case sensitive. Any unmatched name
   * gives the light theme.
   */
  public int resolveThemeId(String themeName) {

    //  Trim input to remove white space
    themeName=themeName.trim();

    //  An empty name has no theme
    if (themeName.equals("")) {
      return -1;
    }

    //  Define this from xml value
    if (themeName.equals(resources.getString(R.string.theme_oxcore_green_dark))) {
      return themeGreenDark;
    }

    //  Define this from xml value
    if (themeName.equals(resources.getString(R.string.theme_oxcore_blue_light))) {
      return themeBlueLight;
    }

    //  Define this from xml value
    if (themeName.equals(resources.getString(R.string.theme_oxcore_blue_dark))) {
      return themeBlueDark;
    }

    //  Define this from xml value
    if (themeName.equals(resources.getString(R.string.theme_oxcore_green_light))) {
      return themeGreenLight;
    }

    //  Default theme
    return themeLight;
  }
}
