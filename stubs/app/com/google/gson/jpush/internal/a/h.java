/*
 * Stand-in for gson-jpush's internal tree reader h (a JSON reader over a parsed tree): only the
 * member com/google/gson/jpush/b/b.java calls, so that b.java compiles unchanged. Nothing in the
 * app runs it.
 */
package com.google.gson.jpush.internal.a;

public class h extends com.google.gson.jpush.b.a {
	/**
	 * Turns a pending name into a value. The stand-in holds no tree, so no name is ever pending.
	 */
	public void o() {
		throw new IllegalStateException("No name at " + q());
	}
}
