package com.peldevex.komadori.lite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Writes an AVI file. The constructor emits every header up front from the given size, rate and
 * frame count. writeFrame then appends one chunk per frame and records an index entry for it.
 */
public final class AviWriter
{
    int width;
    int height;
    double fps;
    int frameCount;
    File file;
    FileOutputStream outputStream;
    FileChannel channel;
    long dataLength;
    long moviPosition;
    AviIndex index;
    
    /**
     * Blocks are appended strictly in sequence at the current file position, each built in a byte
     * buffer and written with one call, so their order is the file layout. frameCount goes into
     * the headers here, so it must be known before any frame is added. IOExceptions propagate to
     * the caller.
     */
    public AviWriter(final File file, final int width, final int height, final double fps, final int frameCount) throws IOException {
        this.width = 0;
        this.height = 0;
        this.fps = 0.0;
        this.frameCount = 0;
        this.file = null;
        this.outputStream = null;
        this.channel = null;
        this.dataLength = 0L;
        this.moviPosition = 0L;
        this.index = null;
        this.file = file;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frameCount = frameCount;
        this.outputStream = new FileOutputStream(file);
        // The channel shares the stream's file position, so channel.position() reports where the
        // next stream write lands.
        this.channel = this.outputStream.getChannel();
        final RiffHeader riffHeader = new RiffHeader(this);
        final FileOutputStream out = this.outputStream;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(riffHeader.riffFourcc);
        final AviWriter settings = riffHeader.settings;
        final AviWriter settings2 = riffHeader.settings;
        // swapInt followed by intToBytes emits a value least significant byte first. Every numeric
        // field below uses that pattern.
        byteArrayOutputStream.write(intToBytes(swapInt(riffHeader.riffSize)));
        byteArrayOutputStream.write(riffHeader.aviFourcc);
        byteArrayOutputStream.write(riffHeader.listFourcc);
        final AviWriter settings3 = riffHeader.settings;
        final AviWriter settings4 = riffHeader.settings;
        byteArrayOutputStream.write(intToBytes(swapInt(riffHeader.reservedSize)));
        byteArrayOutputStream.write(riffHeader.hdrlFourcc);
        byteArrayOutputStream.close();
        out.write(byteArrayOutputStream.toByteArray());
        final FileOutputStream out2 = this.outputStream;
        final AviMainHeader aviMainHeader = new AviMainHeader(this);
        final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
        byteArrayOutputStream2.write(aviMainHeader.headerId);
        final AviWriter owner = aviMainHeader.owner;
        final AviWriter owner2 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.headerSize)));
        final AviWriter owner3 = aviMainHeader.owner;
        final AviWriter owner4 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.microSecPerFrame)));
        final AviWriter owner5 = aviMainHeader.owner;
        final AviWriter owner6 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.maxBytesPerSec)));
        final AviWriter owner7 = aviMainHeader.owner;
        final AviWriter owner8 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.paddingGranularity)));
        final AviWriter owner9 = aviMainHeader.owner;
        final AviWriter owner10 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.flags)));
        final AviWriter owner11 = aviMainHeader.owner;
        final AviWriter owner12 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.totalFrames)));
        final AviWriter owner13 = aviMainHeader.owner;
        final AviWriter owner14 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.initialFrames)));
        final AviWriter owner15 = aviMainHeader.owner;
        final AviWriter owner16 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.streams)));
        final AviWriter owner17 = aviMainHeader.owner;
        final AviWriter owner18 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.suggestedBufferSize)));
        final AviWriter owner19 = aviMainHeader.owner;
        final AviWriter owner20 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.width)));
        final AviWriter owner21 = aviMainHeader.owner;
        final AviWriter owner22 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.height)));
        final AviWriter owner23 = aviMainHeader.owner;
        final AviWriter owner24 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.reserved[0])));
        final AviWriter owner25 = aviMainHeader.owner;
        final AviWriter owner26 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.reserved[1])));
        final AviWriter owner27 = aviMainHeader.owner;
        final AviWriter owner28 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.reserved[2])));
        final AviWriter owner29 = aviMainHeader.owner;
        final AviWriter owner30 = aviMainHeader.owner;
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.reserved[3])));
        byteArrayOutputStream2.close();
        out2.write(byteArrayOutputStream2.toByteArray());
        final FileOutputStream out3 = this.outputStream;
        final StreamListHeader streamListHeader = new StreamListHeader(this);
        final ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream();
        byteArrayOutputStream3.write(streamListHeader.listFourcc);
        final AviWriter settings5 = streamListHeader.settings;
        final AviWriter settings6 = streamListHeader.settings;
        byteArrayOutputStream3.write(intToBytes(swapInt(streamListHeader.chunkSize)));
        byteArrayOutputStream3.write(streamListHeader.strlFourcc);
        byteArrayOutputStream3.close();
        out3.write(byteArrayOutputStream3.toByteArray());
        final FileOutputStream out4 = this.outputStream;
        final VideoStreamHeader videoStreamHeader = new VideoStreamHeader(this);
        final ByteArrayOutputStream byteArrayOutputStream4 = new ByteArrayOutputStream();
        byteArrayOutputStream4.write(videoStreamHeader.streamHeaderId);
        final AviWriter settings7 = videoStreamHeader.settings;
        final AviWriter settings8 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.blockSize)));
        // streamType and codecId are raw byte arrays written as given, without byte swapping.
        byteArrayOutputStream4.write(videoStreamHeader.streamType);
        byteArrayOutputStream4.write(videoStreamHeader.codecId);
        final AviWriter settings9 = videoStreamHeader.settings;
        final AviWriter settings10 = videoStreamHeader.settings;
        final AviWriter settings11 = videoStreamHeader.settings;
        final AviWriter settings12 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.flags)));
        final AviWriter settings13 = videoStreamHeader.settings;
        final AviWriter settings14 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.priority)));
        final AviWriter settings15 = videoStreamHeader.settings;
        final AviWriter settings16 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.startFrame)));
        final AviWriter settings17 = videoStreamHeader.settings;
        final AviWriter settings18 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.microSecPerFrame)));
        final AviWriter settings19 = videoStreamHeader.settings;
        final AviWriter settings20 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.microSecPerSecond)));
        final AviWriter settings21 = videoStreamHeader.settings;
        final AviWriter settings22 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.length)));
        final AviWriter settings23 = videoStreamHeader.settings;
        final AviWriter settings24 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.frameRate)));
        final AviWriter settings25 = videoStreamHeader.settings;
        final AviWriter settings26 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.suggestedBufferSize)));
        final AviWriter settings27 = videoStreamHeader.settings;
        final AviWriter settings28 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.quality)));
        final AviWriter settings29 = videoStreamHeader.settings;
        final AviWriter settings30 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.sampleSize)));
        final AviWriter settings31 = videoStreamHeader.settings;
        final AviWriter settings32 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.left)));
        final AviWriter settings33 = videoStreamHeader.settings;
        final AviWriter settings34 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.top)));
        final AviWriter settings35 = videoStreamHeader.settings;
        final AviWriter settings36 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.right)));
        final AviWriter settings37 = videoStreamHeader.settings;
        final AviWriter settings38 = videoStreamHeader.settings;
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.bottom)));
        byteArrayOutputStream4.close();
        out4.write(byteArrayOutputStream4.toByteArray());
        final FileOutputStream out5 = this.outputStream;
        final AviStreamFormat aviStreamFormat = new AviStreamFormat(this);
        final ByteArrayOutputStream byteArrayOutputStream5 = new ByteArrayOutputStream();
        byteArrayOutputStream5.write(aviStreamFormat.strfId);
        final AviWriter owner31 = aviStreamFormat.owner;
        final AviWriter owner32 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.chunkSize)));
        final AviWriter owner33 = aviStreamFormat.owner;
        final AviWriter owner34 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.biSize)));
        final AviWriter owner35 = aviStreamFormat.owner;
        final AviWriter owner36 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.width)));
        final AviWriter owner37 = aviStreamFormat.owner;
        final AviWriter owner38 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.height)));
        final AviWriter owner39 = aviStreamFormat.owner;
        final AviWriter owner40 = aviStreamFormat.owner;
        // Two-byte fields go through swapShort and shortToBytes, so planes 1 is written as bytes
        // 1, 0 and bitCount 24 as 24, 0.
        byteArrayOutputStream5.write(shortToBytes(swapShort(aviStreamFormat.planes)));
        final AviWriter owner41 = aviStreamFormat.owner;
        final AviWriter owner42 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(shortToBytes(swapShort(aviStreamFormat.bitCount)));
        // compression is a four-byte code written as given, not swapped.
        byteArrayOutputStream5.write(aviStreamFormat.compression);
        final AviWriter owner43 = aviStreamFormat.owner;
        final AviWriter owner44 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.imageSize)));
        final AviWriter owner45 = aviStreamFormat.owner;
        final AviWriter owner46 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.xPelsPerMeter)));
        final AviWriter owner47 = aviStreamFormat.owner;
        final AviWriter owner48 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.yPelsPerMeter)));
        final AviWriter owner49 = aviStreamFormat.owner;
        final AviWriter owner50 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.clrUsed)));
        final AviWriter owner51 = aviStreamFormat.owner;
        final AviWriter owner52 = aviStreamFormat.owner;
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.clrImportant)));
        byteArrayOutputStream5.close();
        out5.write(byteArrayOutputStream5.toByteArray());
        final FileOutputStream out6 = this.outputStream;
        final AviJunkChunk aviJunkChunk = new AviJunkChunk(this);
        final ByteArrayOutputStream byteArrayOutputStream6 = new ByteArrayOutputStream();
        byteArrayOutputStream6.write(aviJunkChunk.junkId);
        final AviWriter owner53 = aviJunkChunk.owner;
        final AviWriter owner54 = aviJunkChunk.owner;
        byteArrayOutputStream6.write(intToBytes(swapInt(aviJunkChunk.junkSize)));
        byteArrayOutputStream6.write(aviJunkChunk.junkData);
        byteArrayOutputStream6.close();
        out6.write(byteArrayOutputStream6.toByteArray());
        // Taken after the junk chunk and before the movie list header, so moviPosition is that
        // header's file offset.
        this.moviPosition = this.channel.position();
        final FileOutputStream out7 = this.outputStream;
        final AviMovieList aviMovieList = new AviMovieList(this);
        final ByteArrayOutputStream byteArrayOutputStream7 = new ByteArrayOutputStream();
        byteArrayOutputStream7.write(aviMovieList.listId);
        final AviWriter owner55 = aviMovieList.owner;
        final AviWriter owner56 = aviMovieList.owner;
        byteArrayOutputStream7.write(intToBytes(swapInt(aviMovieList.listSize)));
        byteArrayOutputStream7.write(aviMovieList.listType);
        byteArrayOutputStream7.close();
        out7.write(byteArrayOutputStream7.toByteArray());
        // The index starts empty and gains one entry per frame that writeFrame writes.
        this.index = new AviIndex(this);
    }
    
    // Reverses the byte order of a 32-bit value.
    public static int swapInt(final int value) {
        // Example: 0x11223344 becomes 0x44332211. The top byte is shifted with >>> so no sign bits
        // spread into the result.
        return (value & 0xFF000000) >>> 24 | (value & 0xFF) << 24 | (value & 0xFF0000) >> 8 | (value & 0xFF00) << 8;
    }
    
    /**
     * The short is widened to int before shifting, and the cast keeps the low 16 bits. Example: 24
     * (0x0018) becomes 0x1800.
     */
    private static short swapShort(final short value) {
        return (short)(value >>> 8 | value << 8);
    }
    
    /**
     * Most significant byte first: 56 gives 0, 0, 0, 56. After swapInt the same value gives 56, 0,
     * 0, 0.
     */
    public static byte[] intToBytes(final int value) {
        return new byte[] { (byte)(value >>> 24), (byte)(value >>> 16 & 0xFF), (byte)(value >>> 8 & 0xFF), (byte)(value & 0xFF) };
    }
    
    /**
     * Most significant byte first, like intToBytes.
     */
    private static byte[] shortToBytes(final short value) {
        return new byte[] { (byte)(value >>> 8), (byte)(value & 0xFF) };
    }
    
    /**
     * Appends one chunk made of the chunk id, the length, the data and then zero padding. The
     * index entry records the channel position before the chunk id, cast to int, together with the
     * padded length. A failed write is passed on to the caller.
     */
    public final void writeFrame(final byte[] data) throws IOException {
        final byte[] chunkId = { 48, 48, 100, 98 };
        int length = data.length;
        try {
            final long position = this.channel.position();
            final int end = (int)position + length;
            // Example: at position 1000 with 13 bytes of data, end is 1013 and padding is 1. The
            // length field then says 14, and one zero byte follows the data.
            final int padding = end % 4;
            if (padding > 0) {
                length += padding;
            }
            this.outputStream.write(chunkId);
            this.outputStream.write(intToBytes(swapInt(length)));
            this.outputStream.write(data);
            if (padding > 0) {
                for (int i = 0; i < padding; ++i) {
                    this.outputStream.write(0);
                }
            }
            final AviIndex index = this.index;
            // The entry is added after the bytes are written, so a frame whose write failed has
            // none.
            index.entries.add(new AviIndexEntry(index.owner, (int)position, length));
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
}
