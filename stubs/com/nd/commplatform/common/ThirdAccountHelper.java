package com.nd.commplatform.common;

import java.util.HashMap;
import java.util.List;

import com.nd.commplatform.entry.ThirdAccountTypeInfo;

/** Stand-in for the platform SDK's account-type helper (com.nd.commplatform.common.ThirdAccountHelper). */
public class ThirdAccountHelper {
	/** The types keyed by their number. */
	public static HashMap<Integer, ThirdAccountTypeInfo> toTypeMap(List<ThirdAccountTypeInfo> types) {
		HashMap<Integer, ThirdAccountTypeInfo> map = new HashMap<Integer, ThirdAccountTypeInfo>();
		for (ThirdAccountTypeInfo info : types) {
			map.put(info.getType(), info);
		}
		return map;
	}
}
