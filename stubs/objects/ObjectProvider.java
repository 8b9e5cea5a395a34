// Stand-in for a small object-pool helper library: a factory of new instances.
package objects;

public interface ObjectProvider {
    Object create();
}
