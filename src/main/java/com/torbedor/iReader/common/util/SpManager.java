/*
 * Process-wide singleton wrapping one private SharedPreferences file. The file and a single shared
 * Editor are opened lazily on first use, either from PluginRely's app context or from a context
 * passed to init. Typed getters read straight from the file, and setters put a value and commit
 * synchronously. Getters and setters are synchronized on the instance, so a put and its commit on
 * the shared editor do not interleave with other calls. Observers can be registered and
 * unregistered under a lock on their list.
 */
package com.torbedor.iReader.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpManager {
    /**
     * Created eagerly when the class loads; the constructor uses no Context, so the file is opened
     * later.
     */
    private static final SpManager instance = new SpManager();

    private Map<String, Object> cache;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private List<DataPrefObserver> observers;

    private SpManager() {
        cache = Collections.synchronizedMap(new HashMap<String, Object>());

        observers = new ArrayList<DataPrefObserver>();
    }

    /**
     * Opens the file only while prefs is null. The editor is created with it and reused by every
     * setter.
     */
    private void ensurePrefsLoaded() {
        if (prefs == null) {
            prefs = PluginRely.getAppContext().getSharedPreferences(
                    "com.torbedor.iReader.bookstore.SP", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    public static SpManager getInstance() {
        return instance;
    }

    public interface DataPrefObserver {

        void onDataPrefChange(String key, Object oldValue, Object newValue);
    }

    /**
     * Depends on prefs having been loaded by an earlier call. commit() writes synchronously and
     * its success is returned.
     */
    public boolean clear() {
        cache.clear();
        return prefsEditor.clear().commit();
    }

    public synchronized boolean getBoolean(String key,
                                           boolean defaultValue) {
        ensurePrefsLoaded();
        return prefs.getBoolean(key, defaultValue);
    }

    public synchronized float getFloat(String key, float defaultValue) {
        ensurePrefsLoaded();
        return prefs.getFloat(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        ensurePrefsLoaded();
        return prefs.getInt(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue) {
        ensurePrefsLoaded();
        return prefs.getLong(key, defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        ensurePrefsLoaded();
        return prefs.getString(key, defaultValue);
    }

    /**
     * Both init overloads are optional, because every getter and setter loads on demand; whichever
     * call runs first fixes the context used.
     */
    public void init() {
        ensurePrefsLoaded();
    }

    public void init(Context context) {
        if (prefs == null) {
            // Taking the application context keeps the singleton from holding the passed activity
            // or service.
            prefs = context.getApplicationContext().getSharedPreferences(
                    "com.torbedor.iReader.bookstore.SP", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    public void registerDataPrefObserver(
            DataPrefObserver observer) {
        // Null and already-registered observers are ignored, so registering twice needs only one
        // unregister.
        synchronized (observers) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public synchronized void seFloat(String key, float value) {
        ensurePrefsLoaded();
        prefsEditor.putFloat(key, value);
        // Each setter commits immediately, so the value is written when the setter returns; the
        // commit result is discarded.
        prefsEditor.commit();
    }

    public synchronized void setBoolean(String key,
                                        boolean value) {
        ensurePrefsLoaded();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public synchronized void setInt(String key, int value) {
        ensurePrefsLoaded();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public synchronized void setLong(String key, long value) {
        ensurePrefsLoaded();
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    public synchronized void setString(String key, String value) {
        ensurePrefsLoaded();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public void unregisterDataPrefObserver(
            DataPrefObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }
}
