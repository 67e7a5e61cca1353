/*
 * Copies an EXIF block between JPEG streams through shared state, the exifSegment field. readExif
 * scans the marker segments before the image data and keeps the first APP1 segment whose payload
 * begins with the EXIF header. getExifWriterStream must be called afterwards, because the wrapper
 * captures the segment as it stands at that moment. The wrapper's state machine inserts the
 * segment after SOI and drops every APP1 segment that directly follows. Without a kept segment the
 * wrapper forwards bytes unchanged.
 */
package com.selrorel.utils.exif;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the EXIF block (the JPEG APP1 "Exif" segment) of one JPEG file and writes it into another
 * JPEG stream: readExif takes it from a file, getExifWriterStream wraps an output stream so that
 * JPEG bytes written through it get that block right after the start-of-image marker (an EXIF
 * block the encoder wrote itself is dropped).
 */
public class ExifInterface {
    private static final int MARKER_PREFIX = 0xFF;
    private static final int SOI = 0xD8;
    private static final int SOS = 0xDA;
    private static final int EOI = 0xD9;
    private static final int APP1 = 0xE1;
    /**
     * isExif compares these bytes one by one with the start of each APP1 payload.
     */
    private static final byte[] EXIF_HEADER = {'E', 'x', 'i', 'f', 0, 0};

    /** The whole APP1 segment, marker and length included, or null when there is none. */
    private byte[] exifSegment;

    public ExifInterface() {
    }

    /**
     * Opens the file and delegates to the stream version; try-with-resources closes the file even
     * when reading throws.
     */
    public void readExif(String inFileName) throws IOException {
        try (InputStream in = new FileInputStream(inFileName)) {
            readExif(in);
        }
    }

    public void readExif(InputStream inStream) throws IOException {
        // Cleared first, so a non-JPEG, a file without EXIF or a truncated file leaves hasExif
        // false instead of keeping a block from an earlier call.
        exifSegment = null;
        DataInputStream in = new DataInputStream(inStream);
        // A stream not starting with FF D8 yields no segment. These two reads sit outside the try,
        // so an empty or one-byte stream throws EOFException to the caller.
        if (in.readUnsignedByte() != MARKER_PREFIX || in.readUnsignedByte() != SOI) {
            return;
        }
        try {
            while (true) {
                int prefix = in.readUnsignedByte();
                // A byte other than FF where a marker should start means the layout is unexpected,
                // so scanning stops without a segment.
                if (prefix != MARKER_PREFIX) {
                    return;
                }
                int marker = in.readUnsignedByte();
                // FF bytes may repeat as fill before the marker code, so they are skipped until a
                // real code appears.
                while (marker == MARKER_PREFIX) {
                    marker = in.readUnsignedByte();
                }
                // SOS starts the compressed data and EOI ends the image, so no header segment can
                // follow and scanning stops.
                if (marker == SOS || marker == EOI) {
                    return;
                }
                // The length counts its own two bytes but not the marker, so the payload is length
                // - 2. For example, length 16 gives a 14-byte payload.
                int length = in.readUnsignedShort();
                byte[] data = new byte[length - 2];
                in.readFully(data);
                // Only the first APP1 with an EXIF payload is kept; other APP1 segments are read
                // past like any other segment.
                if (marker == APP1 && isExif(data)) {
                    // The segment is rebuilt as FF E1, the big-endian length and then the payload,
                    // length + 2 bytes in all. For example, length 16 gives an 18-byte segment.
                    ByteArrayOutputStream segment = new ByteArrayOutputStream(length + 2);
                    segment.write(MARKER_PREFIX);
                    segment.write(APP1);
                    segment.write((length >> 8) & 0xFF);
                    segment.write(length & 0xFF);
                    segment.write(data);
                    exifSegment = segment.toByteArray();
                    return;
                }
            }
        } catch (EOFException e) {
            // A truncated file has no (complete) EXIF block.
        }
    }

    /**
     * Returns true when the payload is at least as long as the header and starts with its bytes.
     * Shorter payloads are rejected before any indexing.
     */
    private static boolean isExif(byte[] data) {
        if (data.length < EXIF_HEADER.length) {
            return false;
        }
        for (int i = 0; i < EXIF_HEADER.length; i++) {
            if (data[i] != EXIF_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    public boolean hasExif() {
        return exifSegment != null;
    }

    /**
     * The wrapper receives the segment reference as it is now, so a later readExif does not change
     * a wrapper already handed out.
     */
    public OutputStream getExifWriterStream(OutputStream outStream) {
        return new ExifWriterStream(outStream, exifSegment);
    }

    /**
     * Passes JPEG bytes through; after SOI it writes the kept EXIF segment and skips the header
     * segments up to the first non-APP1 one only when they are EXIF.
     */
    private static class ExifWriterStream extends FilterOutputStream {
        /**
         * In SOI the stream collects the first two bytes, in MARKER it collects 4-byte segment
         * headers after SOI, and in PASS it forwards everything unchanged.
         */
        private static final int STATE_SOI = 0;
        private static final int STATE_MARKER = 1;
        private static final int STATE_PASS = 2;

        private final byte[] exifSegment;
        /**
         * Holds the partial header being collected. Bytes may arrive one at a time, so a header
         * can be assembled across several write calls.
         */
        private final ByteArrayOutputStream header = new ByteArrayOutputStream();
        private int state = STATE_SOI;
        /**
         * Counts the bytes of a dropped APP1 segment still to be swallowed; the count can span
         * several write calls.
         */
        private int skipRemaining = 0;

        ExifWriterStream(OutputStream out, byte[] exifSegment) {
            super(out);
            this.exifSegment = exifSegment;
            // With nothing to insert, the stream starts in pass mode and never buffers.
            if (exifSegment == null) {
                state = STATE_PASS;
            }
        }

        @Override
        public void write(int b) throws IOException {
            // Single bytes are routed into the array overload, which holds the state machine.
            // Because that overload is overridden too, FilterOutputStream's per-byte fallback
            // never calls back into this method.
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            int end = offset + length;
            int i = offset;
            // Bytes are consumed one by one only until pass mode; whatever remains of the buffer
            // is then written in one call below.
            while (i < end && state != STATE_PASS) {
                if (skipRemaining > 0) {
                    // A dropped segment may end mid-buffer. For example, with 10 bytes left to
                    // skip and 4 left in this buffer, 4 are skipped and 6 remain for the next
                    // call.
                    int skipped = Math.min(skipRemaining, end - i);
                    skipRemaining -= skipped;
                    i += skipped;
                    continue;
                }
                header.write(buffer[i++]);
                // The header is copied after each byte so the checks below see exactly how many
                // bytes have been collected.
                byte[] bytes = header.toByteArray();
                // After two bytes the SOI decision is made: the two bytes are written as they are,
                // and the kept segment follows only if they were FF D8. Any other start switches
                // to pass mode without inserting anything.
                if (state == STATE_SOI && bytes.length == 2) {
                    out.write(bytes);
                    header.reset();
                    if ((bytes[0] & 0xFF) == MARKER_PREFIX && (bytes[1] & 0xFF) == SOI) {
                        out.write(exifSegment);
                        state = STATE_MARKER;
                    } else {
                        state = STATE_PASS;
                    }
                } else if (state == STATE_MARKER && bytes.length == 4) {
                    int marker = bytes[1] & 0xFF;
                    if (marker == APP1) {
                        // The encoder's own APP1 is replaced by the kept one.
                        skipRemaining = (((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF)) - 2;
                        header.reset();
                    } else {
                        // The first non-APP1 header is written unchanged, and everything after it
                        // passes through.
                        out.write(bytes);
                        header.reset();
                        state = STATE_PASS;
                    }
                }
            }
            if (i < end) {
                out.write(buffer, i, end - i);
            }
        }

        @Override
        public void flush() throws IOException {
            // This only forwards the flush. Bytes still collecting in header stay buffered until
            // enough further bytes arrive to complete the check.
            out.flush();
        }
    }
}
