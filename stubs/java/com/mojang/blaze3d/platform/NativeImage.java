// Stand-in for the host (not the real game): an image in memory, pixels as ABGR ints; PNGs are read with ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public NativeImage(Format format, int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(byte[] bytes) throws IOException { return read(new ByteArrayInputStream(bytes)); }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage png = ImageIO.read(in);
        if (png == null) throw new IOException("Not an image");
        NativeImage image = new NativeImage(Format.RGBA, png.getWidth(), png.getHeight(), false);
        for (int x = 0; x < image.width; x++)
            for (int y = 0; y < image.height; y++) {
                int argb = png.getRGB(x, y);
                image.setPixelRGBA(x, y, argb & 0xFF00FF00 | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF);
            }
        return image;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /**
     * There is no bounds check here, so an x past the width reads into the next row, where the
     * game throws.
     */
    public int getPixelRGBA(int x, int y) { return pixels[x + y * width]; }

    public void setPixelRGBA(int x, int y, int abgr) { pixels[x + y * width] = abgr; }

    /**
     * Does nothing here; the game frees native memory on close.
     */
    @Override
    public void close() {}

    public enum Format { RGBA }
}
