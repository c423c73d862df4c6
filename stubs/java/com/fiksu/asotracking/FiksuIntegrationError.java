// Stand-in for the Fiksu tracking library's error, which is not served: MyApplication catches it.
package com.fiksu.asotracking;

public class FiksuIntegrationError extends RuntimeException {
	public FiksuIntegrationError(String message) {
		super(message);
	}
}
