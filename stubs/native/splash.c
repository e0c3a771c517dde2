/*
 * Stand-in for Splash's native library (libsplash). The real library hides the promo-apps
 * endpoint; this one only hands back the endpoint named by the PROMO_APPS_URL environment
 * variable, which points at the promo-apps stand-in server on this machine.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_world_media_dslr_blur_camera_Splash_stringFromJNIFront(JNIEnv *env, jclass clazz) {
    const char *url = getenv("PROMO_APPS_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "");
}
