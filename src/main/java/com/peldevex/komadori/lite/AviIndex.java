/*
 * Collects one entry per written frame and serializes them as an idx1 block: the four-byte id, the
 * little-endian size, then 16 bytes per entry.
 */
package com.peldevex.komadori.lite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

final class AviIndex
{
    public byte[] indexId;
    public int indexSize;
    public ArrayList<AviIndexEntry> entries;
    final AviWriter owner;
    
    public AviIndex(final AviWriter owner) {
        this.owner = owner;
        this.indexId = new byte[] { 'i', 'd', 'x', '1' };
        this.indexSize = 0;
        this.entries = new ArrayList<AviIndexEntry>();
    }
    
    public final byte[] buildIndex() throws IOException {
        // Each entry is a 4-byte chunk id plus three 4-byte integers, which makes 16 bytes. With
        // 10 entries the size is 160 and the returned array is 168 bytes; an empty index yields
        // only the id and a size of 0.
        this.indexSize = this.entries.size() * 16;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(this.indexId);
        byteArrayOutputStream.write(AviWriter.intToBytes(AviWriter.swapInt(this.indexSize)));
        for (int i = 0; i < this.entries.size(); ++i) {
            final AviIndexEntry aviIndexEntry = this.entries.get(i);
            final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            byteArrayOutputStream2.write(aviIndexEntry.chunkId);
            // Integers pass through swapInt before intToBytes so they land low byte first, as in
            // AviWriter's headers.
            byteArrayOutputStream2.write(AviWriter.intToBytes(AviWriter.swapInt(aviIndexEntry.flags)));
            byteArrayOutputStream2.write(AviWriter.intToBytes(AviWriter.swapInt(aviIndexEntry.offset)));
            byteArrayOutputStream2.write(AviWriter.intToBytes(AviWriter.swapInt(aviIndexEntry.length)));
            byteArrayOutputStream2.close();
            byteArrayOutputStream.write(byteArrayOutputStream2.toByteArray());
        }
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
}
