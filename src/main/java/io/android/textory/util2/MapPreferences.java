/*
 * Stores string-keyed maps of Integers or Strings in the app's private "preferences"
 * SharedPreferences file. Each map is wrapped in a holder object and saved as one Gson JSON string
 * under the caller's key. Reading parses that string back into the holder and returns its map.
 */
package io.android.textory.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.android.textory.Application;

import java.util.HashMap;

public class MapPreferences {
    private static MapPreferences instance;

    /**
     * Double-checked lazy creation: the lock is taken only while instance is still null, and the
     * second check stops two threads from each creating one.
     */
    public static MapPreferences getInstance() {
        if (instance == null) {
            synchronized (MapPreferences.class) {
                if (instance == null) {
                    instance = new MapPreferences();
                }
            }
        }
        return instance;
    }

    public HashMap<String, Integer> getIntMap(String key) {
        SharedPreferences sharedPreferences = Application.getAppContext()
                .getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // When the key is missing, the default is the JSON of a holder with an empty map, so a
        // missing key returns an empty map, not null.
        String json = sharedPreferences.getString(key,
                new Gson().toJson(new IntMapHolder(new HashMap<String, Integer>())));
        IntMapHolder tempMap = new Gson().fromJson(json, IntMapHolder.class);
        // Null is returned only when Gson yields no object for the stored text.
        if (tempMap == null) {
            return null;
        }
        return tempMap.getMap();
    }

    public void putIntMap(String key, HashMap<String, Integer> animesMap) {
        IntMapHolder obj = new IntMapHolder(animesMap);
        String json = new Gson().toJson(obj);
        SharedPreferences sharedPreferences =
                Application.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, json);
        // apply writes in the background without reporting failure; a get right after it already
        // sees the new value in memory.
        editor.apply();
    }

    public HashMap<String, String> getStringMap(String key) {
        SharedPreferences sharedPreferences =
                Application.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(key,
                new Gson().toJson(new StringMapHolder(new HashMap<String, String>())));
        StringMapHolder tempMap = new Gson().fromJson(json, StringMapHolder.class);
        if (tempMap == null) {
            return null;
        }
        return tempMap.getMap();
    }

    public void putStringMap(String key, HashMap<String, String> animesMap) {
        StringMapHolder obj = new StringMapHolder(animesMap);
        String json = new Gson().toJson(obj);
        SharedPreferences sharedPreferences =
                Application.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Gson serialises the map inside this holder under the field name "map", so stored strings
     * have the form {"map":{...}}. Renaming the field would stop older stored values from loading.
     */
    public class IntMapHolder {
        private HashMap<String, Integer> map;

        public IntMapHolder(HashMap<String, Integer> map) {
            this.map = map;
        }

        public HashMap<String, Integer> getMap() {
            return map;
        }
    }

    public class StringMapHolder {
        private HashMap<String, String> map;

        public StringMapHolder(HashMap<String, String> map) {
            this.map = map;
        }

        public HashMap<String, String> getMap() {
            return map;
        }
    }
}
