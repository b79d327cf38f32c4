package com.nd.commplatform.entry;

/** Stand-in for the platform SDK's bound account type (com.nd.commplatform.entry.ThirdAccountTypeInfo). */
public class ThirdAccountTypeInfo {
	private int type;

	public ThirdAccountTypeInfo(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
