/*
 * Shared static constants and helpers: three charsets, one empty byte array with a ByteBuffer that
 * wraps it, null checks, hash functions and UTF-8 decoding. It also declares element-typed list
 * interfaces that extend a RandomAccess List. The byte hash d calls e with the full range. e seeds
 * i with the length, folds each byte as hash*31+byte, and reports a result of 0 as 1.
 */
package com.google.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.RandomAccess;

public final class z_2 {
    public static final byte[] d;
    public static final ByteBuffer e;
    public static final com.google.protobuf.h_2 f;
    static final Charset c;
    static final Charset a;
    static final Charset b;

    public interface a_2 extends i_2<Boolean> {
    }

    public interface b_2 extends i_2<Double> {
    }

    public interface d_2<T extends c_2> {
        T a(int number);
    }

    public interface f_2 extends i_2<Float> {
    }

    public interface g_2 extends i_2<Integer> {
        void L(int value);

        int getInt(int index);

        g_2 k(int capacity);
    }

    public interface e_2 {
        boolean a(int value);
    }

    public interface h_2 extends i_2<Long> {
    }

    public interface c_2 {
        int f();
    }

    public interface i_2<E> extends List<E>, RandomAccess {
        i_2<E> k(int capacity);

        void m();

        boolean s();
    }

    static {
        a = Charset.forName("US-ASCII");
        b = Charset.forName("UTF-8");
        c = Charset.forName("ISO-8859-1");
        byte[] empty = new byte[0];
        d = empty;
        // The buffer wraps d itself, so both share the same empty backing array.
        e = ByteBuffer.wrap(empty);
        f = com.google.protobuf.h_2.f(empty);
    }

    static <T> T a(T value) {
        // Calling getClass on null throws NullPointerException, so this acts as a null check that
        // returns the value unchanged.
        value.getClass();
        return value;
    }

    static <T> T b(T value, String message) {
        if (value != null) {
            return value;
        }
        throw new NullPointerException(message);
    }

    // Same values as Boolean.hashCode().
    public static int c(boolean value) {
        return value ? 1231 : 1237;
    }

    public static int d(byte[] bytes) {
        return e(bytes, 0, bytes.length);
    }

    // A hash of 0 is reported as 1.
    static int e(byte[] bytes, int offset, int length) {
        // The seed is the length. For bytes {1,2}, the hash goes 2, then 2*31+1=63, then
        // 63*31+2=1955.
        int hash = i(length, bytes, offset, length);
        return hash == 0 ? 1 : hash;
    }

    public static int f(long value) {
        // Folds the high 32 bits into the low ones, as Long.hashCode does. For example, 1L<<32
        // hashes to 1.
        return (int) ((value >>> 32) ^ value);
    }

    public static boolean g(byte[] bytes) {
        return s1_2.m(bytes);
    }

    static Object h(Object target, Object source) {
        return ((r0_2) target).b().e0((r0_2) source).p();
    }

    static int i(int hash, byte[] bytes, int offset, int length) {
        for (int index = offset; index < offset + length; index++) {
            // Java bytes are signed, so bytes above 127 add negative values.
            hash = (hash * 31) + bytes[index];
        }
        return hash;
    }

    public static String j(byte[] bytes) {
        // Decodes the whole array using the UTF-8 charset held in b.
        return new String(bytes, b);
    }
}
