/*
 * Reads a nine-patch chunk byte array in native byte order: a flag byte (0 means no chunk), three
 * counts, two skipped ints, four padding ints, one more skipped int, then the x divisions, y
 * divisions and colors in that order.
 */
package com.rensara.smartsystem;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class NinePatchInfo {
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;
    public Rect padding = new Rect();
    
    private static void readInts(int[] dest, ByteBuffer byteBuffer) {
        for (int i = 0; i < dest.length; i++) {
            dest[i] = byteBuffer.getInt();
        }
    }
    
    private static void validateDivision(int division) {
        // Division counts must be non-zero and even, because divisions come in start/end pairs;
        // for example, 2 passes while 0 or 3 throw.
        if (division == 0 || ((division & 0x1) != 0)) {
            throw new RuntimeException("invalid nine-patch: "
                    + division);
        }
    }
    
    public static NinePatchInfo parse(byte[] chunk) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(chunk).order(
                ByteOrder.nativeOrder());
        // A zero first byte returns null instead of an info object.
        if (byteBuffer.get() == 0)
            return null;
        
        NinePatchInfo ninePatch = new NinePatchInfo();
        ninePatch.xDivs = new int[byteBuffer.get()];
        ninePatch.yDivs = new int[byteBuffer.get()];
        ninePatch.colors = new int[byteBuffer.get()];
        
        validateDivision(ninePatch.xDivs.length);
        validateDivision(ninePatch.yDivs.length);
        
        // These two ints, and the one after the padding, are read only to advance the buffer and
        // are not kept.
        byteBuffer.getInt();
        byteBuffer.getInt();
        
        ninePatch.padding.left = byteBuffer.getInt();
        ninePatch.padding.right = byteBuffer.getInt();
        ninePatch.padding.top = byteBuffer.getInt();
        ninePatch.padding.bottom = byteBuffer.getInt();
        
        byteBuffer.getInt();
        
        readInts(ninePatch.xDivs, byteBuffer);
        readInts(ninePatch.yDivs, byteBuffer);
        readInts(ninePatch.colors, byteBuffer);
        
        return ninePatch;
    }
}
