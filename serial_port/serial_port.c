/*
 * serial_port: the native side of com.pellatec.serialportdemo.SerialPort, shared by both apps.
 * open() opens the device read-write with the caller's flags, puts a tty into raw mode at the
 * requested baud rate and returns a java.io.FileDescriptor; close() closes the descriptor held in
 * the object's mFd.
 */
#include <errno.h>
#include <fcntl.h>
#include <jni.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

static speed_t baud_to_speed(jint baudrate)
{
    switch (baudrate) {
    case 1200: return B1200;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    case 460800: return B460800;
    case 921600: return B921600;
    default: return (speed_t) -1;
    }
}

JNIEXPORT jobject JNICALL
Java_com_pellatec_serialportdemo_SerialPort_open(JNIEnv *env, jclass cls, jstring path, jint baudrate, jint flags)
{
    speed_t speed = baud_to_speed(baudrate);
    if (speed == (speed_t) -1)
        return NULL;

    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(name, O_RDWR | O_NOCTTY | flags);
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (fd < 0)
        return NULL;

    if (isatty(fd)) {
        struct termios cfg;
        if (tcgetattr(fd, &cfg) != 0) {
            close(fd);
            return NULL;
        }
        cfmakeraw(&cfg);
        cfsetispeed(&cfg, speed);
        cfsetospeed(&cfg, speed);
        if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
            close(fd);
            return NULL;
        }
    }

    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID init = (*env)->GetMethodID(env, fdClass, "<init>", "()V");
    jfieldID descriptor = (*env)->GetFieldID(env, fdClass, "fd", "I");
    jobject result = (*env)->NewObject(env, fdClass, init);
    (*env)->SetIntField(env, result, descriptor, (jint) fd);
    return result;
}

JNIEXPORT void JNICALL
Java_com_pellatec_serialportdemo_SerialPort_close(JNIEnv *env, jobject thiz)
{
    jclass portClass = (*env)->GetObjectClass(env, thiz);
    jfieldID mFd = (*env)->GetFieldID(env, portClass, "mFd", "Ljava/io/FileDescriptor;");
    jobject fdObject = (*env)->GetObjectField(env, thiz, mFd);
    if (fdObject == NULL)
        return;
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jfieldID descriptor = (*env)->GetFieldID(env, fdClass, "fd", "I");
    jint fd = (*env)->GetIntField(env, fdObject, descriptor);
    if (fd >= 0) {
        close(fd);
        (*env)->SetIntField(env, fdObject, descriptor, -1);
    }
}
