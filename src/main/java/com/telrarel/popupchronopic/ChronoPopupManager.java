package com.telrarel.popupchronopic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Utilitaire pour gérer l'apparition ou non de la popup.
 * 
 * Qui contient des variables de framquence (nb d'activations avant l'apparition de la popup), qui
 * intègre les tests pour savoir quand afficher ou non cette popup.
 */
public class ChronoPopupManager {
  public static final String CHRONOPIC_PACKAGE_NAME = "com.telrarel.chronopic";
  SharedPreferences preferences;
  private int frequency = 10;

  // Keys pour les shared preferences
  private final String KEY_NB_LAUNCHS = "CHRONOPIC_KEY_NB_LAUNCHS";
  private final String KEY_NB_DISPLAY = "KEY_NB_DISPLAY";

  /**
   * @param frequency
   *          La frequence d'apparition de la popup
   */
  public ChronoPopupManager(int frequency) {
    this.frequency = frequency;
  }

  /**
   * A lancer à la création de l'activité où l'on veut afficher la popup. si true, alors la
   * popupchronopic s'est affichée, sinon, rien.
   * 
   * @param activity
   *          L'activité sur laquelle afficher la popup
   * @return true si la popup s'est affichée
   */
  public boolean showOrNotThePopup(Activity activity) {

    boolean ret = false;
    preferences = PreferenceManager.getDefaultSharedPreferences(activity);

    // The counter defaults to 1 and is incremented before saving, so the first call counts as 2.
    // It is saved before any decision, so a launch that shows nothing still counts.
    int nbOfLaunchs = preferences.getInt(KEY_NB_LAUNCHS, 1);
    nbOfLaunchs++;

    preferences.edit().putInt(KEY_NB_LAUNCHS, nbOfLaunchs).commit();

    boolean isPackageInstalled = isPackageInstalled(activity);
    // Cas 1 : La frequency = 0, alors la popup s'affiche obligatoirement.
    if (frequency == 0) {
      ret = showPopup(activity);
    }
    // Cas 2 : Si le package n'est pas installé et qu'on en est au bon nbdexecutions, on affiche
    else if (!isPackageInstalled && frequency > 0) {
      // With a frequency of 10, the counter first reaches 10 on the ninth call.
      if ((nbOfLaunchs) % frequency == 0) {
        ret = showPopup(activity);
      }
    }
    // Cas 3 : Si le package est installé et qu'on en est au bon multiple, on affiche
    if (isPackageInstalled && frequency > 0) {
      // Once the package is installed, the popup comes five times less often: a frequency of 10
      // shows it every 50th launch.
      if (nbOfLaunchs % (frequency * 5) == 0) {
        ret = showPopup(activity);
      }
    }
    return ret;
  }

  private boolean showPopup(Activity activity) {
    boolean ret = true;
    // This counter also starts at 1, so the first popup gets 2 and picture index 2. It is stored
    // before show(), so a failed show still advances the rotation.
    int nbOfDisplay = preferences.getInt(KEY_NB_DISPLAY, 1);
    nbOfDisplay++;
    preferences.edit().putInt(KEY_NB_DISPLAY, nbOfDisplay).commit();
    try {
      ChronoPopup popup = new ChronoPopup(activity, nbOfDisplay);
      popup.show();
    } catch (Exception e) {
      ret = false;
    }

    return ret;
  }

  private boolean isPackageInstalled(Context context) {
    PackageManager pm = context.getPackageManager();
    boolean app_installed = false;
    try {
      // NameNotFoundException is the only signal for "not installed". The flag only affects what
      // the returned info contains.
      pm.getPackageInfo(CHRONOPIC_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
  }
}
