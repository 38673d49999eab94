/*
 * Keeps seven string settings for the automatic wallpaper changer in a named SharedPreferences
 * file, caching them in an array loaded at construction. Getters reload from storage before
 * returning a value. Setters and counter increments change the cached array as it was last loaded,
 * then write all seven values back at once, so every write also stores the cached copies of the
 * other six settings.
 */
package com.example.wallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ShearedPreferenceHelper {
    private Context context;
    private String userConfiguration;
    /**
     * Index layout: 0 is the feature flag ("true" or "false"), 1 theme, 2 duration, 3 position, 4
     * interactions count, 5 set-as clicks, 6 auto changer counter. Every value is stored as a
     * string.
     */
    private String[] preferences;
    public ShearedPreferenceHelper(Context context,String userConfiguration)
    {
        this.context=context;
        this.userConfiguration=userConfiguration;
        preferences=new String[7];
        getPreferenceValue();
    }
    public void getPreferenceValue()
    {
        // Missing keys fall back to "false", "Nature", "1 Hour", and "0" for the four numeric
        // entries, so a fresh install reads as the feature being off.
        SharedPreferences sharedPreferences =this.context.getSharedPreferences(userConfiguration,Context.MODE_PRIVATE);
        preferences[0]=sharedPreferences.getString("featureEnabled","false");
        preferences[1]=sharedPreferences.getString("theme","Nature");
        preferences[2]=sharedPreferences.getString("duration","1 Hour");
        preferences[3]=sharedPreferences.getString("position","0");
        preferences[4]=sharedPreferences.getString("interactioNb","0");
        preferences[5]=sharedPreferences.getString("setAsClicks","0");
        preferences[6]=sharedPreferences.getString("autoChnagerCounter","0");
    }
    public void writeToPreference(String[] userPref)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(userConfiguration, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putString("featureEnabled",userPref[0]);
        mEditor.putString("theme",userPref[1]);
        mEditor.putString("duration",userPref[2]);
        mEditor.putString("position",userPref[3]);
        mEditor.putString("interactioNb",userPref[4]);
        mEditor.putString("setAsClicks",userPref[5]);
        mEditor.putString("autoChnagerCounter",userPref[6]);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reads right after a write see the new values.
        mEditor.apply();
    }

    public boolean isFeatureOn(){
        getPreferenceValue();
        // Only the exact string "true" counts as on; any other stored value means off.
        if(preferences[0].equals("true"))
            return true;
        return false;
    }
    public void changeFeatureState(String newValue)
    {
        // A write happens only when the value differs from the cached one, which avoids rewriting
        // the file for a repeated value.
        if(!newValue.equals(preferences[0])){
            preferences[0]=newValue;
            writeToPreference(preferences);
        }
    }

    public String getTheme(){
        getPreferenceValue();
        return preferences[1];
    }
    public void setTheme(String newTheme){
        if(!newTheme.equals(preferences[1])){
            Log.v("Duration",newTheme);
            preferences[1]=newTheme;
            // Changing the theme also resets the stored position to "0", and both go out in the
            // same write.
            preferences[3]="0";
            writeToPreference(preferences);
        }
    }
    public String getDuration(){
        getPreferenceValue();
        return preferences[2];
    }
    public void setDuration(String newDuration){
        if(!newDuration.equals(preferences[2])){
            Log.v("Duration",newDuration);
            preferences[2]=newDuration;
            writeToPreference(preferences);
        }
    }
    public String getPosition(){
        getPreferenceValue();
        return preferences[3];
    }
    public void setPosition(String position){
        if(!position.equals(preferences[3])){
            Log.v("Duration",position);
            preferences[3]=position;
            writeToPreference(preferences);
        }
    }
    public String getNbInteractions(){
        getPreferenceValue();
        return preferences[4];
    }
    /**
     * Unlike the theme, duration and position setters, this writes every time, even when the value
     * is unchanged.
     */
    public void setNbInteractions(String nbInteractions){
        preferences[4]=nbInteractions;
        writeToPreference(preferences);
    }
    public void nextNbInteractions(){
        // Parses the cached count and writes it back plus one; for example, "4" becomes "5". A
        // stored value that is not an integer makes parseInt throw NumberFormatException.
        int nb=Integer.parseInt(preferences[4]);
        preferences[4]=String.valueOf(nb+1);
        writeToPreference(preferences);
    }
    public String getSetAsClicks(){
        getPreferenceValue();
        return preferences[5];
    }
    public void setAsClicks(String setAsClicks){
        preferences[5]=setAsClicks;
        writeToPreference(preferences);
    }
    public void nextSetAsClicks(){
        int nb=Integer.parseInt(preferences[5]);
        preferences[5]=String.valueOf(nb+1);
        writeToPreference(preferences);
    }
    public String getAutoChangerCounter(){
        getPreferenceValue();
        return preferences[6];
    }
    public void setAutoChangerCounter(String counter){
        preferences[6]=counter;
        writeToPreference(preferences);
    }
    public void nextAutoChangerCounter(){
        // Works from the cached value, not a fresh read, so it counts from the value last loaded
        // by this instance.
        int nb=Integer.parseInt(preferences[6]);
        preferences[6]=String.valueOf(nb+1);
        writeToPreference(preferences);
    }
}
