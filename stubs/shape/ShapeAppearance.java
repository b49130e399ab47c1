// Stand-in for Material Components' ShapeAppearanceModel, a library internal this fragment reaches.
package shape;

public class ShapeAppearance {
}
