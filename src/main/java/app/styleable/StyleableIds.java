/*
 * Holds static arrays of attribute resource ids, mixing platform android.R.attr ids with app ids,
 * in the shape that Context.obtainStyledAttributes accepts. An attribute's position in its array
 * is the index used to read its value from the returned TypedArray. Several sets share entries,
 * and some are empty.
 */
package app.styleable;

public final class StyleableIds {
  public static final int[] attrSetA = { 0x7F040215, 0x7F040216 };
  /**
   * An empty set requests no attributes, so any lookup made with it returns no values.
   */
  public static final int[] attrSetB = { };
  public static final int[] attrSetC = { };
  public static final int[] attrSetD = { 0x7F040087, 0x7F04009A, 0x7F04009B, 0x7F04009C,
      0x7F0402CB, 0x7F0402DC, 0x7F0402DD };
  public static final int[] attrSetE = { 0x7F0400A7, 0x7F0400AA };
  public static final int[] attrSetF = { 0x7F0400A8, 0x7F040245, 0x7F0402CC };
  public static final int[] attrSetG = { 0x7F040051, 0x7F040052 };
  /**
   * This set repeats the first entry of attrSetG, so that attribute sits at index 0 in both.
   */
  public static final int[] attrSetH = { 0x7F040051 };
  public static final int[] attrSetI = { 0x7F0401C8, 0x7F04021B };
  public static final int[] attrSetJ = { android.R.attr.foreground, android.R.attr.foregroundGravity, 0x7F040187 };
  public static final int[] attrSetK = { android.R.attr.inputType };
  public static final int[] attrSetL = { };
  /**
   * This set shares two ids with attrSetD but at different positions, so their indexes differ
   * between the sets.
   */
  public static final int[] attrSetM = { 0x7F040086, 0x7F0402CB, 0x7F0402DD };
  public static final int[] attrSetN = { };
  public static final int[] attrSetO = { };
  public static final int[] attrSetP = { 0x7F04007A, 0x7F040385 };
  /**
   * This set is identical to attrSetP, so both give the same indexes.
   */
  public static final int[] attrSetQ = { 0x7F04007A, 0x7F040385 };
  public static final int[] attrSetR = { 0x7F0402CD, 0x7F0402D0 };
  public static final int[] attrSetS = { android.R.attr.letterSpacing, android.R.attr.lineHeight, 0x7F04021A };
  public static final int[] attrSetT = { android.R.attr.textAppearance, android.R.attr.lineHeight, 0x7F04021A };
  public static final int[] attrSetU = { 0x7F040279, 0x7F0402FE, 0x7F04035C };
  public static final int[] attrSetV = { 0x7F040245 };
  public static final int[] attrSetW = { 0x7F040058 };
  /**
   * The largest set has ten entries, read at indexes 0 through 9.
   */
  public static final int[] attrSetX = { 0x7F0400F5, 0x7F0400F6, 0x7F0400F7, 0x7F0400F8,
      0x7F0400F9, 0x7F0400FB, 0x7F0400FC, 0x7F0400FD, 0x7F0400FE, 0x7F0400FF };
  public static final int[] attrSetY = { };
  public static final int[] attrSetZ = { };
  public static final int[] attrSetExtraA = { 0x7F040343 };
  public static final int[] attrSetExtraB = { };
  /**
   * textAppearance is also the first entry in attrSetT.
   */
  public static final int[] attrSetExtraC = { android.R.attr.textAppearance, 0x7F040142, 0x7F040143 };
}
