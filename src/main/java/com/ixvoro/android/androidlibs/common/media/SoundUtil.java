/*
 * Plays short sound effects through a shared SoundPool and vibrates the device. The constructor
 * preloads four bundled raw sounds. After that, every play call maps a raw resource id to a
 * SoundPool sample id through a cache, loading the sound on first use. The vibrator service is
 * looked up lazily on the first vibrate call.
 */
package com.ixvoro.android.androidlibs.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.ixvoro.android.androidlibs.common.R;

import java.util.HashMap;

public class SoundUtil {

    private static final String TAG = "SoundUtil";
    private SoundPool soundPool;
    /**
     * Maps each raw resource id to the sample id SoundPool returned for it, so each resource is
     * loaded into the pool only once.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    private Context context;
    private Vibrator vibrator;

    public SoundUtil(Context context) {
        this.context = context;
        soundPoolMap = new HashMap<Integer, Integer>();
        // Allows at most 10 sounds to play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        loadDefaultSound();
    }

    private void loadDefaultSound() {
        loadSound(R.raw.alert);
        loadSound(R.raw.beep);
        loadSound(R.raw.other);
        loadSound(R.raw.error);
    }

    /**
     * Returns the cached sample id when the resource was seen before; otherwise it loads the
     * resource, caches the new id and returns it.
     */
    public int loadSound(int sound) {
        int soundId;
        if (soundPoolMap.containsKey(sound)) {
            soundId = soundPoolMap.get(sound);
        } else {
            soundId = soundPool.load(context, sound, 1);
            soundPoolMap.put(sound, soundId);
        }
        return soundId;
    }

    public void playSound(int sound, int loop) {
        int soundId;
        if (!soundPoolMap.containsKey(sound)) {
            soundId = loadSound(sound);
        } else {
            soundId = soundPoolMap.get(sound);
        }
        try {
            // Plays at full left and right volume, priority 1 and normal rate; loop 0 plays once
            // and -1 repeats until stopped.
            soundPool.play(soundId, 1, 1, 1, loop, 1F);
        } catch (Throwable e) {
            Log.e(TAG, "play sound error:", e);
        }
    }

    public void playSound(int sound) {
        playSound(sound, 0);
    }

    public void release() {
        soundPool.release();
        // Clears the cache together with the pool so no sample id from the released pool is looked
        // up again.
        soundPoolMap.clear();
    }


    public void vibrate() {
        vibrate(500);
    }

    public void vibrate(long milliseconds) {
        if (vibrator == null) {
            // Fetched once and reused by later calls.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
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
