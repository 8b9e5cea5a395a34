/*
 * Holds a value that may be absent; it is never null when present. The no-argument constructor
 * makes an empty holder, the one-argument constructor rejects null, and get throws
 * NoSuchElementException when empty. Equality and hash code depend on the held value alone, so any
 * two empty holders are equal, and EMPTY is one shared empty instance.
 */
package app.content;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class OptionalValue<T> {

  public static final OptionalValue<?> EMPTY = new OptionalValue<>();
  public final T value;

  public OptionalValue() {
    value = null;
  }

  public OptionalValue(T t) {
    Objects.requireNonNull(t);
    value = t;
  }

  public final T get() {
    T t = value;
    if (t != null) {
      return t;
    }
    throw new NoSuchElementException("No value present");
  }

  public final boolean isPresent() {
    return value != null;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof OptionalValue)) {
      return false;
    }
    return Objects.equals(this.value, ((OptionalValue) obj).value);
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(this.value);
  }

  @Override
  public final String toString() {
    T t = this.value;
    return t != null ? String.format("Optional[%s]", t) : "Optional.empty";
  }
}
