/*
 * Api options value identified only by an account name and compared by that name through
 * ObjectUtils.equal, so equal names, including two nulls, count as the same options; DEFAULT_KEY
 * is the null-name instance.
 */
package app.playservices;

import androidx.annotation.RecentlyNonNull;

import java.util.Arrays;

public class ApiOptionsKey implements api.Api.ApiOptions {

    public static final @RecentlyNonNull
    ApiOptionsKey DEFAULT_KEY = new ApiOptionsKey(null);
    public final String accountName;

    @Override
    public final boolean equals(Object pObject) {
        if (pObject == this) {
            return true;
        } else if (!(pObject instanceof ApiOptionsKey)) {
            return false;
        } else {
            return ObjectUtils.equal(accountName, ((ApiOptionsKey) pObject).accountName);
        }
    }

    @Override
    public final int hashCode() {
        // Hashes a one-element array, so a null name gives 31, which keeps hashCode consistent
        // with equals for null names.
        return Arrays.hashCode(new Object[]{accountName});
    }

    public ApiOptionsKey(String name) {
        accountName = name;
    }
}
