/*
 * Lists the pitch algorithm choices, each with an int code; byValue maps a code back to its
 * constant, and HashMap.get returns null for an unknown code.
 */
package audio.pitch;

import java.util.HashMap;

public enum  PitchAlgorithm
{
    NONE(0), JAVA_YIN(1), CPP_DYNAMIC_WAVELET(2);

    public int value;

    PitchAlgorithm(int value)
    {
        this.value = value;
    }

    public static HashMap<Integer, PitchAlgorithm> byValue = new HashMap<>();

    static
    {
        byValue.put(NONE.value, NONE);
        byValue.put(JAVA_YIN.value, JAVA_YIN);
        byValue.put(CPP_DYNAMIC_WAVELET.value, CPP_DYNAMIC_WAVELET);
    }
}
