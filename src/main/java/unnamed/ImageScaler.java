/*
 * Scales an image to a target size by nearest-neighbour sampling of its ARGB pixels, and returns
 * the source unchanged when free memory cannot hold both pixel arrays, even after a garbage
 * collection.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageScaler {
    public static Image scaleImage(Image src, int targetW, int targetH) {
        boolean loop = DefaultFileConnection.toggle;
        System.currentTimeMillis();
        int srcW = src.getWidth();
        int w = src.getWidth();
        int h = src.getHeight();
        long mem = MemoryUtil.getFreeMemory();
        // The estimate is four bytes per pixel for the source and target arrays; e.g. scaling
        // 100x100 to 50x50 needs 40000 + 10000 = 50000 bytes.
        long est = (((w * h) * 4) + ((targetW * targetH) * 4));
        if (mem < est) {
            System.gc();
            mem = MemoryUtil.getFreeMemory();
            if (mem < est) {
                return src;
            }
        }
        int[] rgb = new int[(w * h)];
        src.getRGB(rgb, 0, srcW, 0, 0, w, h);
        int[] scaled = new int[(targetW * targetH)];
        int y = 0;
        boolean rowFirst = loop;
        // Nearest-neighbour sampling of the source rows and columns.
        while (rowFirst || y < targetH) {
            int dstRow = y * targetW;
            // The source row is y*h/targetH, scaled by srcW to give an offset; e.g. with h=100 and
            // targetH=50, target row y samples source row 2*y.
            int srcRow = y * h / targetH * srcW;
            int x = 0;
            boolean pixelFirst = loop;
            while (pixelFirst || x < targetW) {
                scaled[dstRow + x] = rgb[srcRow + ((x * w) / targetW)];
                x++;
                pixelFirst = false;
            }
            y++;
            rowFirst = false;
        }
        Image after = Image.createRGBImage(scaled, targetW, targetH, true);
        System.currentTimeMillis();
        return after;
    }
}
