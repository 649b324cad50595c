/*
 * Acts as a Bluetooth laser distance meter for the tests on top of Robolectric's Bluetooth
 * shadows. pair registers a bonded device on the enabled default adapter and makes that instance
 * current. The Device shadow sends the app's insecure RFCOMM socket request to it, and open starts
 * a daemon thread that serves the socket's streams. aimAt sets the distance; each single-measure
 * command then alternates between a laser-on packet and a measurement packet.
 */
package com.welsafen.softwaresolutions.thermal.ldm.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Bluetooth laser distance meter (iLDM-150) the sketch screens talk to over an
 * RFCOMM serial link. It lives with the tests (not in stubs/) because it is built on Robolectric's
 * Bluetooth shadows: it is a bonded device on the shadow adapter, and the socket the app opens to
 * it is a ShadowBluetoothSocket whose streams it serves. It reads the 4-byte command packets
 * D5 F0 cmd 0D the app writes; a single-measure command (E1) first switches the laser on, answered
 * by a packet whose result field is invalid (the meter's "---"), the next one measures, answered by
 * the 25-byte response packet (prefix D5, type 1 at 5, unit at 7, four big-endian results from 8,
 * the newest last) carrying the distance it was given. Tests register {@link Device} as a shadow.
 */
public class LaserMeterStandIn {
    public static final String NAME = "iLDM-150";
    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final byte UNIT_METERS = 0;

    /**
     * pair sets this on the test thread and the Device shadow reads it on the app's thread, so it
     * is volatile. Opening a socket before pair throws NullPointerException.
     */
    private static volatile LaserMeterStandIn current;

    /**
     * The test thread writes this through aimAt and the meter thread reads it, so it is volatile.
     */
    private volatile float distance;
    /**
     * Only the meter thread reads and writes this and previousResult, so they need no
     * synchronisation.
     */
    private boolean laserOn;
    private int previousResult;
    private BluetoothSocket socket;

    /** Shadow of the meter's device: the app's insecure RFCOMM socket leads to the stand-in. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            // Every socket request opens a new link with its own serving thread.
            return current.open();
        }
    }

    /** Pairs the meter with the (enabled) default adapter. */
    public static LaserMeterStandIn pair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The meter is the only bonded device, so the app's bonded-device scan finds only it.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        current = new LaserMeterStandIn();
        return current;
    }

    /** The distance, in metres, the next measurement reads. */
    public void aimAt(float metres) {
        distance = metres;
    }

    private synchronized BluetoothSocket open() {
        // Each open replaces the stored socket. An earlier link keeps its serving thread until its
        // stream ends or fails.
        socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final ShadowBluetoothSocket link = shadowOf(socket);
        // The sink receives what the app writes, so it is the command input; the feeder is what
        // the app reads, so it carries the answers.
        Thread meter = new Thread(() -> serve(link.getOutputStreamSink(), link.getInputStreamFeeder()), "laser-meter");
        // A daemon thread is used so that a link the app never closes does not keep the test JVM
        // running.
        meter.setDaemon(true);
        meter.start();
        return socket;
    }

    private void serve(InputStream commands, OutputStream answers) {
        byte[] command = new byte[4];
        try {
            while (true) {
                int n = 0;
                // Reads until exactly 4 bytes have arrived, since one read can return fewer. A
                // negative count means the stream ended and the thread exits.
                while (n < 4) {
                    int read = commands.read(command, n, 4 - n);
                    if (read < 0) return;
                    n += read;
                }
                // Frames with the wrong framing bytes are skipped without an answer. Valid
                // commands other than E1 are read and silently ignored.
                if (command[0] != (byte) 0xD5 || command[1] != (byte) 0xF0 || command[3] != 0x0D) continue;
                if (command[2] == (byte) 0xE1) {
                    // Answers alternate: an invalid packet that switches the laser on, then a real
                    // measurement that switches it off again.
                    answers.write(laserOn ? measure() : aim());
                    answers.flush();
                }
            }
        } catch (IOException closed) {
            // the app closed the link
        }
    }

    private byte[] aim() {
        laserOn = true;
        return packet((byte) 0xEF);
    }

    private byte[] measure() {
        laserOn = false;
        return packet((byte) 0);
    }

    /** One response: the distance in tenths of a millimetre, the previous one before it. */
    private byte[] packet(byte invalid) {
        ByteBuffer bb = ByteBuffer.allocate(25);
        bb.put(0, (byte) 0xD5).put(1, (byte) 0xF0).put(5, (byte) 1).put(7, UNIT_METERS).put(24, (byte) 0x0D);
        // Metres become tenths of a millimetre, so 3.048 m gives 30480.
        int result = Math.round(distance * 10000);
        bb.putInt(8, 0).putInt(12, 0).putInt(16, previousResult).putInt(20, result);
        // An invalid packet overwrites the top byte of the newest result and leaves previousResult
        // as it was. The next real measurement therefore still carries the last valid reading at
        // 16.
        if (invalid != 0) {
            bb.put(20, invalid);
        } else {
            previousResult = result;
        }
        return bb.array();
    }
}
