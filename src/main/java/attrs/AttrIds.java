package attrs;

public final class AttrIds {
    /**
     * Fixed attribute id sets. 16843161 appears in both secondAttrs and thirdAttrs.
     */
    public static final int[] firstAttrs = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] secondAttrs = {16842960, 16843161};
    public static final int[] thirdAttrs = {16843161, 16843849, 16843850, 16843851};
}
