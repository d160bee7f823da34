/*
 * Collects static helpers for an Android notes app: a runtime check and request for read access to
 * external storage, a relaunch of the app, grey-out and restore of image views, two slide
 * animations, and reads and writes of flags, counters, strings and lists. All persistence goes
 * through one private SharedPreferences file. Note and boolean lists are stored as Gson JSON
 * strings under fixed keys, and each loader turns a missing key into a new empty list. The class
 * keeps no state of its own, so call order matters only for pairs that share a key, such as a save
 * and its matching load.
 */
package com.renmeria.mynotes;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Utility {

    public static final String NOTE_NAME = "NOTES";
    /**
     * Request code sent with each permission request; the Activity's onRequestPermissionsResult
     * receives it back and can match on it.
     */
    public final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final String appVersion="1.0.0";
    public static final String appUri ="https://play.google.com/store/apps/details?id=com.example.notes";

    /**
     * Returns true only when the read permission is already held, or the device runs below API 23,
     * where such permissions are granted at install time. Otherwise it starts a request and
     * returns false at once. The answer arrives later through the Activity's permission callback
     * with code 123, so the caller must act on it there. The context must be an Activity, because
     * it is cast for the rationale and request calls.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(final Context context)
    {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // When the platform says a rationale should be shown, the dialog comes first. The
                // request is sent only if its positive button is pressed, and cancelling the
                // dialog sends none.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });

                    android.app.AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // False here means a request is pending or waiting on the dialog, not that it was
                // refused.
                return false;
            }
            else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Builds the package's own launch intent and starts it from c before the process exits.
     * FLAG_ACTIVITY_CLEAR_TOP closes activities above the launch activity if it is already in the
     * task.
     */
    public static void restartApp(Context c, ContextWrapper contextWrapper)
    {
        Intent i = contextWrapper.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( contextWrapper.getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(i);
        // The process ends only once the relaunch intent has been started.
        System.exit(0);
    }

    /**
     * Undoes setLocked by clearing the colour filter and restoring full opacity (alpha 255).
     */
    public static void setUnlocked(ImageView v) {
        v.setColorFilter(null);
        v.setImageAlpha(255);
    }

    public static boolean getLaunch(Context c) {
        // Every method here uses the same private "NOTES" file, so all keys share one namespace.
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);


        // Defaults to true, so a fresh install reads as a first launch until saveLaunch stores
        // false.
        return mPrefs.getBoolean("firstLaunch",true);
    }

    public static void saveLaunch(Context c) {

        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();

        prefsEditor.putBoolean("firstLaunch",false);
        // commit writes synchronously, so the flag is on disk before this returns, unlike the
        // apply calls used elsewhere in this class.
        prefsEditor.commit();
    }

    /**
     * Same one-shot pattern as getLaunch, but on key firstLaunch1, which saveDeleteLaunch flips to
     * false.
     */
    public static boolean getDeleteLaunch(Context c) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);


        return mPrefs.getBoolean("firstLaunch1",true);
    }

    public static void saveDeleteLaunch(Context c) {

        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();

        prefsEditor.putBoolean("firstLaunch1",false);
        prefsEditor.commit();
    }

    /**
     * Same one-shot pattern on key firstLaunch2, which saveDeleteRecycle flips to false.
     */
    public static boolean getDeleteRecycle(Context c) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);


        return mPrefs.getBoolean("firstLaunch2",true);
    }

    public static void saveDeleteRecycle(Context c) {

        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();

        prefsEditor.putBoolean("firstLaunch2",false);
        prefsEditor.commit();
    }

    /**
     * Saturation 0 turns the image grey, and alpha 128 makes it about half as opaque as the 255
     * that setUnlocked restores.
     */
    public static void setLocked(ImageView v) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(cf);
        v.setImageAlpha(128);
    }

    public static int getPosition(Context context) {

        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);

        // Returns 0 when no position has been stored.
        return mPrefs.getInt("Position",0);
    }

    public static void setPosition(int position, Context c) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putInt("Position", position);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // getPosition right after this call already sees the new value.
        prefsEditor.apply();
    }

    /**
     * Replaces the whole list under myJson with the JSON form of list. A null list is stored as
     * the text null, which the loader then returns as null rather than an empty list.
     */
    public static void   saveSharedPreferencesLogList(Context context, List<Note> list ) {
        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString("myJson", json);
        prefsEditor.commit();
    }

    public static List<Note> loadSharedPreferencesLogList(Context context) {
        List<Note> list;
        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");

        // A missing key yields the empty default, so the caller gets a new list instead of null.
        if(json.isEmpty()) {
            list = new ArrayList<Note>();
        } else {
            // The anonymous TypeToken subclass keeps the generic type List<Note>. Without it, Gson
            // could not learn the element class and would not build Note objects.
            Type type = new TypeToken<List<Note>>(){}.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * Same format as the log list but under key myJson2, so the two lists are stored and replaced
     * independently.
     */
    public static void   saveSharedPreferencesBackUp(Context context, List<Note> list ) {
        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString("myJson2", json);
        prefsEditor.commit();
    }

    public static List<Note> loadSharedPreferencesBackUp(Context context) {
        List<Note> list;
        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson2", "");

        if(json.isEmpty()) {
            list = new ArrayList<Note>();
        } else {
            Type type = new TypeToken<List<Note>>(){}.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * Stores booleans rather than notes, under key myJson3; the matching loader uses a
     * List<Boolean> token so the elements come back as Boolean.
     */
    public static void   saveSharedPreferencesSelected(Context context, List<Boolean> list ) {
        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString("myJson3", json);
        prefsEditor.commit();
    }

    public static List<Boolean>loadSharedPreferencesSelected(Context context) {
        List<Boolean> list;
        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson3", "");

        if(json.isEmpty()) {
            list = new ArrayList<Boolean>();
        } else {
            Type type = new TypeToken<List<Boolean>>(){}.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * Stores a note list under key Selected, which loadSharedPreferencesDeleted reads back.
     */
    public static void   saveSharedPreferencesDeleted(Context context, List<Note> list ) {
        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString("Selected", json);
        prefsEditor.commit();
    }

    public static List<Note> loadSharedPreferencesDeleted(Context context) {
        List<Note> list;
        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("Selected", "");

        if(json.isEmpty()) {
            list = new ArrayList<Note>();
        } else {
            Type type = new TypeToken<List<Note>>(){}.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * Generic string store that uses type directly as the key, so it shares the namespace with
     * fixed keys such as Position, Recreate and myJson.
     */
    public static void setStringPreference(Context c, String type, String s) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString(type, s);
        prefsEditor.apply();

    }

    public static String getStringPreference(Context c, String type) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        // Missing keys read as an empty string.
        return mPrefs.getString(type,"");
    }

    public static void setIntPreference(Context c, String type, int i) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putInt(type, i);
        prefsEditor.apply();

    }

    public static int getIntPreference(Context c, String type) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        // Missing keys read as 1, not 0, so a caller cannot tell an unset key from a stored 1.
        return mPrefs.getInt(type,1);
    }

    /**
     * Loads the slide_up resource on each call. reset rewinds it, and clearAnimation stops any
     * animation already running on v, so repeated calls restart from the beginning. A null view is
     * ignored.
     */
    public static void slide_up(Context ctx, View v){
        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
        if(a != null){
            a.reset();
            if(v != null){
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    /**
     * Mirror of slide_up, using R.anim.slide_down.
     */
    public static void slide_down(Context ctx, View v){
        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
        if(a != null){
            a.reset();
            if(v != null){
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    /**
     * Sets the Recreate value to 1. setRecreationsN stores 0, and getRecreations reads the key
     * with 0 as its default, so an unset value reads the same as a cleared one.
     */
    public static void setRecreations(Context c) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putInt("Recreate", 1);
        prefsEditor.apply();
    }

    public static void setRecreationsN(Context c) {
        SharedPreferences mPrefs = c.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putInt("Recreate", 0);
        prefsEditor.apply();
    }

    public static int getRecreations(Context context) {

        SharedPreferences mPrefs = context.getSharedPreferences(NOTE_NAME, Context.MODE_PRIVATE);

        return mPrefs.getInt("Recreate",0);
    }
}
