/*
 * Persists a Java-serialized object as a Base64 string in private SharedPreferences, through one
 * shared instance built from the application Context. saveObject stores under the fixed key
 * Object.class.getName(), so each save replaces the last one.
 */
package com.melvera.livesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/***
 * 本地缓存数据，对象序列化后以Base64保存
 * */
public class PreferenceCache {

    /**
     * A single instance is kept, built with the application Context of the first call's Context.
     */
    private static PreferenceCache instance = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;

    public static PreferenceCache getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceCache(context.getApplicationContext());
        }
        return instance;
    }

    private PreferenceCache(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("ngvlcs_android",
                Context.MODE_PRIVATE);
        // A single editor is kept and reused, and each change is committed synchronously.
        editor = this.prefs.edit();
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    public void saveObject(Object object) {
        saveEncoded(Object.class.getName(), object);
    }


    private void saveEncoded(String key, Object object) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            // An object that is not Serializable makes writeObject throw; the exception is caught
            // here and nothing is stored.
            new ObjectOutputStream(buffer).writeObject(object);
            String value = new String(Base64Encoder.encode(buffer.toByteArray()));
            editor.putString(key, value);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
