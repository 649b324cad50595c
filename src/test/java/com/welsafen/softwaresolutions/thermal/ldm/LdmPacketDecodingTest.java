/*
 * Decodes distance-meter response packets with MeterCommands and converts the text with
 * LDMManager. Each test builds a 25-byte packet, parses it into MeterData, checks the formatted
 * first data line, and then converts that string into a sketch unit. Results are stored
 * big-endian, in tenths of a millimetre.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager.Unit;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Response packets as the meter sends them: prefix, type at 5, location at 6, unit at 7, four results from 8. */
@RunWith(RobolectricTestRunner.class)
public class LdmPacketDecodingTest {

    /**
     * Only the prefix, type, unit and last result are set. All other bytes, including the location
     * at 6, stay 0.
     */
    private static byte[] packet(int type, byte unit, int lastResult) {
        ByteBuffer bb = ByteBuffer.allocate(25);
        bb.put(0, (byte) 0xD5);
        bb.put(5, (byte) type);
        bb.put(7, unit);
        bb.putInt(8, 0);
        bb.putInt(12, 0);
        bb.putInt(16, 0);
        bb.putInt(20, lastResult);
        return bb.array();
    }

    private static LDMManager manager() {
        return new LDMManager(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void metricReadingReachesTheSketchInFeet() {
        // 30480 tenths of a millimetre is 3.048 m, which is exactly 10 ft.
        MeterData data = MeterCommands.parseResponsePacket(packet(1, MeterValueFormatter.UNIT_METERS, 30480));

        assertEquals(1, data.mMeasureType);
        assertEquals("3.048 m", data.mDataLine1);
        assertEquals(10f, manager().convertLDMValueToCurrentUnit(data.mDataLine1, Unit.feet), 1e-3);
    }

    @Test
    public void feetAndInchesWithAFractionAreReadBack() {
        // 1 m is 39.37 in: 3'3" and 6/16, reduced to 3/8.
        MeterData data = MeterCommands.parseResponsePacket(packet(1, MeterValueFormatter.UNIT_FEET_INCHES_FRACTION, 10000));

        assertEquals("3'3\" 3/8 in", data.mDataLine1);
        // Reading the text back: 3 ft 3 in plus 3/8 in is 39.375 in.
        assertEquals(39.375f, manager().convertLDMValueToCurrentUnit(data.mDataLine1, Unit.inches), 1e-3);
    }

    @Test
    public void inchesWithAFractionAndDecimalFeetAreReadBack() {
        String inches = MeterCommands.parseResponsePacket(packet(1, MeterValueFormatter.UNIT_INCHES_FRACTION, 10000)).mDataLine1;
        String feet = MeterCommands.parseResponsePacket(packet(1, MeterValueFormatter.UNIT_FEET, 30480)).mDataLine1;

        assertEquals("39 3/8 in", inches);
        // 39.375 in × 0.0254 m/in = 1.000125 m. The rounding to 3/8 inch makes it slightly more
        // than the original 1 m.
        assertEquals(1.000125f, manager().convertLDMValueToCurrentUnit(inches, Unit.meters), 1e-4);
        assertEquals("10.00 ft", feet);
        // 30480 gives 10.00 ft, which is 10 × 12 = 120 in.
        assertEquals(120f, manager().convertLDMValueToCurrentUnit(feet, Unit.inches), 1e-3);
    }

    @Test
    public void invalidFieldShowsDashesAndAForeignPacketIsDropped() {
        byte[] invalid = packet(1, MeterValueFormatter.UNIT_METERS, 0);
        // Setting the top byte of the last result to 0xEF marks the field invalid, which is
        // formatted as three dashes.
        invalid[20] = (byte) 0xEF;
        byte[] foreign = packet(1, MeterValueFormatter.UNIT_METERS, 1000);
        // Any other first byte fails the prefix check, and the parser returns null.
        foreign[0] = 0x01;

        assertEquals("---", MeterCommands.parseResponsePacket(invalid).mDataLine1);
        assertNull(MeterCommands.parseResponsePacket(foreign));

        // A timer packet from the meter's first location keeps its type, so it is no distance.
        byte[] timer = packet(11, MeterValueFormatter.UNIT_METERS, 7);
        timer[6] = 1;
        assertEquals(11, MeterCommands.parseResponsePacket(timer).mMeasureType);
    }
}
