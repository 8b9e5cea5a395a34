// Stand-in for a Standard MIDI File library: one track, its events in tick order, and the track-chunk parser.
package midi;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midi.event.MidiEvent;
import midi.event.NoteOffEvent;
import midi.event.NoteOnEvent;
import midi.event.ProgramChangeEvent;
import midi.event.RawEvent;
import midi.event.meta.LyricEvent;
import midi.event.meta.MarkerEvent;
import midi.event.meta.TempoEvent;
import midi.event.meta.TimeSignatureEvent;

public class MidiTrack {

    /**
     * Sorted by tick; events on the same tick keep their insertion order. A mutable list, so
     * callers may remove through its iterator.
     */
    public final List<MidiEvent> events = new ArrayList<>();

    /**
     * Inserts after every event whose tick is at or before the new one.
     */
    public void addEvent(MidiEvent event) {
        int index = events.size();
        while (index > 0 && events.get(index - 1).tick > event.tick) {
            index--;
        }
        events.add(index, event);
    }

    /**
     * Parses the body of one MTrk chunk, data[from..to). Running status is honoured, and the
     * end-of-track event is dropped.
     */
    static MidiTrack parse(byte[] data, int from, int to) throws IOException {
        MidiTrack track = new MidiTrack();
        int[] pos = {from};
        long tick = 0;
        int runningStatus = 0;
        while (pos[0] < to) {
            long delta = readVarLen(data, pos, to);
            tick += delta;
            int start = pos[0];
            int status = readByte(data, pos, to);
            if (status < 0x80) {
                if (runningStatus == 0) {
                    throw new IOException("Data byte without a status at offset " + start);
                }
                status = runningStatus;
                pos[0] = start;
            }
            if (status < 0xF0) {
                runningStatus = status;
                int channel = status & 0x0F;
                int kind = status & 0xF0;
                int data1 = readDataByte(data, pos, to);
                int data2 = (kind == 0xC0 || kind == 0xD0) ? -1 : readDataByte(data, pos, to);
                if (kind == 0x90) {
                    track.events.add(new NoteOnEvent(tick, delta, channel, data1, data2));
                } else if (kind == 0x80) {
                    track.events.add(new NoteOffEvent(tick, delta, channel, data1, data2));
                } else if (kind == 0xC0) {
                    track.events.add(new ProgramChangeEvent(tick, delta, channel, data1));
                } else {
                    byte[] raw = data2 < 0 ? new byte[]{(byte) status, (byte) data1}
                            : new byte[]{(byte) status, (byte) data1, (byte) data2};
                    track.events.add(new RawEvent(tick, delta, raw));
                }
            } else if (status == 0xFF) {
                runningStatus = 0;
                int type = readByte(data, pos, to);
                int length = (int) readVarLen(data, pos, to);
                if (length > to - pos[0]) {
                    throw new EOFException("Meta event runs past the end of the track");
                }
                byte[] body = Arrays.copyOfRange(data, pos[0], pos[0] + length);
                pos[0] += length;
                // The end-of-track event ends parsing, so any bytes after it in the chunk are
                // ignored; it is not kept as an event, and MidiFile.write appends a new one.
                if (type == 0x2F) {
                    break;
                } else if (type == 0x51) {
                    if (length != 3) {
                        throw new IOException("Bad tempo event length " + length);
                    }
                    int mpqn = ((body[0] & 0xFF) << 16) | ((body[1] & 0xFF) << 8) | (body[2] & 0xFF);
                    if (mpqn == 0) {
                        throw new IOException("Tempo of 0 microseconds per quarter");
                    }
                    track.events.add(new TempoEvent(tick, delta, mpqn));
                } else if (type == 0x58) {
                    if (length != 4) {
                        throw new IOException("Bad time signature event length " + length);
                    }
                    track.events.add(new TimeSignatureEvent(tick, delta, body[0] & 0xFF, body[1] & 0xFF,
                            body[2] & 0xFF, body[3] & 0xFF));
                } else if (type == 0x05) {
                    // The Standard MIDI File format fixes no text encoding, but this stub decodes
                    // lyric and marker text as UTF-8. Bytes that are not valid UTF-8 become
                    // replacement characters, so the text can differ when it is written back.
                    track.events.add(new LyricEvent(tick, delta, new String(body, StandardCharsets.UTF_8)));
                } else if (type == 0x06) {
                    track.events.add(new MarkerEvent(tick, delta, new String(body, StandardCharsets.UTF_8)));
                } else {
                    // Any other meta type, including the plain text event FF 01, is kept as a
                    // RawEvent of its original bytes rather than as a typed event.
                    track.events.add(new RawEvent(tick, delta, Arrays.copyOfRange(data, start, pos[0])));
                }
            } else if (status == 0xF0 || status == 0xF7) {
                runningStatus = 0;
                int length = (int) readVarLen(data, pos, to);
                if (length > to - pos[0]) {
                    throw new EOFException("System exclusive event runs past the end of the track");
                }
                pos[0] += length;
                track.events.add(new RawEvent(tick, delta, Arrays.copyOfRange(data, start, pos[0])));
            } else {
                throw new IOException("Unexpected status byte " + Integer.toHexString(status) + " at offset " + start);
            }
        }
        return track;
    }

    private static int readByte(byte[] data, int[] pos, int to) throws IOException {
        if (pos[0] >= to) {
            throw new EOFException("Track ends inside an event");
        }
        return data[pos[0]++] & 0xFF;
    }

    private static int readDataByte(byte[] data, int[] pos, int to) throws IOException {
        int value = readByte(data, pos, to);
        if (value >= 0x80) {
            throw new IOException("Status byte where a data byte was expected at offset " + (pos[0] - 1));
        }
        return value;
    }

    private static long readVarLen(byte[] data, int[] pos, int to) throws IOException {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            int b = readByte(data, pos, to);
            value = (value << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("Variable-length value longer than 4 bytes");
    }
}
