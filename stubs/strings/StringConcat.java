// Stand-in for the Mobile Ads SDK's string concatenation helper, a library internal this fragment reaches.
package strings;

public final class StringConcat {
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
