// Stand-in for a Standard MIDI File library: the time-signature meta event (FF 58).
package midi.event.meta;

import java.io.IOException;
import java.io.OutputStream;

import midi.event.MidiEvent;

public class TimeSignatureEvent extends MidiEvent {

    public int numerator;
    /** The denominator as a power of two, as stored in the file. */
    public int denominatorPower;
    public int clocksPerClick;
    public int thirtySecondsPerQuarter;

    public TimeSignatureEvent(long tick, long delta, int numerator, int denominatorPower,
                              int clocksPerClick, int thirtySecondsPerQuarter) {
        super(tick, delta);
        this.numerator = numerator;
        this.denominatorPower = denominatorPower;
        this.clocksPerClick = clocksPerClick;
        this.thirtySecondsPerQuarter = thirtySecondsPerQuarter;
    }

    /**
     * The real denominator, 2 to the stored power: 2 gives 4.
     */
    public int getDenominatorValue() {
        return 1 << denominatorPower;
    }

    @Override
    public String getType() {
        return "TimeSignature";
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        writeMeta(out, 0x58, new byte[]{(byte) numerator, (byte) denominatorPower,
                (byte) clocksPerClick, (byte) thirtySecondsPerQuarter});
    }
}
