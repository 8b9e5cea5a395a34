// Stand-in for a Standard MIDI File library: an own small SMF reader and writer (PPQ division, formats 0 and 1).
package midi;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import midi.event.MidiEvent;

public class MidiFile {

    public int trackCount;
    public final List<MidiTrack> tracks = new ArrayList<>();
    public int ticksPerQuarter;

    /**
     * Reads a whole Standard MIDI File. SMPTE division, format 2 or any malformed data gives an
     * IOException.
     */
    public MidiFile(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        byte[] data = buffer.toByteArray();
        if (data.length < 14 || !"MThd".equals(new String(data, 0, 4, "US-ASCII"))) {
            throw new IOException("Not a MIDI file: no MThd header");
        }
        long headerLength = readUInt32(data, 4);
        if (headerLength < 6 || 8 + headerLength > data.length) {
            throw new IOException("Bad MThd length " + headerLength);
        }
        int format = readUInt16(data, 8);
        int declaredTracks = readUInt16(data, 10);
        int division = readUInt16(data, 12);
        // Format 2, which the Standard MIDI File format also defines, is refused here with an
        // IOException instead of being loaded.
        if (format != 0 && format != 1) {
            throw new IOException("Unsupported MIDI format " + format);
        }
        // In the Standard MIDI File format a set top bit of the division marks SMPTE timing; this
        // reader refuses it and keeps only ticks per quarter note.
        if ((division & 0x8000) != 0) {
            throw new IOException("SMPTE time division is not supported");
        }
        if (division == 0) {
            throw new IOException("Bad time division 0");
        }
        if (format == 0 && declaredTracks != 1) {
            throw new IOException("Format 0 needs exactly one track, header says " + declaredTracks);
        }
        ticksPerQuarter = division;
        int pos = 8 + (int) headerLength;
        while (tracks.size() < declaredTracks) {
            if (pos + 8 > data.length) {
                throw new EOFException("Missing track " + (tracks.size() + 1) + " of " + declaredTracks);
            }
            String type = new String(data, pos, 4, "US-ASCII");
            long length = readUInt32(data, pos + 4);
            pos += 8;
            if (length > data.length - pos) {
                throw new EOFException("Chunk " + type + " runs past the end of the file");
            }
            if ("MTrk".equals(type)) {
                tracks.add(MidiTrack.parse(data, pos, pos + (int) length));
            }
            // Chunks of other types are skipped, as the format allows.
            pos += (int) length;
        }
        trackCount = tracks.size();
    }

    public void write(File file) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            write(out);
        }
    }

    /**
     * Writes format 0 for one track and format 1 otherwise. Deltas are computed from the ticks,
     * and each track gets an end-of-track event after its last event.
     */
    public void write(OutputStream out) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6});
        // The format written depends only on the track count, so a format 1 file with one track is
        // written back as format 0.
        writeUInt16(file, tracks.size() == 1 ? 0 : 1);
        writeUInt16(file, tracks.size());
        writeUInt16(file, ticksPerQuarter);
        for (MidiTrack track : tracks) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            long previousTick = 0;
            for (MidiEvent event : track.events) {
                long delta = event.tick - previousTick;
                if (delta < 0) {
                    throw new IOException("Events out of tick order at tick " + event.tick);
                }
                MidiEvent.writeVarLen(body, delta);
                event.writeData(body);
                previousTick = event.tick;
            }
            body.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
            file.write(new byte[]{'M', 'T', 'r', 'k'});
            int size = body.size();
            file.write(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size});
            body.writeTo(file);
        }
        file.writeTo(out);
        out.flush();
    }

    static int readUInt16(byte[] data, int pos) {
        return ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
    }

    static long readUInt32(byte[] data, int pos) {
        return ((long) readUInt16(data, pos) << 16) | readUInt16(data, pos + 2);
    }

    static void writeUInt16(ByteArrayOutputStream out, int value) throws IOException {
        if (value < 0 || value > 0xFFFF) {
            throw new IOException("Value does not fit 16 bits: " + value);
        }
        out.write(value >>> 8);
        out.write(value & 0xFF);
    }
}
