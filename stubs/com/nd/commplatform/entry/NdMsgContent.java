package com.nd.commplatform.entry;

/** Stand-in for the platform SDK's type com.nd.commplatform.entry.NdMsgContent (used as a type only). */
public class NdMsgContent {
}
