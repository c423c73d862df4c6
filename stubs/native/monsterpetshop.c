/*
 * Stand-in for the game's C++ library (libmonsterpetshop), a whole game engine that is not rebuilt
 * here. It implements each native method that the Java code calls and only logs the call with its
 * arguments through android.util.Log, tag "NativeGame"; byte arrays are logged as text up to their
 * given length, other bytes than printable ASCII as \xNN.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void logd(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "NativeGame");
	jstring text = (*env)->NewStringUTF(env, msg);
	(*env)->CallStaticIntMethod(env, log, d, tag, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

static void logFormat(JNIEnv *env, const char *fmt, ...)
{
	char buf[512];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	logd(env, buf);
}

/* Logs "<prefix> bytes=<text> <suffix>", the text being the first len bytes of the array. */
static void logBytes(JNIEnv *env, const char *prefix, jbyteArray bytes, jint len, const char *suffix)
{
	jint n = 0, i;
	jbyte *data = NULL;
	char *msg, *p;
	if (bytes != NULL) {
		n = (*env)->GetArrayLength(env, bytes);
		if (len < n)
			n = len < 0 ? 0 : len;
		data = (*env)->GetByteArrayElements(env, bytes, NULL);
	}
	msg = malloc(strlen(prefix) + strlen(suffix) + 4 * (size_t)n + 16);
	p = msg + sprintf(msg, "%s bytes=%s", prefix, bytes == NULL ? "null" : "");
	for (i = 0; i < n; i++) {
		unsigned char c = (unsigned char)data[i];
		p += (c >= 32 && c < 127) ? sprintf(p, "%c", c) : sprintf(p, "\\x%02x", c);
	}
	sprintf(p, " %s", suffix);
	if (data != NULL)
		(*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
	logd(env, msg);
	free(msg);
}

static void logServerCallback(JNIEnv *env, const char *who, jboolean result, jbyteArray bytes, jint count, jint callback)
{
	char prefix[128], suffix[64];
	snprintf(prefix, sizeof prefix, "%s result=%s", who, result ? "true" : "false");
	snprintf(suffix, sizeof suffix, "numBytes=%d callback=%d", count, callback);
	logBytes(env, prefix, bytes, count, suffix);
}

static const char *utf(JNIEnv *env, jstring s)
{
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (s != NULL)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MelvinorRenderer_CreateGame(JNIEnv *env, jobject self, jclass bridge, jint width, jint height)
{
	jclass cls = (*env)->FindClass(env, "java/lang/Class");
	jmethodID getName = (*env)->GetMethodID(env, cls, "getName", "()Ljava/lang/String;");
	jstring name = (*env)->CallObjectMethod(env, bridge, getName);
	const char *c = utf(env, name);
	logFormat(env, "CreateGame bridge=%s width=%d height=%d", c, width, height);
	release(env, name, c);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MelvinorRenderer_render(JNIEnv *env, jclass cls, jint frameTime)
{
	logFormat(env, "render frameTime=%d", frameTime);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MonsterPetshopAndroid_mouseDown(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint code)
{
	logFormat(env, "mouseDown x=%.1f y=%.1f eventCode=%d", x, y, code);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MonsterPetshopAndroid_mouseUp(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint code)
{
	logFormat(env, "mouseUp x=%.1f y=%.1f eventCode=%d", x, y, code);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MonsterPetshopAndroid_mouseMoves(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat dx, jfloat dy, jint index)
{
	logFormat(env, "mouseMoves x=%.1f y=%.1f dx=%.1f dy=%.1f index=%d", x, y, dx, dy, index);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MonsterPetshopAndroid_DialogCallback(JNIEnv *env, jclass cls, jint type, jint button)
{
	logFormat(env, "DialogCallback type=%d button=%d", type, button);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MonsterPetshopAndroid_KeyboardCallback(JNIEnv *env, jclass cls, jstring text)
{
	const char *c = utf(env, text);
	logFormat(env, "KeyboardCallback text=%s", c);
	release(env, text, c);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MonsterPetshopAndroid_AccelerometerCallback(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	logFormat(env, "AccelerometerCallback x=%.2f y=%.2f z=%.2f", x, y, z);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_MonsterPetshopAndroid_boughtToxin(JNIEnv *env, jclass cls, jstring sku, jstring orderId, jlong time)
{
	const char *s = utf(env, sku), *o = utf(env, orderId);
	logFormat(env, "boughtToxin sku=%s orderId=%s purchaseTime=%lld", s, o, (long long)time);
	release(env, sku, s);
	release(env, orderId, o);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_NetworkTask_NewRequestServerCallback(JNIEnv *env, jclass cls, jboolean result, jbyteArray bytes, jint count, jint callback)
{
	logServerCallback(env, "NetworkTask.NewRequestServerCallback", result, bytes, count, callback);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_URLManager_NewRequestServerCallback(JNIEnv *env, jclass cls, jboolean result, jbyteArray bytes, jint count, jint callback)
{
	logServerCallback(env, "URLManager.NewRequestServerCallback", result, bytes, count, callback);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_URLManager_NewRequestCallback(JNIEnv *env, jclass cls, jbyteArray bytes, jint count)
{
	char suffix[32];
	snprintf(suffix, sizeof suffix, "numBytes=%d", count);
	logBytes(env, "NewRequestCallback", bytes, count, suffix);
}

JNIEXPORT void JNICALL Java_com_melvinor_monsterpetshop_URLManager_LoadedBannerTextureCallback(JNIEnv *env, jclass cls, jbyteArray bytes, jint count)
{
	char suffix[32];
	snprintf(suffix, sizeof suffix, "numBytes=%d", count);
	logBytes(env, "LoadedBannerTextureCallback", bytes, count, suffix);
}
