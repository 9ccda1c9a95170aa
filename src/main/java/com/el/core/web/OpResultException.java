/*
 * Carries an OpResult business outcome through a Shiro AuthenticationException so authentication
 * code can throw it.
 */
package com.el.core.web;

import org.apache.shiro.authc.AuthenticationException;

public class OpResultException extends AuthenticationException {
	
	private final OpResult result;
	
	public OpResultException(final OpResult result) {
		this.result = result;
	}
	
	public OpResult getResult() {
		return this.result;
	}

}
