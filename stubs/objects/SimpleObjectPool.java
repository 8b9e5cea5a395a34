// Stand-in for a small object-pool helper library: a plain pool; the app only creates it.
package objects;

public class SimpleObjectPool<T> {

    public SimpleObjectPool() {
    }
}
