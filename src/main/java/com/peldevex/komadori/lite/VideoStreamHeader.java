/*
 * Holds the strh fields of a Motion JPEG video stream (type vids, codec MJPG), taking frame timing
 * and frame count from the AviWriter given to the constructor.
 */
package com.peldevex.komadori.lite;

final class VideoStreamHeader {
	final AviWriter settings;
    public byte[] streamHeaderId = {'s','t','r','h'};
    public int blockSize = 0x40;
    
    public byte[] streamType = {'v','i','d','s'};
    public byte[] codecId = {'M','J','P','G'};
    public int flags = 0;
    public short priority = 0;
    public short language = 0;
    public int startFrame = 0;
    public int microSecPerFrame = 0;
    public int microSecPerSecond = 1000000;
    public int length = 0;
    public int frameCount = 0;
    public int suggestedBufferSize = 0;
    public int quality = -1;
    public int sampleSize = 0;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public VideoStreamHeader(AviWriter settings) {
    	this.settings = settings;

        final double spf = (1.0 / settings.fps);
        // Example: fps 5 gives spf 0.2 and 200000 microseconds per frame; the cast truncates, so
        // fps 3 gives 333333.
        this.microSecPerFrame = (int)(spf * this.microSecPerSecond);
        // The count is copied once here, so a later change to settings.frameCount does not reach
        // this header.
        this.frameCount = settings.frameCount;
    }
}
