/*
 * Keeps key/value entries in a doubly linked list of Node objects in insertion order. head and
 * tail mark the ends, and append and remove keep size up to date. Lookups walk the list from head,
 * so putIfAbsent and remove take time linear in the size. Every iterator handed out is first
 * registered in the weak iterators map. remove tells each registered one about the node before
 * unlinking it, so an iterator can step past it by its still-intact links. Iterators no longer
 * referenced elsewhere drop out of the map, as WeakHashMap keys are weak.
 */
package androidx.arch.core.internal;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Linked map that keeps insertion order and allows entries to be removed while
 * it is being iterated: every live iterator is notified about removed entries.
 */
@SuppressWarnings("unchecked")
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>>
{

    public Node<K, V> head;
    public Node<K, V> tail;

    // live iterators, held weakly, that are notified when an entry is removed
    public WeakHashMap<EntryRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();

    public int size = 0;

    /**
     * Walks from head comparing each stored key with equals and returns the first match. Returns
     * null when no node holds the key or the map is empty.
     */
    public Node<K, V> findNode(K key)
    {
        Node<K, V> currentEntry = this.head;
        while (currentEntry != null)
        {
            if (currentEntry.key.equals(key))
            {
                break;
            }
            currentEntry = currentEntry.next;
        }

        return currentEntry;
    }

    /**
     * Links a new node after tail, or makes it both head and tail when the map is empty. It does
     * not check for an existing key, so callers that need unique keys go through putIfAbsent.
     */
    public final Node<K, V> append(K key, V value)
    {
        Node<K, V> newEntry = new Node<>(key, value);
        this.size += 1;
        if (this.tail == null)
        {
            this.head = newEntry;
        }
        else
        {
            this.tail.next = newEntry;
            newEntry.prev = this.tail;
        }
        this.tail = newEntry;

        return newEntry;
    }

    /**
     * If entry with the key isn't contained, put it to the end of the map.
     */
    public V putIfAbsent(K key, V value)
    {
        // An existing value is returned unchanged and never replaced; null is returned only when
        // the entry was newly appended.
        Node<K, V> v = findNode(key);
        if (v != null)
        {
            return v.value;
        }

        append(key, value);
        return null;
    }

    /**
     * Removes the key/value pair from the map.
     */
    public V remove(K key)
    {
        Node<K, V> entryToRemove = this.findNode(key);
        if (entryToRemove == null)
        {
            return null;
        }

        this.size -= 1;
        // Listeners are told before the links change, because they read the removed node's prev
        // and next to move their own positions, and those links are cleared at the end of this
        // method.
        if (!iterators.isEmpty())
        {
            for (EntryRemovalListener l: iterators.keySet())
            {
                // notify iterators about that specific node is gone
                l.onRemoved(entryToRemove);
            }
        }

        Node<K, V> prev = entryToRemove.prev;
        Node<K, V> next = entryToRemove.next;

        if (prev != null)
        {
            prev.next = next;
        }
        else
        {
            // Removing the first node makes its successor the new head, and a removed last node
            // leaves its predecessor as tail. Removing the only node therefore sets both to null.
            this.head = next;
        }

        if (entryToRemove.next != null)
        {
            entryToRemove.next.prev = prev;
        }
        else
        {
            this.tail = prev;
        }

        entryToRemove.next = null;
        entryToRemove.prev = null;

        return entryToRemove.value;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof SafeIterableMap))
        {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        // Maps of different sizes are unequal without walking them. Otherwise entries are compared
        // pairwise in order, so the same pairs in another order make the maps unequal.
        if (size != map.size)
        {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext())
        {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2)))
            {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public final int hashCode()
    {
        // Sums the entry hashes, each being key hash XOR value hash, so the result does not depend
        // on order even though equals does.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext())
        {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext())
        {
            builder.append(iterator.next().toString());
            if (iterator.hasNext())
            {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator()
    {
        // Walks from head to the tail as it stands now, in insertion order. Entries appended later
        // lie past the fixed boundary and are not visited, while removals are followed through
        // onRemoved.
        DescendingBoundedIterator<K, V> iter = new DescendingBoundedIterator<>(this.head, this.tail);
        iterators.put(iter, false);
        return iter;
    }

    public final SafeIterableMap<K, V>.ForwardIterator forwardIterator()
    {
        // Unlike iterator(), this one has no end boundary and reads head and next links lazily, so
        // entries appended during iteration are visited too.
        ForwardIterator iter = new ForwardIterator();
        iterators.put(iter, false);
        return iter;
    }

    public interface EntryRemovalListener<K, V>
    {
        void onRemoved(Node<K, V> entry);
    }

    /**
     * Immutable key/value pair that also serves as the list link; equality and hash use key and
     * value only, never the links.
     */
    public static final class Node<K, V> implements Map.Entry<K, V>
    {

        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value)
        {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
                return true;

            if (!(obj instanceof SafeIterableMap.Node))
                return false;

            Node<K, V> e2 = (Node<K, V>)obj;
            return this.key.equals(e2.key) && this.value.equals(e2.value);
        }

        @Override
        public int hashCode()
        {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public K getKey()
        {
            return key;
        }

        @Override
        public V getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return this.key + "=" + this.value;
        }

        @Override
        public V setValue(V value)
        {
            throw new UnsupportedOperationException(
                    "An entry modification is not supported");
        }

    }

    /**
     * Walks from a cursor node up to a boundary node; both are moved on when the
     * nodes they point at are removed from the map.
     */
    public abstract static class BoundedIterator<K, V> implements Iterator, EntryRemovalListener<K, V>
    {
        public Node<K, V> boundary;
        public Node<K, V> cursor;

        public BoundedIterator(Node<K, V> point, Node<K, V> until)
        {
            boundary = until;
            cursor = point;
        }

        public abstract Node<K, V> stepBoundary(Node<K, V> node);
        public abstract Node<K, V> stepCursor(Node<K, V> node);

        @Override
        public final void onRemoved(Node<K, V> removing)
        {
            // When the cursor is itself the boundary and that node is removed, nothing is left to
            // visit, so both are cleared.
            if (boundary == removing && removing == cursor)
            {
                boundary = null;
                cursor = null;
            }

            if (boundary == removing)
            {
                // A removed boundary moves one step back toward the cursor, so the last node to
                // visit stays one that is still linked.
                boundary = stepBoundary(boundary);
            }

            if (cursor == removing)
            {
                // A removed cursor moves on to its next node unless it had reached the boundary.
                // Example: list A, B, C with cursor A and boundary C. Removing C moves the
                // boundary to B, then removing A moves the cursor to B.
                cursor = (cursor == boundary || boundary == null) ? null : stepCursor(cursor); // if null, then it's end
            }
        }

        @Override
        public final boolean hasNext()
        {
            return cursor != null;
        }


        @Override
        public final Object next()
        {
            Node<K, V> currentPos = cursor;
            // Returns the current cursor and moves on; reaching the boundary ends iteration by
            // clearing the cursor.
            cursor = (currentPos == boundary || boundary == null) ? null : stepCursor(currentPos);
            return currentPos;
        }
    }

    public static final class DescendingBoundedIterator<K, V> extends BoundedIterator<K, V>
    {

        public DescendingBoundedIterator(Node<K, V> point, Node<K, V> until)
        {
            super(point, until);
        }

        @Override
        public Node<K, V> stepBoundary(Node<K, V> node)
        {
            return node.prev;
        }

        @Override
        public Node<K, V> stepCursor(Node<K, V> node)
        {
            return node.next;
        }

    }

    /**
     * Same walk with the directions swapped: the cursor moves to prev and a removed boundary moves
     * to next, so it goes from a later node back toward an earlier one.
     */
    public static final class AscendingBoundedIterator<K, V> extends BoundedIterator<K, V>
    {

        public AscendingBoundedIterator(Node<K, V> point, Node<K, V> until)
        {
            super(point, until);
        }

        @Override
        public Node<K, V> stepBoundary(Node<K, V> node)
        {
            return node.next;
        }

        @Override
        public Node<K, V> stepCursor(Node<K, V> node)
        {
            return node.prev;
        }
    }

    public final class ForwardIterator implements Iterator, EntryRemovalListener<K, V>
    {
        public Node<K, V> nextNode;
        public boolean beforeFirst = true;

        @Override
        public void onRemoved(Node<K, V> node)
        {
            // Removing the node last returned moves back to its predecessor, whose next link
            // points past the removed node once it is unlinked. With no predecessor, the iterator
            // restarts from the new head. Example: A, B, C after returning A; removing A sets
            // beforeFirst, and the next call returns B.
            if (node == nextNode)
            {
                nextNode = nextNode.prev;
                beforeFirst = nextNode == null;
            }
        }

        @Override
        public boolean hasNext()
        {
            if (beforeFirst)
            {
                return head != null;
            }
            return nextNode != null && nextNode.next != null;
        }

        @Override
        public Object next()
        {
            if (beforeFirst)
            {
                beforeFirst = false;
                nextNode = head;
            }
            else
            {
                nextNode = nextNode != null ? nextNode.next : null;
            }
            return nextNode;
        }
    }

}
