/*
 * Stand-in for gson-jpush's JSON reader a: only the members com/google/gson/jpush/b/b.java uses,
 * so that b.java compiles unchanged. It reads no input. Nothing in the app runs it.
 */
package com.google.gson.jpush.b;

public class a {
	/** The peeked token; 0 when none is peeked. */
	int i = 0;
	private int line = 1;
	private int column = 1;
	private String path = "$";

	/**
	 * Peeks the next token. The stand-in reads no input, so this is the token already peeked.
	 */
	static int access$1700(a reader) {
		return reader.i;
	}

	/**
	 * The reader's line number.
	 */
	static int access$1800(a reader) {
		return reader.line;
	}

	/**
	 * The peeked token.
	 */
	public Object f() {
		return Integer.valueOf(i);
	}

	/**
	 * The reader's column number.
	 */
	public int u() {
		return column;
	}

	/**
	 * The path of the current value.
	 */
	public String q() {
		return path;
	}
}
