/*
 * Stand-in for the app's native library CDR, which can't be had here. APIClient.bu() returns the
 * conversion service's address from the system property cdr.service.url, or this machine's
 * loopback address on port 8080 when the property is not set.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_evvelix_cdrviewerandconverter_api_APIClient_bu(JNIEnv *env, jclass type) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "cdr.service.url"), (*env)->NewStringUTF(env, "http://127.0.0.1:8080/"));
}
