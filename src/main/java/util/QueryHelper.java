package util;

/**
 * Builds SQL conditions for the schedule query.
 */
public class QueryHelper {
    /**
     * Appends to the caller's builder, so the change stays there, and returns the whole condition
     * so far.
     */
    public static String buildCondition(StringBuilder condition, String column, String clause) {
        return condition.append(column).append(clause).toString();
    }
}
