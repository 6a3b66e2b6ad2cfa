/*
 * Names the request methods HttpEngine.invokeAsync can send; POST is the only one.
 */
package com.ixnenor.wallet.http;

public enum AsycHttpEnum {
	POST
}
