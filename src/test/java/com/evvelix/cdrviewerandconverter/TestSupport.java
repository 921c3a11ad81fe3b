/*
 * Shared helpers for the app tests. startServer starts the conversion server and points the app at
 * it, and must run before any test that converts. writeCdr builds a small CDR file as nested RIFF
 * chunks, from the inside out, using chunk and list. row binds a RecyclerView row, and waitUntil
 * polls the main looper while background work finishes.
 */
package com.evvelix.cdrviewerandconverter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import server.ConversionServer;

/**
 * What the tests share: the conversion stand-in server, a small CDR drawing and waiting for the
 * app's background work.
 */
public final class TestSupport {
    /**
     * Static, so one server serves every test in the run; only startServer assigns it.
     */
    private static ConversionServer server;

    private TestSupport() {
    }

    /** Starts the conversion server once and points the app's native setting at it. */
    public static void startServer() throws IOException {
        if (server == null) {
            server = ConversionServer.start(0);
        }
        // The property is set on every call, not just the first, because a test may point it
        // elsewhere and the next setUp must restore it.
        System.setProperty("cdr.service.url", server.url());
    }

    /** Writes a CorelDRAW 5 drawing of one blue 2 x 1.5 inch rectangle on a 4 x 3 inch page. */
    public static File writeCdr(File file) throws IOException {
        ByteBuffer loda = le(28).putShort((short) 28).putShort((short) 2).putShort((short) 20).putShort((short) 24)
                .putShort((short) 1).putShort((short) 2000).putShort((short) 1500).putShort((short) 0).putInt(1)
                .putShort((short) 10).putShort((short) 16).putShort((short) 0x14).putShort((short) 0x1e);
        ByteBuffer fill = le(20).putInt(1).putShort((short) 1).putShort((short) 0).putShort((short) 5)
                .putShort((short) 0).putInt(0).putInt(0xcc);
        // Chunks nest from the inside out: the loda record goes in an "obj " list, that list in a
        // "layr" list, and that in a "page" list.
        byte[] page = list("page", list("layr", list("obj ", chunk("loda", loda.array()))));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body starts with the four-byte form type, followed by the version, config, fill and
        // page chunks, and the whole body is then wrapped in one RIFF chunk.
        body.write("CDR5".getBytes());
        body.write(chunk("vrsn", le(2).putShort((short) 500).array()));
        body.write(chunk("mcfg", le(4).putShort((short) 4000).putShort((short) 3000).array()));
        body.write(chunk("fild", fill.array()));
        body.write(page);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(chunk("RIFF", body.toByteArray()));
        }
        return file;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] list(String kind, byte[] children) {
        // The kind must be exactly four bytes, hence "obj " with its trailing space, and it is
        // copied ahead of the children before the whole is wrapped in a LIST chunk.
        byte[] data = new byte[4 + children.length];
        System.arraycopy(kind.getBytes(), 0, data, 0, 4);
        System.arraycopy(children, 0, data, 4, children.length);
        return chunk("LIST", data);
    }

    private static byte[] chunk(String id, byte[] data) {
        // A chunk is a four-byte id, then a little-endian 32-bit length of the unpadded data, then
        // the data plus one zero pad byte when the length is odd; the 28-byte loda record becomes
        // 36 bytes, and a 3-byte payload would become 12.
        ByteBuffer chunk = le(8 + data.length + data.length % 2);
        chunk.put(id.getBytes()).putInt(data.length).put(data);
        return chunk.array();
    }

    /** Lays the list out as on a screen and returns the row shown at that position. */
    public static View row(RecyclerView list, int position) {
        // Idling first runs any posted adapter updates, so the layout sees the current items.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // A 1000 x 5000 pixel layout gives room for many rows at once; a position with no bound
        // holder gives null, and the call then fails.
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds, for up to 30 seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean done = false;
        // The result is stored in done inside the loop condition, so a condition that already
        // holds returns without idling; 1500 passes of 20 ms make the 30 seconds.
        for (int i = 0; i < 1500 && !(done = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done);
    }
}
