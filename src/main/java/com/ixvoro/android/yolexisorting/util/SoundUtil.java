/*
 * Wraps one SoundPool that preloads four raw sounds and plays them by raw resource id, and also
 * offers vibration. A map from raw id to pool sound id caches loads, so each resource is loaded at
 * most once until release() clears the map, and playing an uncached id loads it first.
 */
package com.ixvoro.android.yolexisorting.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.ixvoro.android.yolexisorting.R;

import java.util.HashMap;

public class SoundUtil {
    private static final String TAG = "SoundUtil";

    private Context context;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    private Vibrator vibrator;

    public SoundUtil(Context context) {
        this.context = context;
        soundPoolMap = new HashMap<>();
        // Allows up to 10 simultaneous streams on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        loadDefaultSound();
    }

    private void loadDefaultSound() {
        loadSound(R.raw.alert);
        loadSound(R.raw.beep);
        loadSound(R.raw.other);
        loadSound(R.raw.error);
    }


    public int loadSound(int rawId) {
        int sourceId;
        if (soundPoolMap.containsKey(rawId)) {
            sourceId = soundPoolMap.get(rawId);
        } else {
            // SoundPool loads asynchronously, so a sound played right after its first load may not
            // be ready yet.
            sourceId = soundPool.load(context, rawId, 1);
            soundPoolMap.put(rawId, sourceId);
        }
        return sourceId;
    }

    public void playSound(int rawId, int loop) {
        int sourceId;
        if (!soundPoolMap.containsKey(rawId)) {
            sourceId = loadSound(rawId);
        } else {
            sourceId = soundPoolMap.get(rawId);
        }
        try {
            // Full volume on both channels, priority 1, normal rate; loop 0 plays once and -1
            // repeats forever.
            soundPool
                    .play(sourceId, 1.0f, 1.0f, 1, loop, 1.0f);
        } catch (Throwable t) {
            Log.e(TAG, "play sound error:", t);
        }
    }

    public void playSound(int rawId) {
        playSound(rawId, 0);
    }


    public void release() {
        soundPool.release();
        // Pool ids stop being valid once the pool is released, so the cache is emptied with it.
        soundPoolMap.clear();
    }

    public void vibrate() {
        vibrate(500);
    }

    public void vibrate(long milliseconds) {
        // The vibrator service is looked up on first use and reused afterwards.
        if(vibrator==null){
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(milliseconds);
    }

    public void alert() {
        playSound(R.raw.alert);
    }

    public void beep() {
        playSound(R.raw.beep);
    }


    public void other() {
        playSound(R.raw.other);
    }


    public void error() {
        playSound(R.raw.error);
    }
}
