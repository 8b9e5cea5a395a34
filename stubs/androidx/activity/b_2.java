// Stand-in for small static helpers the compiler gathered into one AndroidX class (obfuscated b_2): string joins, enum lookups and a no-op callback.
package androidx.activity;

import ru.telrivik.vocalizzo.gui.ConfirmDialogFragment;

public final class b_2 {

    private static final int[] NOTATION_CODES = {1, 2, 3};

    /** Does nothing: the Cancel of a confirmation that needs no action. */
    public static final ConfirmDialogFragment.ConfirmCallback a = new ConfirmDialogFragment.ConfirmCallback() {
        @Override
        public void onConfirmed() {
        }
    };

    private b_2() {
    }

    public static StringBuilder m(String s) {
        return new StringBuilder(s);
    }

    public static String k(String a, String b) {
        return a + b;
    }

    public static String l(String a, String b, String c) {
        return a + b + c;
    }

    /** The stored notation preference 0, 1, 2 as the code 1 none, 2 English, 3 solfege; other values throw. */
    public static int e(int pref) {
        return NOTATION_CODES[pref];
    }

    /** The name of a notation code, for messages. */
    public static String s(int code) {
        switch (code) {
            case 1:
                return "NONE";
            case 2:
                return "ENGLISH";
            case 3:
                return "SOLFEGE";
            default:
                return String.valueOf(code);
        }
    }

    /** The octave code (scientific octave + 2) as an index into the octave marks. */
    public static int f(int octaveCode) {
        return octaveCode - 2;
    }

    /** The accidental code 1 (none) or 2 (sharp) as text. */
    public static String g(int accidental) {
        switch (accidental) {
            case 1:
                return "";
            case 2:
                return "\u266f";
            default:
                throw new IllegalArgumentException("Bad accidental code " + accidental);
        }
    }
}
