/*
 * Identifies a service API by its api object, options and scope tag, so keys built from equal
 * parts are equal and hash alike and can serve as map keys.
 */
package app.api;

import java.util.Arrays;

import app.playservices.ObjectUtils;
import app.services.ServiceApi;

public final class ApiKey<O extends ServiceApi.Options> {
	public final ServiceApi<O> api;
	public final O options;
	public final String scopeTag;
	public final int hash;

	public ApiKey(ServiceApi<O> api, O options, String scopeTag) {
		this.api = api;
		this.options = options;
		this.scopeTag = scopeTag;
		// Hashed once from the three fields that equals compares, so it stays valid only while
		// their own hash codes do not change.
		hash = Arrays.hashCode(new Object[]{api, options, scopeTag});
	}

	@Override
	public final boolean equals(Object o) {
		if(o == null) return false;
		if(o == this) return true;
		if(o instanceof ApiKey) {
			ApiKey other = (ApiKey) o;
			if(ObjectUtils.equal(api, other.api)
				&& ObjectUtils.equal(options, other.options)
				&& ObjectUtils.equal(scopeTag, other.scopeTag)) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return hash;
	}
}
