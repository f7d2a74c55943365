/*
 * Replaces the native methods of Fresco's NativeMemoryChunk with Java byte arrays kept in a shared
 * map by chunk number. Allocation hands out the next number shifted into the upper 32 bits. Every
 * other method splits a pointer back into chunk number and offset and works on that array.
 */
package com.pritarix.apparitor.apparitor;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host set-up: Fresco keeps encoded images in native memory (libimagepipeline), which does not load under
 * Robolectric. Here each chunk is a Java byte array; a "pointer" is (chunk number << 32) + offset.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    private static final Map<Long, byte[]> CHUNKS = new ConcurrentHashMap<>();
    /**
     * Numbers start at 1, so no allocated pointer is 0.
     */
    private static final AtomicLong NEXT = new AtomicLong();

    private static byte[] chunk(long ptr) {
        // The unsigned shift keeps the upper half: pointer (3 << 32) + 10 gives chunk 3.
        return CHUNKS.get(ptr >>> 32);
    }

    private static int offset(long ptr) {
        // The cast keeps the lower 32 bits, so the same pointer gives offset 10.
        return (int) ptr;
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long id = NEXT.incrementAndGet();
        CHUNKS.put(id, new byte[size]);
        return id << 32;
    }

    @Implementation
    protected static void nativeFree(long ptr) {
        // A freed chunk leaves the map, so later calls through that pointer find no array.
        CHUNKS.remove(ptr >>> 32);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long ptr, byte[] to, int toOffset, int count) {
        System.arraycopy(chunk(ptr), offset(ptr), to, toOffset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long ptr, byte[] from, int fromOffset, int count) {
        System.arraycopy(from, fromOffset, chunk(ptr), offset(ptr), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(chunk(from), offset(from), chunk(to), offset(to), count);
    }

    @Implementation
    protected static byte nativeReadByte(long ptr) {
        return chunk(ptr)[offset(ptr)];
    }
}
