/*
 * Keeps the app's settings in one private SharedPreferences file and exposes them as typed
 * properties. Each getter reads its key on every access, so it sees the latest write. Each setter
 * saves through apply(), which updates memory at once and writes to disk in the background. No
 * call order is needed.
 */
package soltanor.com.btslockscreen.util

import android.content.Context
import android.content.SharedPreferences
import soltanor.com.btslockscreen.R

class SharedPref(val context: Context) {

    /**
     * The file name comes from the app_name string resource, so changing that resource points
     * reads at a new file and earlier values are no longer found.
     */
    private val PREF_NAME = context.getString(R.string.app_name) + "-shprf"
    private val KEY_POLICY_AGREE = "policy_agree"
    private val KEY_ENABLE = "enable"
    private val KEY_BG_SELECTED= "bgSelected"
    private val KEY_ZIPPER_SELECTED= "zipperSelected"
    private val KEY_PENDANT_SELECTED= "pendantSelected"

    val shrPref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var policyAgree: Boolean
        get() = shrPref.getBoolean(KEY_POLICY_AGREE, false)
        set(value) = shrPref.edit().putBoolean(KEY_POLICY_AGREE, value).apply()

    var lockEnable: Boolean
        get() = shrPref.getBoolean(KEY_ENABLE, false)
        set(value) = shrPref.edit().putBoolean(KEY_ENABLE, value).apply()

    /**
     * Reads the default "" until this key is first set.
     */
    var bgSelected: String
        get() = shrPref.getString(KEY_BG_SELECTED, "")
        set(value) = shrPref.edit().putString(KEY_BG_SELECTED, value).apply()

    var zipperSelected: String
        get() = shrPref.getString(KEY_ZIPPER_SELECTED, "")
        set(value) = shrPref.edit().putString(KEY_ZIPPER_SELECTED, value).apply()

    var pendantSelected: String
        get() = shrPref.getString(KEY_PENDANT_SELECTED, "")
        set(value) = shrPref.edit().putString(KEY_PENDANT_SELECTED, value).apply()

}
