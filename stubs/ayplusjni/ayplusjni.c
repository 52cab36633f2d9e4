/*
 * Stand-in for libayplusjni, the AYPLUS SDK's native library, which is not in the tree and can't
 * be had. It implements the 16 native methods the SDK declares:
 * - every server address is the setting AYPLUS_SERVER (environment), by default
 *   "http://127.0.0.1:8090", the stand-in server on this machine;
 * - getModuleInstance calls the private static module factories;
 * - the id natives return the ids AYPLUSPerson holds, getAppIdNative the app id AYPLUSUtil holds;
 * - decodeAppSecret0 decodes nothing and returns null, so the app key check stays in force.
 * Built by the Maven build with gcc into target/libayplusjni.so.
 */
#include <jni.h>
#include <stdlib.h>

#define PERSON "com/valvalio/ayplus/social/AYPLUSPerson"

static jstring server(JNIEnv *env)
{
    const char *addr = getenv("AYPLUS_SERVER");
    return (*env)->NewStringUTF(env, (addr != NULL && addr[0] != '\0') ? addr : "http://127.0.0.1:8090");
}

/* Calls a static method of the named class, or returns NULL (with any Java exception pending). */
static jobject call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, jobject a, jobject b)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) {
        return NULL;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (m == NULL) {
        return NULL;
    }
    return (*env)->CallStaticObjectMethod(env, c, m, a, b);
}

/* Calls an instance method of the named class with no or one argument; NULL for a NULL object. */
static jobject call_method(JNIEnv *env, jobject obj, const char *cls, const char *name, const char *sig, jobject arg)
{
    if (obj == NULL) {
        return NULL;
    }
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL || !(*env)->IsInstanceOf(env, obj, c)) {
        return NULL;
    }
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) {
        return NULL;
    }
    return (*env)->CallObjectMethod(env, obj, m, arg);
}

static jstring id_group(JNIEnv *env, jobject person)
{
    return (jstring) call_method(env, person, PERSON, "getIdGroup", "()Ljava/lang/String;", NULL);
}

/* AYPLUS */

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_AYPLUS_getADServerAddress0(JNIEnv *env, jclass cls)
{
    return server(env);
}

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_AYPLUS_getServerAddress0(JNIEnv *env, jclass cls)
{
    return server(env);
}

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_AYPLUS_getSDKVersion0(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "AYPLUS-SDK-1.0");
}

/* n: 0 social, 1 ad, 2 billing, 3 game, 4 vcs (extra = dev id). */
JNIEXPORT jobject JNICALL Java_com_valvalio_ayplus_AYPLUS_getModuleInstance(JNIEnv *env, jclass cls, jobject ctx, jstring extra, jint n)
{
    switch (n) {
    case 0:
        return call_static(env, "com/valvalio/ayplus/social/AYPLUSSocial", "getInstance",
                "(Landroid/content/Context;)Lcom/valvalio/ayplus/social/AYPLUSSocial;", ctx, NULL);
    case 1:
        return call_static(env, "com/valvalio/ayplus/ad/AYPLUSAd", "getInstance",
                "()Lcom/valvalio/ayplus/ad/AYPLUSAd;", NULL, NULL);
    case 2:
        return call_static(env, "com/valvalio/ayplus/billing/AYPLUSBilling", "getInstance",
                "()Lcom/valvalio/ayplus/billing/AYPLUSBilling;", NULL, NULL);
    case 3:
        return call_static(env, "com/valvalio/ayplus/game/AYPLUSGame", "getInstance",
                "(Landroid/content/Context;)Lcom/valvalio/ayplus/game/AYPLUSGame;", ctx, NULL);
    case 4:
        return call_static(env, "com/valvalio/ayplus/vcs/AYPLUSVcs", "getInstance",
                "(Landroid/content/Context;Ljava/lang/String;)Lcom/valvalio/ayplus/vcs/AYPLUSVcs;", ctx, extra);
    default:
        return NULL;
    }
}

/* AYPLUSUtil: the app secret is not decoded. */

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_AYPLUSUtil_decodeAppSecret0(JNIEnv *env, jclass cls, jstring secret)
{
    return NULL;
}

/* AYPLUSAd, AYPLUSSocial */

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_ad_AYPLUSAd_getADServerAddress0(JNIEnv *env, jclass cls)
{
    return server(env);
}

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_social_AYPLUSSocial_getServerAddress0(JNIEnv *env, jclass cls)
{
    return server(env);
}

/* AYPLUSGame */

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_game_AYPLUSGame_getIdGroupNative(JNIEnv *env, jobject self, jobject person)
{
    return id_group(env, person);
}

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_game_AYPLUSGame_getAppIdNative(JNIEnv *env, jobject self, jobject ayplus)
{
    return (jstring) call_method(env, ayplus, "com/valvalio/ayplus/AYPLUS", "getAppId", "()Ljava/lang/String;", NULL);
}

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_game_AYPLUSGame_getServerAddress0(JNIEnv *env, jclass cls)
{
    return server(env);
}

JNIEXPORT jobjectArray JNICALL Java_com_valvalio_ayplus_game_AYPLUSGame_reqFriendListInternalNative(JNIEnv *env, jobject self, jobject activity, jobject social)
{
    return (jobjectArray) call_method(env, social, "com/valvalio/ayplus/social/AYPLUSSocial", "reqFriendListInternal",
            "(Landroid/app/Activity;)[L" PERSON ";", activity);
}

/* AYPLUSBilling */

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_billing_AYPLUSBilling_getGidNative(JNIEnv *env, jobject self, jobject person)
{
    return id_group(env, person);
}

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_billing_AYPLUSBilling_getServerUrlNative(JNIEnv *env, jobject self)
{
    return server(env);
}

/* AYPLUSVcs */

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_vcs_AYPLUSVcs_getIdN(JNIEnv *env, jclass cls, jobject person)
{
    return (jstring) call_method(env, person, PERSON, "getUuid", "()Ljava/lang/String;", NULL);
}

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_vcs_AYPLUSVcs_getGroupIdN(JNIEnv *env, jclass cls, jobject person)
{
    return id_group(env, person);
}

JNIEXPORT jstring JNICALL Java_com_valvalio_ayplus_vcs_AYPLUSVcs_getServerAddress0(JNIEnv *env, jclass cls)
{
    return server(env);
}
