/*
 * Says whether a vocalise loops up then down or plays without looping.
 */
package ru.telrivik.vocalizzo.jplaylists;

import androidx.annotation.Keep;

@Keep
public enum JVocaliseKind {
    LOOPED_UP_THEN_DOWN,
    NON_LOOPED
}
