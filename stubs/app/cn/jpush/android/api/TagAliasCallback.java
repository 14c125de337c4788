/*
 * Stand-in for the JPush client's TagAliasCallback: the push service is not served here, so the
 * app compiles against this. It answers alias and tag registrations.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/**
	 * responseCode 0 means the alias (and tags) were registered.
	 */
	public void gotResult(int responseCode, String alias, Set<String> tags);
}
