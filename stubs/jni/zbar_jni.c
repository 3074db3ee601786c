/*
 * Stand-in for the native library "zbar" that ui/scan/Zbar loads (its build is not to be had):
 * the JNI side of Zbar.decode, handing the frame to the system's libzbar (Debian libzbar-dev).
 * The frame is a greyscale (Y) plane of width x height bytes; only the rectangle
 * [left, right) x [top, bottom) is scanned. Returns the text of the first code found, or null.
 * Built by pom.xml into <build dir>/native/libzbar.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <zbar.h>

JNIEXPORT jstring JNICALL
Java_com_qualedex_myapplication_ui_scan_Zbar_decode(JNIEnv *env, jobject self, jbyteArray raw,
        jint width, jint height, jboolean foo, jint left, jint top, jint right, jint bottom)
{
    (void) self;
    (void) foo;
    if (raw == NULL || width <= 0 || height <= 0
            || (*env)->GetArrayLength(env, raw) < (jsize) width * height) {
        return NULL;
    }
    if (left < 0) left = 0;
    if (top < 0) top = 0;
    if (right > width) right = width;
    if (bottom > height) bottom = height;
    if (right <= left || bottom <= top) {
        return NULL;
    }
    int w = right - left;
    int h = bottom - top;

    unsigned char *crop = malloc((size_t) w * h);
    if (crop == NULL) {
        return NULL;
    }
    jbyte *frame = (*env)->GetByteArrayElements(env, raw, NULL);
    for (int y = 0; y < h; y++) {
        memcpy(crop + (size_t) y * w, frame + (size_t) (top + y) * width + left, w);
    }
    (*env)->ReleaseByteArrayElements(env, raw, frame, JNI_ABORT);

    zbar_image_scanner_t *scanner = zbar_image_scanner_create();
    zbar_image_scanner_set_config(scanner, 0, ZBAR_CFG_ENABLE, 1);
    zbar_image_t *image = zbar_image_create();
    zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
    zbar_image_set_size(image, w, h);
    zbar_image_set_data(image, crop, (unsigned long) w * h, zbar_image_free_data);

    jstring result = NULL;
    if (zbar_scan_image(scanner, image) > 0) {
        const zbar_symbol_t *symbol = zbar_image_first_symbol(image);
        const char *data = zbar_symbol_get_data(symbol);
        unsigned int length = zbar_symbol_get_data_length(symbol);
        /* the text is UTF-8: decoded by java.lang.String, which JNI's modified UTF-8 is not */
        jbyteArray bytes = (*env)->NewByteArray(env, (jsize) length);
        (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) length, (const jbyte *) data);
        jclass stringClass = (*env)->FindClass(env, "java/lang/String");
        jmethodID init = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
        result = (jstring) (*env)->NewObject(env, stringClass, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
    }
    zbar_image_destroy(image);
    zbar_image_scanner_destroy(scanner);
    return result;
}
