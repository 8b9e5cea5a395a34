/*
 * Answers the two AudioSystem queries behind the primary output properties with fixed values;
 * SAMPLE_RATE is public so ToneMicrophone paces its samples at the same rate.
 */
package ru.telrivik.vocalizzo.host;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

/**
 * The host's part: the device's primary output rate and burst, which AudioManager.getProperty
 * reads from AudioSystem and Robolectric leaves unanswered. Registered for every test in
 * robolectric.properties, so that all tests share one sandbox (native-lib loads once).
 */
@Implements(AudioSystem.class)
public class ShadowOutputAudioSystem extends ShadowAudioSystem {
    public static final int SAMPLE_RATE = 48000;

    @Implementation
    protected static int getPrimaryOutputSamplingRate() {
        return SAMPLE_RATE;
    }

    @Implementation
    protected static int getPrimaryOutputFrameCount() {
        // A fixed frame count reported for every query.
        return 192;
    }
}
