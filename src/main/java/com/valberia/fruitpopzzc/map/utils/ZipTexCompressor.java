/*
 * Writes and reads a container format made of a gzip header, then a text tag, four fixed bytes and
 * three random bytes, then the gzip-compressed body. compressFile produces this layout, and
 * getDecompressedStream checks the tag and the four bytes before returning a stream that yields
 * the original bytes. decompressFile copies that stream into a plain file.
 */
package com.valberia.fruitpopzzc.map.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipTexCompressor {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final int COMPRESSED_TEX_FILE_MAGIC_TAG = 38431121;
    /**
     * Compared against exactly this many bytes read from the stream, so its length fixes the
     * header size.
     */
    private static final String COMPRESSED_TEX_FILE_TAG = "EZJOY_TEX_FILE_1.0.0.0"; // length = 0x16

    /**
     * Supplies only the three filler bytes after the magic bytes; readers skip them.
     */
    private static final Random mRandom = new Random();

    // ===========================================================
    // Methods
    // ===========================================================


    public static boolean compressFile(String inputFileName, String outputFileName) {
        // Stays false unless the whole copy finishes; IO errors are printed and reported only
        // through this result.
        boolean ret = false;
        try {
            InputStream is =
                    new BufferedInputStream(new FileInputStream(inputFileName));
            FileOutputStream out =
                    new FileOutputStream(outputFileName);
            BufferedOutputStream os =
                    new BufferedOutputStream(new GZIPOutputStream(out));

            // add magic start
            out.write(COMPRESSED_TEX_FILE_TAG.getBytes());
            // Little-endian bytes of the magic number that getDecompressedStream rebuilds and
            // compares.
            out.write(145);
            out.write(105);
            out.write(74);
            out.write(2);
            // nextInt(128) gives values 0 to 127; the reader discards these three bytes.
            out.write(mRandom.nextInt(128));
            out.write(mRandom.nextInt(128));
            out.write(mRandom.nextInt(128));

            // Copies the source through the gzip stream in 256-byte chunks until read returns -1.
            byte[] buf = new byte[256];
            while (true) {
                int readLen = is.read(buf, 0, 256);

                if (readLen == -1) {
                    break;
                }

                os.write(buf, 0, readLen);
            }
            is.close();
            // Closing os finishes the gzip stream, writing its trailer, and closes out.
            os.close();
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static boolean decompressFile(String inputFileName, String outputFileName) {
        boolean ret = false;
        try {
            InputStream is = getDecompressedStream(inputFileName);
            // is is null when the file is missing or its header doesn't match; no output file is
            // made then.
            if (is == null) {
                return false;
            }
            BufferedOutputStream os =
                    new BufferedOutputStream(new FileOutputStream(outputFileName));

            // Copies the uncompressed data out in 256-byte chunks.
            byte[] buf = new byte[256];
            while (true) {
                int readLen = is.read(buf, 0, 256);

                if (readLen == -1) {
                    break;
                }

                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static InputStream getDecompressedStream(String inputFileName) {
        InputStream is = null;
        try {
            is = getDecompressedStream(new FileInputStream(inputFileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    public static InputStream getDecompressedStream(InputStream in) {
        try {
            // Constructing GZIPInputStream consumes the gzip header from in, so the raw reads that
            // follow see the tag and magic bytes written by compressFile.
            InputStream is = new BufferedInputStream(new GZIPInputStream(in));
            byte[] bytes = new byte[COMPRESSED_TEX_FILE_TAG.length()];
            in.read(bytes);
            String fileTag = new String(bytes);
            // Rebuilds the number low byte first: bytes b0..b3 give b0 + (b1 << 8) + (b2 << 16) +
            // (b3 << 24).
            int magicNumber = in.read();
            magicNumber += in.read() << 8;
            magicNumber += in.read() << 16;
            magicNumber += in.read() << 24;
            // Skips the three random filler bytes so the next read starts at the compressed body.
            in.read();//toss this byte
            in.read();
            in.read();
            // On a mismatch, as on an IO error below, in is closed and null is returned.
            if (!fileTag.equals(COMPRESSED_TEX_FILE_TAG) ||
                    magicNumber != COMPRESSED_TEX_FILE_MAGIC_TAG) {
                is.close();
                return null;
            }
            // The caller owns the returned stream; closing it also closes in.
            return is;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IO error; the raw stream is closed and null is returned.
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
