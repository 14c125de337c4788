/*
 * Stand-in for gson-jpush's internal class u, which com/google/gson/jpush/b/b.java extends: only
 * the member b overrides, so that b.java compiles unchanged. Nothing in the app runs it.
 */
package com.google.gson.jpush.internal;

public abstract class u {
	/**
	 * Acts on the reader's next token.
	 */
	public abstract void a(com.google.gson.jpush.b.a reader);
}
