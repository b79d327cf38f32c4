/*
 * Stand-in for the native NDV/NSV decoder library (libplayerdecoder-jni) that
 * com.nd.android.player.ndv.NDVDecode loads. encode and decode apply one small reversible
 * in-place transform: the first HEAD bytes of the file are XORed with KEY, so decode undoes encode.
 * Both answer false when the file can't be opened.
 */
#include <jni.h>
#include <stdio.h>

#define HEAD 1024
#define KEY 0x5A

static jboolean transform(JNIEnv *env, jstring name)
{
	unsigned char buf[HEAD];
	const char *path = (*env)->GetStringUTFChars(env, name, NULL);
	FILE *f = path ? fopen(path, "r+b") : NULL;
	if (path)
		(*env)->ReleaseStringUTFChars(env, name, path);
	if (!f)
		return JNI_FALSE;
	size_t n = fread(buf, 1, HEAD, f);
	for (size_t i = 0; i < n; i++)
		buf[i] ^= KEY;
	int ok = fseek(f, 0, SEEK_SET) == 0 && fwrite(buf, 1, n, f) == n;
	ok = fclose(f) == 0 && ok;
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_nd_android_player_ndv_NDVDecode_decode(JNIEnv *env, jclass cls, jstring name)
{
	return transform(env, name);
}

JNIEXPORT jboolean JNICALL Java_com_nd_android_player_ndv_NDVDecode_encode(JNIEnv *env, jclass cls, jstring name)
{
	return transform(env, name);
}
