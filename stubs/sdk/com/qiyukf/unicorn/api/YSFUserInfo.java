/*
 * Stand-in for the qiyukf Unicorn customer-service chat SDK, which no registry serves. The chat
 * service is not to be had: isServiceAvailable() answers false.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
	public String userId;
	public String data;
}
