package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the image server's pictures: every image path the data names is served as a small
 * plain PNG of one colour (taken from the path), written by hand (no AWT). A name with a "_w_h"
 * size suffix (e.g. p1_300_200.png) gets that size.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class PlaceholderPng {

    private static final Pattern SIZE = Pattern.compile("_(\\d+)_(\\d+)(\\.[A-Za-z]+)?$");

    /** The placeholder image for an image path. */
    public static byte[] forPath(String path) {
        int w = 100;
        int h = 100;
        Matcher m = SIZE.matcher(path);
        if (m.find()) {
            w = Math.max(1, Math.min(1000, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1000, Integer.parseInt(m.group(2))));
        }
        int hash = path.hashCode();
        // light, plain colours
        int r = 128 + ((hash >> 16) & 0x7f);
        int g = 128 + ((hash >> 8) & 0x7f);
        int b = 128 + (hash & 0x7f);
        return solid(w, h, r, g, b);
    }

    /** A w×h RGB PNG of one colour. */
    public static byte[] solid(int w, int h, int r, int g, int b) {
        try {
            byte[] raw = new byte[(w * 3 + 1) * h];
            int i = 0;
            for (int y = 0; y < h; y++) {
                raw[i++] = 0; // filter: none
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) r;
                    raw[i++] = (byte) g;
                    raw[i++] = (byte) b;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                int n = deflater.deflate(buf);
                z.write(buf, 0, n);
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(8); // bit depth
            ihdr.write(2); // colour type RGB
            ihdr.write(0);
            ihdr.write(0);
            ihdr.write(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("ISO-8859-1");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
