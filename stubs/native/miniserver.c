/*
 * Stand-in for the native library (libminiserver) that com.nd.miniserver.FileTransferActivity
 * loads for its file-transfer HTTP server. The server itself is written in Java in the
 * stand-in com.nd.miniserver.JNIInterface; this library only has to load, so it just reports
 * the JNI version it needs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
