/* Stand-in for the native library "ucrop" that SlideShowApplication loads in its static block.
 * The crop work itself is done in Java (com.yalantis.ucrop.task.BitmapCropTask), so the library
 * only has to load: it exports JNI_OnLoad and nothing else. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
