// Stand-in for libghost_p2p, the direct network's native core that P2pCore loads: it only takes the app's context, no network.
#include <jni.h>

// The application context P2pCore hands over, held as a global reference for as long as the library is loaded.
static jobject app_context;

// P2pCore.nativeInstall(Context): takes the context and answers whether one is now held (false for null).
JNIEXPORT jboolean JNICALL Java_com_altevio_ghostmessaging_P2pCore_nativeInstall(JNIEnv *env, jobject core, jobject context) {
    if (context == NULL) return JNI_FALSE;
    if (app_context != NULL) (*env)->DeleteGlobalRef(env, app_context);
    app_context = (*env)->NewGlobalRef(env, context);
    return app_context != NULL ? JNI_TRUE : JNI_FALSE;
}
