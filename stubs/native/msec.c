/* Stand-in (stubs/): the security client's native library "msec" for com.valvivik.MSecClient.
 * Each native method returns a plain value (no protection, no collection) so the callers go on:
 * URLs and data come back unchanged, headers and fingerprints are empty, handles are 1. */
#include <jni.h>

static jbyteArray copy_bytes(JNIEnv *env, jbyteArray src) {
    if (src == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, src);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out == NULL) return NULL;
    jbyte *b = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, b);
    (*env)->ReleaseByteArrayElements(env, src, b, JNI_ABORT);
    return out;
}

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1ts_1getData(JNIEnv *env, jclass c, jstring k) { return empty(env); }
JNIEXPORT jint JNICALL Java_com_valvivik_MSecClient__1ts_1saveData(JNIEnv *env, jclass c, jstring k, jstring v) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_valvivik_MSecClient__1ts_1allowDataCollection(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_valvivik_MSecClient__1cdc6bc4a4a8b92d68b5ad56d91cdde261(JNIEnv *env, jclass c) { return JNI_TRUE; }
JNIEXPORT jint JNICALL Java_com_valvivik_MSecClient__1ts_1getClientHandle(JNIEnv *env, jobject o, jstring key) { return 1; }
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1ts_1getNormalizeURL(JNIEnv *env, jobject o, jstring url) { return url != NULL ? url : empty(env); }
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1ts_1getRequestHeader(JNIEnv *env, jobject o, jint h, jint flags, jstring url) { return empty(env); }
JNIEXPORT jint JNICALL Java_com_valvivik_MSecClient__1ts_1onResponseHeader(JNIEnv *env, jobject o, jint h, jstring header, jstring url) { return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_valvivik_MSecClient__1498bde15f4d7c263d9dced69fc4ab0c32(JNIEnv *env, jobject o, jint h, jstring url, jbyteArray src) { return copy_bytes(env, src); }
JNIEXPORT jbyteArray JNICALL Java_com_valvivik_MSecClient__164e15b44b33b4d5bd48519ec875790e23(JNIEnv *env, jobject o, jint h, jstring url, jbyteArray src) { return copy_bytes(env, src); }
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1ts_1getProtectHosts(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1ts_1getMobileBaseData(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "{}"); }
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1ts_1getFingerPrint(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jbyteArray JNICALL Java_com_valvivik_MSecClient__1ts_1secureFixedData(JNIEnv *env, jclass c, jbyteArray s) { return copy_bytes(env, s); }
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1ts_1getProctedURL(JNIEnv *env, jclass c, jstring url) { return url != NULL ? url : empty(env); }
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1ts_1getHeaderKey(JNIEnv *env, jclass c) { return empty(env); }
