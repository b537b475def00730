/*
 * Describes a JUNK filler of 1808 zero bytes that AviWriter writes between the stream format and
 * the movi list, 1816 bytes with its header.
 */
package com.peldevex.komadori.lite;

import java.util.Arrays;

final class AviJunkChunk
{
    public byte[] junkData;
    public byte[] junkId;
    public int junkSize;
    final AviWriter owner;
    
    public AviJunkChunk(final AviWriter owner) {
        this.owner = owner;
        this.junkId = new byte[] { 'J', 'U', 'N', 'K' };
        this.junkSize = 1808;
        this.junkData = new byte[this.junkSize];
        Arrays.fill(this.junkData, (byte)0);
    }
}
