// Stand-in for Play services' task completion source, a library internal this fragment reaches.
package app.services;

public class TaskCompletionSource<T> {
}
