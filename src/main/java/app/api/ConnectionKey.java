/*
 * Holds an owner, a request id and the completion source for that request; with no equals
 * override, instances compare by identity.
 */
package app.api;

import app.services.TaskCompletionSource;

public final class ConnectionKey {
	public final com.google.android.gms.common.api.internal.j_2 owner;
	public final int requestId;
	public final TaskCompletionSource<?> callback;

	public ConnectionKey(com.google.android.gms.common.api.internal.j_2 owner, int requestId, TaskCompletionSource<?> callback) {
		this.owner = owner;
		this.requestId = requestId;
		this.callback = callback;
	}
}
