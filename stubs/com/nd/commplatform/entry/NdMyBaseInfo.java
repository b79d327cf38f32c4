package com.nd.commplatform.entry;

/** Stand-in for the platform SDK's type com.nd.commplatform.entry.NdMyBaseInfo (used as a type only). */
public class NdMyBaseInfo {
}
