/*
 * Null-tolerant equality, plus a small builder that renders an object as SimpleName{key=value,
 * ...}.
 */
package app.playservices;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        boolean equal;
        // Identical references, including two nulls, return true; a null first argument with a
        // non-null second returns false without calling equals.
        if ((equal = a == b) || a == null) {
            return equal;
        } else {
            return a.equals(b);
        }
    }

    public static final class ToStringHelper {
        public final Object instance;
        public final List<String> parts;

        public ToStringHelper(Object instance) {
            Objects.requireNonNull(instance, "null reference");
            this.instance = instance;
            parts = new ArrayList<>();
        }

        public @RecentlyNonNull ToStringHelper add(@RecentlyNonNull String k, Object v) {
            String valueOf = String.valueOf(v);
            // Sized for key, '=' and value so the builder needn't grow; a null value appears as
            // the text null.
            StringBuilder entry = new StringBuilder(k.length() + 1 + valueOf.length());
            entry.append(k).append("=").append(valueOf);
            parts.add(entry.toString());
            return this;
        }

        @Override
        @RecentlyNonNull
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(instance.getClass().getSimpleName());
            builder.append('{');
            int size = parts.size();
            for (int i = 0; i < size; i++) {
                builder.append(parts.get(i));
                // Separators go only between entries, so one entry gives Name{a=1} and none gives
                // Name{}.
                if (i < size - 1) {
                    builder.append(", ");
                }
            }
            builder.append('}');
            return builder.toString();
        }
    }
}
