/*
 * Wraps the app's default SharedPreferences in one shared instance with typed get and save
 * helpers, plus named flags for first launch, first event and attraction clicks, and
 * don't-show-again. Creating the instance also registers a listener that applies map-type changes
 * to GoogleMapFragment's static map. Each save is committed before it returns, so a read that
 * follows sees the new value.
 */
package com.dorrivo.yourguide;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferences {

    private static MyPreferences myPreferences = null;
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_DONT_SHOW_AGAIN = "DontShowAgain";
    private static final String IS_FIRST_TIME_EVENT_CLICK = "IsFirstTimeEventClick";
    private static final String IS_FIRST_TIME_ATTRACTION_CLICK = "IsFirstTimeAttractionClick";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    private ActivityComs mActivityComs;

    /**
     * Once made, the instance is returned for any context, so only the first caller's context
     * supplies the preferences and the ActivityComs cast.
     */
    public static MyPreferences getInstance(Context context) {
        if (myPreferences == null) {
            myPreferences = new MyPreferences(context);
        }
        return myPreferences;
    }

    private MyPreferences(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        registerPreferenceListener();
        // Throws ClassCastException unless that first context implements ActivityComs, so an
        // application context cannot be used here.
        mActivityComs = (ActivityComs) context;
    }

    private void registerPreferenceListener() {

        /**
         * Applies a changed map type preference to the map.
         */
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                String userDefined;

                if(key.equals("pref_MapType")){
                    // The map type is kept as a numeric string; a missing value reads as "0", and
                    // a non-numeric one makes parseInt throw NumberFormatException.
                    userDefined = sharedPreferences.getString(key,"0");
                    // GoogleMapFragment.googleMap must already be set when this key changes, since
                    // it is used without a null check.
                    GoogleMapFragment.googleMap.setMapType(Integer.parseInt(userDefined));
                }
            }
        };
        // SharedPreferences keeps only weak references to registered listeners, so the
        // prefListener field is what stops the listener being garbage collected.
        sharedPreferences.registerOnSharedPreferenceChangeListener(prefListener);
    }

    /**
     * A missing key reads as an empty string, as does every key when no preferences are loaded.
     */
    public String getStringData(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, "");
        }
        return "";
    }

    public void saveStringData(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and its boolean result is ignored; the
        // setters below follow the same pattern.
        editor.commit();
    }

    public Integer getIntData(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, 0);
        }
        return 0;
    }

    public void saveIntData(String key, Integer value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public Long getLongData(String key) {
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(key, 0);
        }
        return 0L;
    }

    public void saveLongData(String key, Long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until false is stored.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Only ever stores true; nothing in this class clears the flag again.
     */
    public void setDontShowAgain()
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_DONT_SHOW_AGAIN, true);
        editor.commit();
    }

    public boolean isDontShowAgain(){
        return sharedPreferences.getBoolean(IS_DONT_SHOW_AGAIN, false);
    }

    public void setFirstTimeEventClick(boolean isFirstTime)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_TIME_EVENT_CLICK, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeEventClick(){
        return sharedPreferences.getBoolean(IS_FIRST_TIME_EVENT_CLICK, true);
    }

    public void setFirstTimeAttractionClick(boolean isFirstTime)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_TIME_ATTRACTION_CLICK, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeAttractionClick(){
        // Defaults to true; TourGridFragment shows its info dialog while this is true and sets it
        // false from the dialog's button.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_ATTRACTION_CLICK, true);
    }
}
