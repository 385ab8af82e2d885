/******************************************************************************************
  libCT engine stand-in.

  The real native engine of CT is not part of this project. This plain stand-in is built
  into libCT.so so that System.loadLibrary("CT") in CTActivity loads it. It has one JNI
  function for each native method that the Java layer calls, and each one only reports its
  name and arguments through android.util.Log under the tag "libCT". It keeps no state and
  calls nothing back.
******************************************************************************************/
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TAG "libCT"

/*****************************************************************************
  Reporting
*****************************************************************************/
static void report(JNIEnv *env, const char *format, ...)
{
    char message[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof(message), format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, TAG);
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Reports a call with a single string argument; null is reported as "null". */
static void reportString(JNIEnv *env, const char *name, jstring value)
{
    if (value == NULL)
    {
        report(env, "%s null", name);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    report(env, "%s %s", name, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

/*****************************************************************************
  SEMEngine
*****************************************************************************/
JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_setAssetManager(JNIEnv *env, jclass cls, jobject manager)
{
    if (manager == NULL)
    {
        report(env, "setAssetManager null");
        return;
    }
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    jmethodID toString = (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;");
    reportString(env, "setAssetManager", (jstring)(*env)->CallObjectMethod(env, manager, toString));
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_setInternalRoot(JNIEnv *env, jclass cls, jstring path)
{
    reportString(env, "setInternalRoot", path);
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_setExternalRoot(JNIEnv *env, jclass cls, jstring path)
{
    reportString(env, "setExternalRoot", path);
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_nativeInitialise(JNIEnv *env, jclass cls)
{
    report(env, "nativeInitialise");
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_createGame(JNIEnv *env, jclass cls)
{
    report(env, "createGame");
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_activityCreated(JNIEnv *env, jclass cls)
{
    report(env, "activityCreated");
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_onPause(JNIEnv *env, jclass cls)
{
    report(env, "onPause");
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_onResume(JNIEnv *env, jclass cls)
{
    report(env, "onResume");
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_onGainFocus(JNIEnv *env, jclass cls)
{
    report(env, "onGainFocus");
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_onLoseFocus(JNIEnv *env, jclass cls)
{
    report(env, "onLoseFocus");
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMEngine_onTouchEvent(JNIEnv *env, jclass cls, jint id, jint action, jfloat x, jfloat y)
{
    report(env, "onTouchEvent %d %d %g %g", id, action, x, y);
}

/*****************************************************************************
  SEMActivity
*****************************************************************************/
JNIEXPORT void JNICALL Java_com_melneno_sem_SEMActivity_onPermissionsResponse(JNIEnv *env, jclass cls, jint requestId, jobjectArray permissions)
{
    char message[4096];
    size_t used = snprintf(message, sizeof(message), "onPermissionsResponse %d [", requestId);
    jsize count = permissions == NULL ? 0 : (*env)->GetArrayLength(env, permissions);
    for (jsize i = 0; i < count && used < sizeof(message); i++)
    {
        jstring item = (jstring)(*env)->GetObjectArrayElement(env, permissions, i);
        const char *chars = (*env)->GetStringUTFChars(env, item, NULL);
        used += snprintf(message + used, sizeof(message) - used, i == 0 ? "%s" : ", %s", chars);
        (*env)->ReleaseStringUTFChars(env, item, chars);
        (*env)->DeleteLocalRef(env, item);
    }
    report(env, "%s]", message);
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMActivity_requestAppReivewResponse(JNIEnv *env, jobject activity, jint code)
{
    report(env, "requestAppReivewResponse %d", code);
}

/*****************************************************************************
  SEMRenderer
*****************************************************************************/
JNIEXPORT void JNICALL Java_com_melneno_sem_SEMRenderer_nativeSetScreenScale(JNIEnv *env, jclass cls, jfloat scale)
{
    report(env, "nativeSetScreenScale %g", scale);
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMRenderer_nativeSurfaceCreated(JNIEnv *env, jclass cls)
{
    report(env, "nativeSurfaceCreated");
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMRenderer_nativeSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
    report(env, "nativeSurfaceChanged %d %d", width, height);
}

JNIEXPORT void JNICALL Java_com_melneno_sem_SEMRenderer_nativeDrawFrame(JNIEnv *env, jclass cls)
{
    report(env, "nativeDrawFrame");
}
