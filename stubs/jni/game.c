/*
 * Stand-in for the game's native library "game": it reports each callback that PlatformHelper
 * makes, with every argument, through android.util.Log under the tag "game".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define SIZE 4096

static void report(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

/* Appends the label, then the string, or "null". */
static void append(JNIEnv *env, char *buf, const char *label, jstring value)
{
	const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : "null";
	strncat(buf, label, SIZE - strlen(buf) - 1);
	strncat(buf, chars, SIZE - strlen(buf) - 1);
	if (value)
		(*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PlatformHelper_nativeLoginCallback(JNIEnv *env, jclass clazz,
		jint resultCode, jstring channelId, jstring username, jstring password, jobjectArray keyvalues)
{
	char buf[SIZE];
	jsize n = keyvalues ? (*env)->GetArrayLength(env, keyvalues) : 0;
	snprintf(buf, SIZE, "nativeLoginCallback resultCode=%d", resultCode);
	append(env, buf, " channelId=", channelId);
	append(env, buf, " username=", username);
	append(env, buf, " password=", password);
	strncat(buf, " keyvalues=[", SIZE - strlen(buf) - 1);
	for (jsize k = 0; k < n; k++)
		append(env, buf, k ? ", " : "", (jstring) (*env)->GetObjectArrayElement(env, keyvalues, k));
	strncat(buf, "]", SIZE - strlen(buf) - 1);
	report(env, buf);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PlatformHelper_nativeLogoutCallback(JNIEnv *env, jclass clazz)
{
	report(env, "nativeLogoutCallback");
}
