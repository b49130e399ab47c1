/*
 * Immutable record of a service name and a primary flag, both set by the constructor.
 */
package app.playservices;

public final class ServiceIdentity {
    public final String name;
    public final boolean primary;

    public ServiceIdentity(String first, String name, int flags, boolean primary) {
        this.name = name;
        this.primary = primary;
    }
}
