/*
 * Writes a single-stream MJPG AVI file. The constructor opens the file and writes every header in
 * order: RIFF, avih, the strl list, strh, strf, JUNK, then the movi list. writeFrame then appends
 * one chunk per call. AviMainHeader and AviStreamFormat read this writer's width, height, fps and
 * frame count in their constructors, so those fields are assigned first. Integers are written low
 * byte first by passing them through swapInt and then intToBytes, and the AviIndex created last
 * gathers an entry for every frame written, for buildIndex to serialize.
 */
package com.peldevex.komadori.lite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class AviWriter
{
    int width;
    int height;
    double fps;
    int frameCount;
    File file;
    FileOutputStream outputStream;
    /**
     * The stream and its channel share one file position, so channel.position() reports how many
     * bytes have been written so far.
     */
    FileChannel channel;
    long dataLength;
    long moviPosition;
    AviIndex index;
    
    public AviWriter(final File file, final int width, final int height, final double fps, final int frameCount) throws IOException {
        this.file = file;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frameCount = frameCount;
        // An IOException from opening the file or from any header write propagates out of the
        // constructor.
        this.outputStream = new FileOutputStream(file);
        this.channel = this.outputStream.getChannel();
        final RiffHeader riffHeader = new RiffHeader(this);
        // Each header is assembled in a ByteArrayOutputStream and written to the file in one call,
        // so its fields appear in exactly the order of these write calls.
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(riffHeader.riffFourcc);
        byteArrayOutputStream.write(intToBytes(swapInt(riffHeader.riffSize)));
        byteArrayOutputStream.write(riffHeader.aviFourcc);
        byteArrayOutputStream.write(riffHeader.listFourcc);
        byteArrayOutputStream.write(intToBytes(swapInt(riffHeader.reservedSize)));
        byteArrayOutputStream.write(riffHeader.hdrlFourcc);
        byteArrayOutputStream.close();
        this.outputStream.write(byteArrayOutputStream.toByteArray());
        final AviMainHeader aviMainHeader = new AviMainHeader(this);
        final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
        byteArrayOutputStream2.write(aviMainHeader.headerId);
        // swapInt then intToBytes together put the low byte first, so 56 is written as 38 00 00
        // 00.
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.headerSize)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.microSecPerFrame)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.maxBytesPerSec)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.paddingGranularity)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.flags)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.totalFrames)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.initialFrames)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.streams)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.suggestedBufferSize)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.width)));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.height)));
        // The four reserved ints are zero and fill the last 16 of avih's 56 bytes.
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.reserved[0])));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.reserved[1])));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.reserved[2])));
        byteArrayOutputStream2.write(intToBytes(swapInt(aviMainHeader.reserved[3])));
        byteArrayOutputStream2.close();
        this.outputStream.write(byteArrayOutputStream2.toByteArray());
        final StreamListHeader streamListHeader = new StreamListHeader(this);
        final ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream();
        byteArrayOutputStream3.write(streamListHeader.listFourcc);
        byteArrayOutputStream3.write(intToBytes(swapInt(streamListHeader.chunkSize)));
        byteArrayOutputStream3.write(streamListHeader.strlFourcc);
        byteArrayOutputStream3.close();
        this.outputStream.write(byteArrayOutputStream3.toByteArray());
        final VideoStreamHeader videoStreamHeader = new VideoStreamHeader(this);
        final ByteArrayOutputStream byteArrayOutputStream4 = new ByteArrayOutputStream();
        byteArrayOutputStream4.write(videoStreamHeader.streamHeaderId);
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.blockSize)));
        byteArrayOutputStream4.write(videoStreamHeader.streamType);
        byteArrayOutputStream4.write(videoStreamHeader.codecId);
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.flags)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.priority)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.startFrame)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.microSecPerFrame)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.microSecPerSecond)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.length)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.frameCount)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.suggestedBufferSize)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.quality)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.sampleSize)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.left)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.top)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.right)));
        byteArrayOutputStream4.write(intToBytes(swapInt(videoStreamHeader.bottom)));
        byteArrayOutputStream4.close();
        this.outputStream.write(byteArrayOutputStream4.toByteArray());
        final AviStreamFormat aviStreamFormat = new AviStreamFormat(this);
        final ByteArrayOutputStream byteArrayOutputStream5 = new ByteArrayOutputStream();
        byteArrayOutputStream5.write(aviStreamFormat.strfId);
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.chunkSize)));
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.biSize)));
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.width)));
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.height)));
        // The two shorts use the 16-bit helpers, so each takes 2 bytes.
        byteArrayOutputStream5.write(shortToBytes(swapShort(aviStreamFormat.planes)));
        byteArrayOutputStream5.write(shortToBytes(swapShort(aviStreamFormat.bitCount)));
        // The compression code is written as raw bytes, so it stays in reading order M J P G.
        byteArrayOutputStream5.write(aviStreamFormat.compression);
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.imageSize)));
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.xPelsPerMeter)));
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.yPelsPerMeter)));
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.clrUsed)));
        byteArrayOutputStream5.write(intToBytes(swapInt(aviStreamFormat.clrImportant)));
        byteArrayOutputStream5.close();
        this.outputStream.write(byteArrayOutputStream5.toByteArray());
        final AviJunkChunk aviJunkChunk = new AviJunkChunk(this);
        final ByteArrayOutputStream byteArrayOutputStream6 = new ByteArrayOutputStream();
        byteArrayOutputStream6.write(aviJunkChunk.junkId);
        byteArrayOutputStream6.write(intToBytes(swapInt(aviJunkChunk.junkSize)));
        byteArrayOutputStream6.write(aviJunkChunk.junkData);
        byteArrayOutputStream6.close();
        this.outputStream.write(byteArrayOutputStream6.toByteArray());
        // The channel position equals the bytes written through outputStream so far, so this is
        // the file offset of the movi LIST header that follows.
        this.moviPosition = this.channel.position();
        final AviMovieList aviMovieList = new AviMovieList(this);
        final ByteArrayOutputStream byteArrayOutputStream7 = new ByteArrayOutputStream();
        byteArrayOutputStream7.write(aviMovieList.listId);
        byteArrayOutputStream7.write(intToBytes(swapInt(aviMovieList.listSize)));
        byteArrayOutputStream7.write(aviMovieList.listType);
        byteArrayOutputStream7.close();
        this.outputStream.write(byteArrayOutputStream7.toByteArray());
        // The index starts empty and gains one entry per frame that writeFrame writes.
        this.index = new AviIndex(this);
    }
    
    // Reverses the byte order of a 32-bit value.
    public static int swapInt(final int value) {
        // For example, 0x12345678 becomes 0x78563412. The masked top byte is moved with >>> so no
        // sign bits are shifted in.
        return (value & 0xFF000000) >>> 24 | (value & 0xFF) << 24 | (value & 0xFF0000) >> 8 | (value & 0xFF00) << 8;
    }
    
    /**
     * Swaps the two bytes of a short. For the values used here, 1 becomes 0x0100 and 24 becomes
     * 0x1800.
     */
    private static short swapShort(final short value) {
        return (short)(value >>> 8 | value << 8);
    }
    
    /**
     * Splits the int high byte first, so a value already passed through swapInt comes out low byte
     * first.
     */
    public static byte[] intToBytes(final int value) {
        return new byte[] { (byte)(value >>> 24), (byte)(value >>> 16 & 0xFF), (byte)(value >>> 8 & 0xFF), (byte)(value & 0xFF) };
    }
    
    /**
     * Splits the short high byte first, so 24 after swapShort is emitted as 18 00.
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
        // This is the same id AviIndexEntry uses, so each chunk matches its index record.
        final byte[] chunkId = { '0', '0', 'd', 'b' };
        // A null array fails here with a NullPointerException before anything is written.
        int length = data.length;
        try {
            // The position is read before anything is written, so it is the offset of the chunk id
            // itself.
            final long position = this.channel.position();
            final int end = (int)position + length;
            // Example: at position 2048 with 1001 data bytes, end is 3049 and padding is 1, so the
            // length field says 1002 and one zero byte follows. With 1002 bytes, padding is 2 and
            // the length becomes 1004.
            final int padding = end % 4;
            if (padding > 0) {
                length += padding;
            }
            this.outputStream.write(chunkId);
            // The stored length includes the padding, and the same padded value goes into the
            // index entry.
            this.outputStream.write(intToBytes(swapInt(length)));
            this.outputStream.write(data);
            if (padding > 0) {
                for (int i = 0; i < padding; ++i) {
                    this.outputStream.write(0);
                }
            }
            // The entry is added after the bytes are written, so a frame whose write failed has
            // none.
            this.index.entries.add(new AviIndexEntry(this, (int)position, length));
        }
        catch (IOException ex) {
            // The stack trace is printed before rethrowing, so the caller still receives the
            // original exception.
            ex.printStackTrace();
            throw ex;
        }
    }
}
