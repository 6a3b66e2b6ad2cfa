/*
 * Stand-in for the qiyukf Unicorn customer-service chat SDK, which no registry serves. The chat
 * service is not to be had: isServiceAvailable() answers false.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {
	public final String uri;
	public final String title;
	public final String custom;

	public ConsultSource(String uri, String title, String custom) {
		this.uri = uri;
		this.title = title;
		this.custom = custom;
	}
}
