/*
 * Holds one index record: the chunk id, the flag value 16, and the offset and padded length that
 * AviWriter.writeFrame passes in.
 */
package com.peldevex.komadori.lite;

final class AviIndexEntry
{
    public byte[] chunkId;
    public int flags;
    public int length;
    final AviWriter owner;
    public int offset;
    
    public AviIndexEntry(final AviWriter owner, final int offset, final int length) {
        this.flags = 16;
        this.owner = owner;
        this.chunkId = new byte[] { '0', '0', 'd', 'b' };
        this.offset = offset;
        this.length = length;
    }
}
