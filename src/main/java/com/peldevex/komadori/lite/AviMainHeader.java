/*
 * Gathers the avih main header values from the AviWriter's frame rate, size and frame count.
 * AviWriter writes them as 14 little-endian ints after the id and the size.
 */
package com.peldevex.komadori.lite;

final class AviMainHeader
{
    public byte[] headerId;
    public int headerSize;
    public int microSecPerFrame;
    public int flags;
    public int totalFrames;
    public int initialFrames;
    public int[] reserved;
    final AviWriter owner;
    public int maxBytesPerSec;
    public int paddingGranularity;
    public int streams;
    public int suggestedBufferSize;
    public int width;
    public int height;
    
    public AviMainHeader(final AviWriter owner) {
        this.maxBytesPerSec = 10000000;
        this.paddingGranularity = 0;
        this.flags = 65552;
        this.initialFrames = 0;
        this.streams = 1;
        this.suggestedBufferSize = 0;
        this.reserved = new int[4];
        this.owner = owner;
        this.headerId = new byte[] { 'a', 'v', 'i', 'h' };
        // 56 bytes covers the 14 ints AviWriter writes after this size field.
        this.headerSize = 56;
        // The result is truncated to whole microseconds, so 10 fps gives 100000 and 24 fps gives
        // 41666.
        this.microSecPerFrame = (int)(1.0 / owner.fps * 1000000.0);
        this.width = owner.width;
        this.height = owner.height;
        this.totalFrames = owner.frameCount;
    }
}
