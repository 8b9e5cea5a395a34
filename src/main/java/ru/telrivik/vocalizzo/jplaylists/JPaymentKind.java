/*
 * Marks an exercise as free or paid; @Keep keeps it from shrinking.
 */
package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

@Keep
public enum JPaymentKind {
    FREE,
    PAID
}
