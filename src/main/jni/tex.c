/*
 * libtex: _GL.nativetexload. Converts the ARGB pixels to RGBA bytes and uploads them into the
 * bound texture through the GL10 that _GL holds, so the upload reaches whatever GL the game runs on.
 */
#include <jni.h>
#include <stdlib.h>

#define GL_TEXTURE_2D		0x0DE1
#define GL_RGBA				0x1908
#define GL_UNSIGNED_BYTE	0x1401

JNIEXPORT void JNICALL Java_jp_belranex_myBASE__1GL_nativetexload(JNIEnv *env, jobject self,
		jintArray data, jint width, jint height)
{
	jfieldID glField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "gl",
			"Ljavax/microedition/khronos/opengles/GL10;");
	jobject gl = (*env)->GetObjectField(env, self, glField);
	if (gl == NULL)
		return;

	jsize count = width * height;
	unsigned char *rgba = malloc((size_t) count * 4);
	if (rgba == NULL)
		return;

	jint *argb = (*env)->GetIntArrayElements(env, data, NULL);
	for (jsize i = 0; i < count; i++) {
		unsigned int p = (unsigned int) argb[i];
		rgba[i * 4] = (p >> 16) & 0xFF;
		rgba[i * 4 + 1] = (p >> 8) & 0xFF;
		rgba[i * 4 + 2] = p & 0xFF;
		rgba[i * 4 + 3] = (p >> 24) & 0xFF;
	}
	(*env)->ReleaseIntArrayElements(env, data, argb, JNI_ABORT);

	jobject pixels = (*env)->NewDirectByteBuffer(env, rgba, (jlong) count * 4);
	jmethodID texImage = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, gl), "glTexImage2D",
			"(IIIIIIIILjava/nio/Buffer;)V");
	(*env)->CallVoidMethod(env, gl, texImage, GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA,
			GL_UNSIGNED_BYTE, pixels);
	(*env)->DeleteLocalRef(env, pixels);
	free(rgba);
}
