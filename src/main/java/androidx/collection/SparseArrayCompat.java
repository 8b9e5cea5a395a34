/*
 * Maps int keys to values in two parallel arrays kept sorted by key, so lookups are binary
 * searches over the first mSize slots. put inserts in order, shifting later entries right and
 * growing both arrays together when full, while append skips the search when the key is larger
 * than every stored one. A slot whose value is the shared DELETED marker counts as empty: get
 * ignores it and put may reuse it. keyAt and valueAt walk the same order, which toString uses.
 */
package androidx.collection;

/**
 * Keys in mKeys[0, mSize) are kept strictly ascending, and mValues holds each key's value at the
 * same index. Slots past mSize are unused.
 */
public final class SparseArrayCompat<E> implements Cloneable {
	/**
	 * Capacity is mKeys.length; mValues always has the same length, since both are allocated and
	 * replaced together.
	 */
	public int[] mKeys;
	public Object[] mValues;
	public int mSize;
	
	/**
	 * Marker for a value slot whose mapping has been deleted.
	 */
	public static final Object DELETED = new Object();

	/**
	 * Creates a new map from integers to Objects.
	 */
	public SparseArrayCompat() {
		// Both arrays start with the same capacity, and mSize starts at 0, so no slot is in use.
		int initialCapacity = ContainerHelpers.idealIntArraySize(10);
		mKeys = new int[initialCapacity];
		mValues = new Object[initialCapacity];
	}

	/**
	 * Puts a key/value pair into the map, optimizing for the case where
	 * the key is greater than all existing keys in the map.
	 */
	public void append(int key, E value) {
		// A key not above the current largest one would break the order if appended here, so it
		// goes through put instead.
		if (mSize != 0 && key <= mKeys[mSize - 1]) {
			put(key, value);
			return;
		}

		// The arrays grow only when full, and the whole old contents are copied into the larger
		// ones.
		if (mSize >= mKeys.length) {
			int n = ContainerHelpers.idealIntArraySize(mSize + 1);

			int[] nkeys = new int[n];
			Object[] nvalues = new Object[n];

			System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
			System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

			mKeys = nkeys;
			mValues = nvalues;
		}

		// Writing at mSize keeps the order, since the early check ensured the key is above the
		// last stored key; with keys {2, 5} and key 8, 8 lands at index 2.
		mKeys[mSize] = key;
		mValues[mSize] = value;
		mSize++;
	}

	@SuppressWarnings("unchecked")
	@Override public SparseArrayCompat<E> clone() {
		try {
			// Copying the arrays keeps inserts into the clone away from this map, but both maps
			// share the value objects themselves.
			SparseArrayCompat<E> clone = (SparseArrayCompat<E>) super.clone();
			// DELETED is a single static object, so identity checks against it still hold in the
			// clone.
			clone.mKeys = mKeys.clone();
			clone.mValues = mValues.clone();
			return clone;
		} catch (CloneNotSupportedException cnse) {
			// This cannot happen, since this class implements Cloneable.
			throw new AssertionError(cnse);
		}
	}

	/**
	 * Gets the Object mapped from the specified key, or the specified Object
	 * if no such mapping has been made.
	 */
	@SuppressWarnings("unchecked")
	public E get(int key, E valueIfKeyNotFound) {
		// The search covers only indexes below mSize, so unused tail slots never match.
		int i = ContainerHelpers.binarySearch(mKeys, mSize, key);
		// A slot marked DELETED counts as absent.
		if (i < 0 || mValues[i] == DELETED) {
			return valueIfKeyNotFound;
		} else {
			return (E) mValues[i];
		}
	}

	/**
	 * Returns the key from the {@code index}th key-value mapping that this
	 * map stores.
	 * <p>
	 * The keys corresponding to indices in ascending order are guaranteed to
	 * be in ascending order, e.g., {@code keyAt(0)} will return the smallest
	 * key and {@code keyAt(size()-1)} will return the largest key.
	 */
	public int keyAt(int index) {
		// index must lie in 0..size()-1; only the array length is checked, by the array access
		// itself.
		return mKeys[index];
	}

	/**
	 * Adds a mapping from the specified key to the specified value,
	 * replacing the previous mapping from the specified key if there
	 * was one.
	 */
	public void put(int key, E value) {
		int i = ContainerHelpers.binarySearch(mKeys, mSize, key);

		if (i >= 0) {
			// An existing key, including one whose slot holds DELETED, gets the new value in place
			// without changing mSize.
			mValues[i] = value;
		} else {
			// A negative search result is the bitwise complement of the insertion point.
			i = ~i;

			// Reusing a deleted slot at the insertion point keeps the order, because the new key
			// still sorts between that slot's neighbours.
			if (i < mSize && mValues[i] == DELETED) {
				// With keys {2, 5, 9} where 5's slot holds DELETED, putting 4 gives insertion
				// point 1, so 4 replaces 5 there and the order 2, 4, 9 holds without a shift.
				mKeys[i] = key;
				mValues[i] = value;
				return;
			}

			if (mSize >= mKeys.length) {
				// Growth happens before the shift, so the right shift below always has room for
				// one more entry.
				int n = ContainerHelpers.idealIntArraySize(mSize + 1);

				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];

				System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
				System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

				mKeys = nkeys;
				mValues = nvalues;
			}

			// With keys {2, 5, 9} and key 7, i is 2, so 9 moves to index 3 and 7 goes in at index
			// 2.
			if (mSize - i != 0) {
				System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
				System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
			}

			mKeys[i] = key;
			mValues[i] = value;
			mSize++;
		}
	}

	/**
	 * Returns the number of key-value mappings that this map
	 * currently stores.
	 */
	public int size() {
		return mSize;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns
	 * the value from the <code>index</code>th key-value mapping that this
	 * map stores.
	 * 
	 * <p>The values corresponding to indices in ascending order are guaranteed
	 * to be associated with keys in ascending order, e.g.,
	 * <code>valueAt(0)</code> will return the value associated with the
	 * smallest key and <code>valueAt(size()-1)</code> will return the value
	 * associated with the largest key.</p>
	 */
	@SuppressWarnings("unchecked")
	public E valueAt(int index) {
		return (E) mValues[index];
	}

	/**
	 * Returns a string representation of this object. This method iterates over
	 * the elements in this object, which takes linear time. The format of the
	 * string is {@code {key1=value1, key2=value2, ...}}, with {@code "(this Map)"}
	 * appearing in place of an element that is a reference to this map.
	 * 
	 * @return the string representation of this object.
	 */
	@Override public String toString() {
		// size() is mSize, so an empty map prints as {} without building a buffer.
		if (size() <= 0) {
			return "{}";
		}

		// Allowing 28 characters per entry only sets the starting capacity; the builder grows as
		// needed.
		StringBuilder buffer = new StringBuilder(mSize * 28);
		buffer.append('{');
		for (int i = 0; i < mSize; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			int key = keyAt(i);
			buffer.append(key);
			buffer.append('=');
			Object value = valueAt(i);
			// Without this check, a map holding itself would recurse into its own toString without
			// end.
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}
}
