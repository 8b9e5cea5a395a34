// Stand-in for the Material Components Shapeable interface: a layer whose shape can be set.
package shape;

public interface ShapeLayer {
    /**
     * Only the setter is declared; the library's Shapeable also declares getShapeAppearanceModel.
     */
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
