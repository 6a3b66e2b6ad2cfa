/*
 * Stand-in for the maker's native decoder (libndktest), which is not to be had. It decodes
 * nothing: executeSign hands the given text back as it came.
 */
package com.example.ndktest;

public class SignCode {
	private final String content;

	public SignCode(String content) {
		this.content = content;
	}

	public String executeSign() {
		return content;
	}
}
