/*
 * Stand-in for FMOD's libfmodex.so, which is not part of these files. It exists only so that
 * System.loadLibrary("fmodex") finds a library; the Java code calls nothing in it.
 */
int fmodex_stand_in;
