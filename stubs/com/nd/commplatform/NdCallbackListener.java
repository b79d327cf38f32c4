package com.nd.commplatform;

/** Stand-in for the platform SDK's request callback (com.nd.commplatform.NdCallbackListener); status 0 = OK. */
public abstract class NdCallbackListener<T> {
	public abstract void callback(int status, T result);
}
