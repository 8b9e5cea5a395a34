/*
 * Keeps SafeIterableMap's node list and mirrors every key into a HashMap, so findNode and contains
 * run as hash lookups.
 */
package androidx.arch.core.internal;

import java.util.HashMap;

/**
 * A key-to-node HashMap sits beside the list so that lookups skip the linear scan. The cache and
 * the list must be updated together on every put and remove.
 */
public final class FastSafeIterableMap<K,V> extends SafeIterableMap<K, V>
{
    public HashMap<K, Node<K, V>> cache = new HashMap<>();

    @Override
    public final Node<K, V> findNode(K key)
    {
        return cache.get(key);
    }

    public final boolean contains(K key)
    {
        return cache.containsKey(key);
    }

    @Override
    public V putIfAbsent(K key, V value)
    {
        // An existing key keeps its value, and that value is returned, which may itself be null;
        // only a new key is appended and gets null back.
        Node<K, V> v = findNode(key);
        if (v != null)
        {
            return v.value;
        }

        v = super.append(key, value);
        cache.put(key, v);

        return null;
    }

    @Override
    public V remove(K key)
    {
        V value = super.remove(key);
        cache.remove(key);
        return value;
    }
}
