/*
 * Keeps a reference to a camera preview frame and exposes a crop of its luminance plane, the first
 * dataWidth x dataHeight bytes read row by row with one byte per pixel. renderPixels turns that
 * crop into opaque grey ARGB, optionally mirrored left to right.
 */
package com.qualedex.myapplication.ui.scan.source;

/**
 * 预览帧（YUV）亮度平面中的一块矩形，可转成灰度像素
 */
public final class LuminanceSource {

    private final byte[] yuvData;
    private final int dataWidth;
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final boolean reverseHorizontal;

    public LuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                           int width, int height, boolean reverseHorizontal) {
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.reverseHorizontal = reverseHorizontal;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 裁剪区域的 ARGB 灰度像素
     */
    public int[] renderPixels() {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // This is where the crop's row starts in the frame: with dataWidth 640, top 50 and
            // left 100, row 0 starts at 50 x 640 + 100 = 32100.
            int inputOffset = (y + top) * dataWidth + left;
            for (int x = 0; x < width; x++) {
                // The & 0xff turns the signed byte into 0 to 255. Mirroring reads column width - 1
                // - x, so x = 0 takes the crop's rightmost byte.
                int grey = yuvData[inputOffset + (reverseHorizontal ? width - 1 - x : x)] & 0xff;
                // Multiplying by 0x010101 copies the grey into red, green and blue, so grey 0x80
                // gives 0xFF808080.
                pixels[y * width + x] = 0xFF000000 | (grey * 0x00010101);
            }
        }
        return pixels;
    }
}
