/*
 * Robolectric tests that the library SoundUtil and the app SoundUtil each play all four raw sounds
 * and drive the vibrator. Playback is checked by reading each object's private soundPool field
 * through reflection and asking Robolectric's SoundPool shadow which resource ids it played. The
 * vibration length is read back from the shadow of the system Vibrator.
 */
package com.ixvoro.android.androidlibs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.ixvoro.android.androidlibs.common.media.SoundUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 8 and 11: both SoundUtil classes play their four raw sounds and vibrate.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundUtilTest {

    /**
     * One application context serves both tests; the Vibrator whose shadow is read at the end
     * comes from this same context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void librarySoundUtilPlaysEachSound() throws Exception {
        SoundUtil sound = new SoundUtil(context);
        sound.alert();
        sound.beep();
        sound.other();
        sound.error();
        assertPlayed(sound);
        sound.vibrate();
        // The library's vibrate takes no argument, and the shadow records that it ran for 500 ms.
        assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void appSoundUtilPlaysEachSound() throws Exception {
        com.ixvoro.android.yolexisorting.util.SoundUtil sound = new com.ixvoro.android.yolexisorting.util.SoundUtil(context);
        sound.alert();
        sound.beep();
        sound.other();
        sound.error();
        assertPlayed(sound);
        // The app class takes the duration, so the 200 passed here is what the shadow records.
        sound.vibrate(200);
        assertEquals(200, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    private static void assertPlayed(Object sound) throws Exception {
        // Both classes must keep a field named exactly soundPool, or getDeclaredField throws
        // NoSuchFieldException and the test fails.
        Field field = sound.getClass().getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(sound);
        // The ids come from this test package's R, and the loop fails on the first sound that was
        // not played.
        for (int raw : new int[]{R.raw.alert, R.raw.beep, R.raw.other, R.raw.error}) {
            assertTrue(shadowOf(pool).wasResourcePlayed(raw));
        }
    }
}
