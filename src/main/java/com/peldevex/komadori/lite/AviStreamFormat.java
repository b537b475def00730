/*
 * Gathers the strf chunk values that AviWriter writes after the stream header: a 40-byte block
 * with one plane, 24 bits per pixel and the MJPG compression code.
 */
package com.peldevex.komadori.lite;

final class AviStreamFormat
{
    public int biSize;
    public int width;
    public byte[] compression;
    public short bitCount;
    public int imageSize;
    public int clrUsed;
    public int clrImportant;
    public int yPelsPerMeter;
    public int xPelsPerMeter;
    public byte[] strfId;
    public int height;
    public int chunkSize;
    final AviWriter owner;
    public short planes;
    
    public AviStreamFormat(final AviWriter owner) {
        // 40 matches the bytes AviWriter writes after this size: eight ints, two shorts and the
        // four compression bytes.
        this.chunkSize = 40;
        this.biSize = 40;
        this.planes = 1;
        this.bitCount = 24;
        this.owner = owner;
        this.strfId = new byte[] { 's', 't', 'r', 'f' };
        this.width = owner.width;
        this.height = owner.height;
        // Width times height, so 640 by 480 gives 307200.
        this.imageSize = owner.width * owner.height;
        this.compression = new byte[] { 'M', 'J', 'P', 'G' };
        this.xPelsPerMeter = 0;
        this.yPelsPerMeter = 0;
        this.clrUsed = 0;
        this.clrImportant = 0;
    }
}
