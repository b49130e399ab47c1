// Stand-in for Play services' GmsClientSupervisor connection config, a library internal this fragment reaches.
package app.playservices;

import java.util.Arrays;

public final class ConnectionKey {
    public final String serviceName;
    public final String packageName;
    public final int flags;
    public final boolean option;

    public ConnectionKey(String serviceName, String packageName, int flags, boolean option) {
        this.serviceName = serviceName;
        this.packageName = packageName;
        this.flags = flags;
        this.option = option;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConnectionKey)) {
            return false;
        }
        ConnectionKey other = (ConnectionKey) o;
        return ObjectUtils.equal(serviceName, other.serviceName) && ObjectUtils.equal(packageName, other.packageName)
                && flags == other.flags && option == other.option;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{serviceName, packageName, flags, option});
    }

    @Override
    public String toString() {
        return serviceName == null ? String.valueOf(packageName) : serviceName;
    }
}
