package com.beltato.config;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Firebase Cloud Messaging settings: the keys a data message carries, and the registration token
 * kept in the app's preferences.
 */
public final class FirebaseConfig {

  private static final String PREF_FILE = "beltato_fcm_pref";

  private static final String PREF_KEY_REGISTRATION_TOKEN = "fcm_registration_token";

  /** This app instance's id with Firebase. */
  public static String FCM_App_instance_ID = getFCM_App_instance_ID();

  public static String getFCM_App_instance_ID() {
    return FirebaseInstanceId.getInstance().getId();
  }

  public static void saveFcmRegistrationTokenToPrefFile(Context context, String token) {
    context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
        .putString(PREF_KEY_REGISTRATION_TOKEN, token).apply();
  }

  public static String getFcmRegistrationToken(Context context) {
    return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
        .getString(PREF_KEY_REGISTRATION_TOKEN, "");
  }

  public static final class MSG {
    /** The key naming a data message's type. */
    public static final String DATA_KEYS = "fcm_message_type";
  }
}
