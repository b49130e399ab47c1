// Stand-in for Play services' pending resolution, a library internal this fragment reaches.
package app.playservices;

public abstract class PendingRequest {
}
