// Stand-in for the Material Components ShapeAppearanceModel: the shape a drawable takes (square corners here).
package shape;

/**
 * Empty here, unlike the library's model, which carries corner and edge treatments and sizes.
 */
public class ShapeAppearanceModel {
}
