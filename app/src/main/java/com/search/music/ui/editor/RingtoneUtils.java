/*
 * Static helpers with no state: the editor checks isSupportedFile on open, takes getExtension for
 * the target name, and calls cutFile to write the selection. cutFile checks the range, then hands
 * an open source and a truncated target to the cutter for the format; both cutters locate the
 * audio bytes, map the ms bounds to byte offsets and stream that range with copy. Any file not
 * ending in .wav is cut as MP3.
 */
package com.search.music.ui.editor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * File work of the ringtone cutter: which files it can cut, and the cut itself. MP3 is cut on
 * frame boundaries (the offset of a time is taken in proportion to the audio bytes), WAV on
 * sample frames with the format chunk kept.
 */
public class RingtoneUtils {

    public static boolean isSupportedFile(String path) {
        String extension = getExtension(path);
        return "mp3".equals(extension) || "wav".equals(extension);
    }

    /**
     * Lower-case extension without the dot, "" when the name has none.
     */
    public static String getExtension(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // "Song.MP3" gives "mp3" and a name ending in a dot gives ""; Locale.US avoids
        // locale-specific case rules such as the Turkish dotless i.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Writes the part of source between startMs and endMs to target. durationMs is the length of
     * the whole source.
     */
    public static void cutFile(File source, File target, long startMs, long endMs, long durationMs) throws IOException {
        // Checked before any file is opened, so a bad range leaves the target untouched.
        if (startMs < 0 || endMs <= startMs || durationMs <= 0) throw new IOException("Bad selection");
        try (RandomAccessFile in = new RandomAccessFile(source, "r");
             OutputStream out = new FileOutputStream(target, false)) {
            if ("wav".equals(getExtension(source.getPath()))) {
                cutWav(in, out, startMs, endMs);
            } else {
                // endMs is capped at the duration, so a bar set past the real length still maps
                // inside the file.
                cutMp3(in, out, startMs, Math.min(endMs, durationMs), durationMs);
            }
        }
    }

    private static void cutMp3(RandomAccessFile in, OutputStream out, long startMs, long endMs, long durationMs) throws IOException {
        long audioStart = 0;
        long audioEnd = in.length();
        byte[] header = new byte[10];
        in.seek(0);
        if (in.read(header) == 10 && header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
            // ID3v2 size is four 7-bit bytes, plus the 10-byte header and an optional footer.
            audioStart = ((header[6] & 0x7F) << 21) | ((header[7] & 0x7F) << 14) | ((header[8] & 0x7F) << 7) | (header[9] & 0x7F);
            audioStart += (header[5] & 0x10) != 0 ? 20 : 10;
        }
        if (audioEnd >= 128) {
            byte[] tag = new byte[3];
            in.seek(audioEnd - 128);
            in.readFully(tag);
            // A 128-byte ID3v1 block at the end is left out of the audio range.
            if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') audioEnd -= 128;
        }
        long audioLength = audioEnd - audioStart;
        // With 1,000,000 audio bytes after a 267-byte tag and a 200000 ms duration, 30000 ms maps
        // to 267 + 150000 = 150267, then moves forward to the next frame header.
        long from = nextFrame(in, audioStart + audioLength * startMs / durationMs, audioEnd);
        // An end at the full duration copies through audioEnd, so the last frame stays whole.
        long to = endMs >= durationMs ? audioEnd : nextFrame(in, audioStart + audioLength * endMs / durationMs, audioEnd);
        copy(in, out, from, to);
    }

    /**
     * Position of the first MPEG audio frame header at or after position, or end if none.
     */
    private static long nextFrame(RandomAccessFile in, long position, long end) throws IOException {
        byte[] buffer = new byte[8192];
        // Each pass scans one buffer; its last two bytes are scanned again on the next pass,
        // because a header's three bytes may span the boundary.
        while (position < end - 1) {
            in.seek(position);
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, end - position));
            if (read < 2) break;
            for (int i = 0; i < read - 2; i++) {
                int b1 = buffer[i] & 0xFF;
                int b2 = buffer[i + 1] & 0xFF;
                int b3 = buffer[i + 2] & 0xFF;
                // Sync bits, a valid version and layer, and a valid bitrate and sample rate.
                if (b1 == 0xFF && (b2 & 0xE0) == 0xE0 && (b2 & 0x18) != 0x08 && (b2 & 0x06) != 0
                        && (b3 & 0xF0) != 0xF0 && (b3 & 0x0C) != 0x0C) {
                    return position + i;
                }
            }
            position += read - 2;
        }
        return end;
    }

    private static void cutWav(RandomAccessFile in, OutputStream out, long startMs, long endMs) throws IOException {
        byte[] riff = new byte[12];
        in.seek(0);
        in.readFully(riff);
        if (riff[0] != 'R' || riff[1] != 'I' || riff[2] != 'F' || riff[3] != 'F') throw new IOException("Not a RIFF file");
        byte[] fmt = null;
        long dataStart = -1;
        long dataSize = 0;
        long position = 12;
        byte[] chunk = new byte[8];
        // Chunks are walked from just after the 12-byte RIFF header, and the walk stops at the
        // first data chunk, so a fmt chunk after it is not found.
        while (position + 8 <= in.length()) {
            in.seek(position);
            in.readFully(chunk);
            String id = new String(chunk, 0, 4, "US-ASCII");
            // Sizes are unsigned 32-bit little-endian; the mask keeps values above 2^31 positive.
            long size = readIntLE(chunk, 4) & 0xFFFFFFFFL;
            if ("fmt ".equals(id)) {
                fmt = new byte[(int) size];
                in.readFully(fmt);
            } else if ("data".equals(id)) {
                dataStart = position + 8;
                // A declared size larger than what the file holds is trimmed to the bytes present.
                dataSize = Math.min(size, in.length() - dataStart);
                break;
            }
            // Chunks are padded to even length, so a 17-byte chunk advances 8 + 17 + 1 = 26.
            position += 8 + size + (size & 1);
        }
        if (fmt == null || fmt.length < 16 || dataStart < 0) throw new IOException("Bad WAV file");
        long byteRate = readIntLE(fmt, 8) & 0xFFFFFFFFL;
        // Bytes per sample frame, for example 4 for 16-bit stereo; at least 1 so the division is
        // defined.
        int blockAlign = Math.max(1, (fmt[12] & 0xFF) | ((fmt[13] & 0xFF) << 8));
        // Offsets round down to whole frames: at 44100 Hz 16-bit stereo the byte rate is 176400,
        // so 1234 ms gives 217677, rounded down to 217676.
        long from = Math.min(dataSize, byteRate * startMs / 1000 / blockAlign * blockAlign);
        long to = Math.min(dataSize, byteRate * endMs / 1000 / blockAlign * blockAlign);
        long length = to - from;

        out.write(new byte[]{'R', 'I', 'F', 'F'});
        // The RIFF size counts all that follows its own field: "WAVE", the fmt header and body,
        // the data header and the samples; chunks other than fmt and data are not copied.
        writeIntLE(out, 4 + 8 + fmt.length + 8 + length);
        out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        writeIntLE(out, fmt.length);
        out.write(fmt);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeIntLE(out, length);
        copy(in, out, dataStart + from, dataStart + to);
    }

    private static void copy(RandomAccessFile in, OutputStream out, long from, long to) throws IOException {
        byte[] buffer = new byte[8192];
        in.seek(from);
        long left = to - from;
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            // A source that runs short ends the copy early instead of looping.
            if (read <= 0) break;
            out.write(buffer, 0, read);
            left -= read;
        }
    }

    private static int readIntLE(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16) | ((bytes[offset + 3] & 0xFF) << 24);
    }

    private static void writeIntLE(OutputStream out, long value) throws IOException {
        // Writes the low 32 bits, least significant byte first.
        out.write(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }
}
