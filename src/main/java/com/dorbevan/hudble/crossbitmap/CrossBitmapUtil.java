/*
 * Classifies bitmap pixels against fixed RGB tolerance ranges (a family of yellowish arrow
 * colours, white, gray, dark and indigo) and uses the result to crop, recolour, shrink and
 * JPEG-compress images. createRegenBitmap chains clipBitmap, createBlueBitmap and a 128×71
 * thumbnail. compressByOpenCv chains clipBitmap, a Laplacian sharpen, an OpenCV resize and
 * repeated JPEG re-encodes until the file is small enough or the passes run out. A separate
 * analysis path runs classifyPixels, then buildRunMap, then groupRunMap: pixel coordinates by
 * category, then vertical runs per column, then runs grouped by length. Every method is static and
 * no state is shared between calls, but the list steps sort the lists they are given in place.
 */
package com.dorbevan.hudble.crossbitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.blankj.utilcode.util.ImageUtils;
import com.dorbevan.aibase.common.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class CrossBitmapUtil {
    /**
     * Returns null for null input; otherwise clips, recolours to the fixed palette and hands the
     * result to extractThumbnail, which scales and centre-crops so the output is exactly 128 wide
     * and 71 high whatever the input's aspect ratio.
     */
    public static Bitmap createRegenBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Clipping runs first so the arrow search inside clipBitmap sees the original colours
        // rather than the recoloured palette.
        Bitmap clipBitmap = clipBitmap(bitmap);

        Bitmap blueBitmap = createBlueBitmap(clipBitmap);
        if (blueBitmap == null) {
            return null;
        }
        Log.d("CrossBitmapUtil", "getRegenBitmap before compress: width = " + blueBitmap.getWidth() + ",height = " + blueBitmap.getHeight());
        Bitmap regenBitmap = ThumbnailUtils.extractThumbnail(blueBitmap, 128, 71);

        return regenBitmap;
    }

    /**
     * Drops rows from the top of the image by an amount derived from the first arrow pixel found
     * in row-major order, capped at a quarter of the height; returns a new bitmap in every
     * non-null case.
     */
    public static Bitmap clipBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int clipHeight = 0;
        // the clip height is taken from the column of the first arrow-coloured pixel
        for (int i = 0, length = pixels.length; i < length; i++) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            if (isArrowColor(r,g,b)) {
                // Example: width 200 and first match at i = 1050 gives column 50, so clipHeight =
                // (int)(50 × 0.9) = 45; a match in column 0 or 1 truncates to 0 and nothing is
                // clipped.
                clipHeight = (int)(i%width * 0.9);
                Logger.log("CrossBitmapUtil", "clip: i % width = " + clipHeight);
                break;
            }
        }

        // This RGB_565 copy is the result when nothing is clipped; otherwise only its dimensions
        // are used, and they equal the input's.
        Bitmap bitmap1 = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        // Cap example: a 400-pixel-high image can lose at most 100 rows.
        int height1 = bitmap1.getHeight()/4;
        if (clipHeight > 0) {
            Logger.log("CrossBitmapUtil", "clip: clipHeight = " + clipHeight);
            if(clipHeight>height1) {
                Log.d("CrossBitmapUtil", "clip: reset to "+height1);
                clipHeight=height1;
            }
            // Crops the original bitmap, not the RGB_565 copy, keeping full width and everything
            // from row clipHeight down.
            Bitmap clipped = ImageUtils.clip(bitmap, 0, clipHeight, bitmap1.getWidth(),bitmap1.getHeight()-clipHeight);
            // The copy is recycled here because the clipped bitmap replaces it as the return
            // value.
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
            bitmap1 = clipped;
        }
        return bitmap1;
    }

    /**
     * Turns runs into groups, one per distinct length, in ascending length order; an empty list
     * gives an empty result.
     */
    private static List<PointGroup> groupRuns(List<PointRun> list) {
        // Sorts the caller's list in place; the sort is stable, so runs of equal length keep the
        // column-then-row order buildRuns produced.
        Collections.sort(list, new Comparator<PointRun>() {
            @Override
            public int compare(PointRun o1, PointRun o2) {
                return o1.length - o2.length;
            }
        });

        PointRun last = null;
        PointGroup lastGroup = null;
        List<PointGroup> groups = new ArrayList<>();
        // Because the list is sorted, equal lengths are adjacent and each length forms exactly one
        // group. Example: lengths 1, 3, 1 sort to 1, 1, 3 and give a length-1 group with two start
        // points and a length-3 group with one.
        for (PointRun run : list) {
            if (last == null) {
                lastGroup = new PointGroup();
                lastGroup.length = run.length;
                lastGroup.points.add(run.start);
                groups.add(lastGroup);
            } else if (run.length == lastGroup.length) {
                lastGroup.points.add(run.start);
            } else {
                lastGroup = new PointGroup();
                lastGroup.length = run.length;
                lastGroup.points.add(run.start);
                groups.add(lastGroup);
            }
            last = run;
        }
        return groups;
    }

    /**
     * Splits points into vertical runs of consecutive rows within one column, each recorded as its
     * start point plus a point count.
     */
    private static List<PointRun> buildRuns(List<Point> list) {
        // Stable sort by column: classifyPixels adds points in row-major order, so points within a
        // column stay in increasing y, which the contiguity test below depends on.
        Collections.sort(list, new Comparator<Point>() {
            @Override
            public int compare(Point o1, Point o2) {
                return o1.x - o2.x;
            }
        });
        Point last = null;
        PointRun pointRun = null;
        List<PointRun> runs = new ArrayList<>();

        for (Point point : list) {
            if (last == null) {
                pointRun = new PointRun();
                pointRun.start = point;
                runs.add(pointRun);
            } else if (point.x == last.x && point.y == last.y + 1) {
                // pointRun is null only after the previous run reached the length cap, so the
                // contiguous point opens a fresh run.
                if (pointRun == null) {
                    pointRun = new PointRun();
                    pointRun.start = point;
                    runs.add(pointRun);
                } else {
                    pointRun.length = pointRun.length + 1;
                }
                // Length counts points including the start, so a run closes at 127 points.
                // Example: 130 contiguous points in one column give runs of 127 and 3.
                if (pointRun.length >= 127) {
                    pointRun = null;
                }
            } else {
                // A gap in y or a change of column starts a new run of length 1 and also clears
                // any capped state.
                pointRun = new PointRun();
                runs.add(pointRun);
                pointRun.start = point;
            }
            last = point;
        }
        return runs;
    }

    /**
     * Builds runs for each category key, keeping the same keys; each input list is reordered in
     * place by the sort in buildRuns.
     */
    public static Map<Integer, List<PointRun>> buildRunMap(Map<Integer, List<Point>> coordinateData) {
        Map<Integer, List<PointRun>> runMap = new HashMap<>();
        for (Map.Entry<Integer, List<Point>> entry : coordinateData.entrySet()) {
            List<PointRun> list = buildRuns(entry.getValue());
            runMap.put(entry.getKey(), list);
        }
        return runMap;
    }

    /**
     * Groups each key's runs by length; the run lists in runMap are re-sorted by length in place.
     */
    public static Map<Integer, List<PointGroup>> groupRunMap(Map<Integer, List<PointRun>> runMap) {
        Map<Integer, List<PointGroup>> groupMap = new HashMap<>();
        for (Map.Entry<Integer, List<PointRun>> entry : runMap.entrySet()) {
            List<PointGroup> list = groupRuns(entry.getValue());
            groupMap.put(entry.getKey(), list);
        }
        return groupMap;
    }

    /**
     * Returns null for a null bitmap; otherwise a map whose keys 1, 2 and 3 are always present,
     * even when their lists are empty.
     */
    public static Map<Integer, List<Point>> classifyPixels(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("CrossBitmapUtil", "getCoordinateData() called with: bitmap is null");
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d("CrossBitmapUtil", "getRegenBitmap after compress: width = " + width + ",height = " + height);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int length = pixels.length;

        Map<Integer, List<Point>> strategyMap = new HashMap<>();
        List<Point> keyBlackPoints = new ArrayList<>();
        List<Point> weakPoints = new ArrayList<>();
        List<Point> otherPoints = new ArrayList<>();
        //初始化策略
        strategyMap.put(1, keyBlackPoints);
        strategyMap.put(2, weakPoints);
        strategyMap.put(3, otherPoints);

        // 第1个key为箭头
        // 第2个key为空列表
        // 第3个key为白色和灰色的点
        for (int i = 0; i < length; i++) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            if (isArrowColor(r,g,b)) {
                pixels[i] = Color.YELLOW;
                Point point = new Point();
                // Index to coordinate example: width 128 and i = 300 give y = 2 and x = 44.
                point.y = i / width;
                point.x = i % width;
                keyBlackPoints.add(point);
            } else if (isWhiteColor(r,g,b)) {
                pixels[i] = Color.GRAY;
                Point point = new Point();
                point.y = i / width;
                point.x = i % width;
                otherPoints.add(point);
            } else if (isGrayColor(r,g,b)) {
                pixels[i] = Color.GRAY;
                Point point = new Point();
                point.y = i / width;
                point.x = i % width;
                otherPoints.add(point);
            } else if (isIndigoColor(r,g,b)) {
                pixels[i] = Color.BLACK;
            } else {
                pixels[i] = Color.BLACK;
            }
        }
        return strategyMap;
    }

    /**
     * Returns null for null input, or for a failed OpenCV write; otherwise the bitmap decoded back
     * from the JPEG at path.
     */
    public static Bitmap compressByOpenCv(Bitmap bitmap, int width, int height, int quality, String path) {
        HudLog.log("CrossBitmapUtil", "getCompressByOpenCv() called with: width = [" + width + "], height = [" + height + "], quality = [" + quality + "]");
        if (bitmap == null) {
            return null;
        }
        // Order is clip, then sharpen at full resolution, then resize to the requested width and
        // height.
        Bitmap compressBitmap = resizeBitmapRgb(width, height, sharpenImage(clipBitmap(bitmap)));
        // A JPEG is written first by ImageUtils; the next call overwrites the same path using
        // OpenCV at the requested quality.
        ImageUtils.save(compressBitmap, path, Bitmap.CompressFormat.JPEG);

        boolean isSaved = saveJpegArgb(path, compressBitmap, quality);
        if (!isSaved) {
            HudLog.log("CrossBitmapUtil", "getCompressByOpenCv: null 1" );
            return null;
        }

        File file = new File(path);
        // At most four extra passes, each decoding the current file and encoding it again at the
        // same quality, stopping early once it is at most 1470 bytes; the size after the fourth
        // pass is only logged, so the file can still be larger.
        for (int i = 0; i <= 3; i++) {
            if (file.length() <= 1470) {
                break;
            }
            Bitmap decodeBitmap = BitmapFactory.decodeFile(path);
            saveJpegArgb(path, decodeBitmap, quality);
            file = new File(path);
            HudLog.log("CrossBitmapUtil", "getCompressByOpenCv: file length = " + file.length());
        }

        HudLog.log("CrossBitmapUtil", "getCompressByOpenCv() length finally " + file.length());

        // Decoding the file means the returned pixels carry the JPEG losses; BitmapFactory returns
        // null if the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Like compressByOpenCv but with no clipping or sharpening, an ARGB_8888 resize, saveJpegRgb
     * and a 1000-byte target.
     */
    public static Bitmap compressImageByOpenCv(int width, int height, int quality, Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        
        Bitmap compressBitmap = resizeBitmapArgb(width, height, bitmap);
        ImageUtils.save(compressBitmap, path, Bitmap.CompressFormat.JPEG);
        // At quality 100 the in-memory resized bitmap is returned and the file keeps only the
        // ImageUtils output.
        if (100 == quality) {
            return compressBitmap;
        }
        boolean isSaved = saveJpegRgb(path, compressBitmap, quality);
        if (!isSaved) {
            HudLog.log("CrossBitmapUtil", "getCompressImageByOpenCVNew: null 1" );
            return null;
        }

        File file = new File(path);
        // Same bounded re-encode loop as in compressByOpenCv, with a 1000-byte threshold.
        for (int i = 0; i <= 3; i++) {
            if (file.length() <= 1000) {
                break;
            }
            Bitmap decodeBitmap = BitmapFactory.decodeFile(path);
            saveJpegRgb(path, decodeBitmap, quality);
            file = new File(path);
            HudLog.log("CrossBitmapUtil", "getCompressImageByOpenCVNew: file length = " + file.length());
        }

        HudLog.log("CrossBitmapUtil", "getCompressImageByOpenCVNew() length finally " + file.length());

        return BitmapFactory.decodeFile(path);
    }

    /**
     * The Mat is built as height rows by width columns, so the output bitmap is width pixels wide
     * and height pixels high, stored as RGB_565.
     */
    private static Bitmap resizeBitmapRgb(int width, int height, Bitmap compressBitmap) {
        HudLog.log("CrossBitmapUtil", "scaleImage: ");
        // 缩放
        Mat matSrc = new Mat();
        Utils.bitmapToMat(compressBitmap, matSrc);
        Mat matDst = new Mat(height, width, CvType.CV_8UC1);
        // Zero scale factors make OpenCV take the scale from the destination size; INTER_AREA
        // averages source pixels, which suits shrinking.
        Imgproc.resize(matSrc, matDst, matDst.size(), 0.0,0.0,Imgproc.INTER_AREA);
        Bitmap bitmap1 = Bitmap.createBitmap(matDst.cols(), matDst.rows(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(matDst, bitmap1);
        return bitmap1;
    }
    
    /**
     * Same resize as resizeBitmapRgb, but the output bitmap is ARGB_8888, so it keeps an alpha
     * channel.
     */
    private static Bitmap resizeBitmapArgb(int width, int height, Bitmap compressBitmap) {
        HudLog.log("CrossBitmapUtil", "scaleImage: ");
        // 缩放
        Mat matSrc = new Mat();
        Utils.bitmapToMat(compressBitmap, matSrc);
        Mat matDst = new Mat(height, width, CvType.CV_8UC1);
        Imgproc.resize(matSrc, matDst, matDst.size(), 0.0,0.0,Imgproc.INTER_AREA);
        Bitmap bitmap1 = Bitmap.createBitmap(matDst.cols(), matDst.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matDst, bitmap1);
        return bitmap1;
    }

    /**
     * bitmapToMat yields RGBA channel order; swapping red and blue gives the BGR-style order
     * imwrite expects. Returns imwrite's success flag, which callers treat as failure when false.
     */
    private static boolean saveJpegRgb(String path, Bitmap bitmap, int quality) {
        HudLog.log("CrossBitmapUtil", "saveJpeg: ");
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        Mat dst = new Mat();
        Imgproc.cvtColor(src, dst, Imgproc.COLOR_BGR2RGBA);
        return Imgcodecs.imwrite(path, dst, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, quality));
    }
    
    /**
     * Same as saveJpegRgb but the conversion produces three channels instead of adding an alpha
     * channel.
     */
    private static boolean saveJpegArgb(String path, Bitmap bitmap, int quality) {
        HudLog.log("CrossBitmapUtil", "saveJpeg: ");
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        Mat dst = new Mat();
        Imgproc.cvtColor(src, dst, Imgproc.COLOR_BGR2RGB);
        return Imgcodecs.imwrite(path, dst, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, quality));
    }

    /**
     * Applies a 3×3 sharpening kernel per colour channel and returns a new RGB_565 bitmap; the
     * input is not modified.
     */
    private static Bitmap sharpenImage(Bitmap bmp) {
        HudLog.log("CrossBitmapUtil", "sharpenImageAmeliorate: ");
        long startTime = System.currentTimeMillis();

        // 拉普拉斯矩阵
        int[] laplacian = new int[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 };

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        int pixR = 0;
        int pixG = 0;
        int pixB = 0;

        int pixColor = 0;

        int newR = 0;
        int newG = 0;
        int newB = 0;

        int idx = 0;
        // A factor of 1.0 leaves every kernel product unchanged.
        float alpha = 1.0F;
        int[] pixels = new int[width * height];
        int[] pixels2 = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // Loops skip the outermost rows and columns so the 3×3 window stays in bounds; those
        // pixels stay 0 in pixels2 and come out black, and an image narrower or shorter than 3
        // pixels comes out entirely black.
        for (int i = 1, length = height - 1; i < length; i++) {
            for (int k = 1, len = width - 1; k < len; k++) {
                idx = 0;
                // idx walks the kernel row by row, matching the m (row) and n (column) offsets.
                for (int m = -1; m <= 1; m++) {
                    for (int n = -1; n <= 1; n++) {
                        pixColor = pixels[(i + m) * width + k + n];
                        pixR = Color.red(pixColor);
                        pixG = Color.green(pixColor);
                        pixB = Color.blue(pixColor);

                        newR = newR + (int) (pixR * laplacian[idx] * alpha);
                        newG = newG + (int) (pixG * laplacian[idx] * alpha);
                        newB = newB + (int) (pixB * laplacian[idx] * alpha);
                        idx++;
                    }
                }

                // Clamping example: a pixel of 200 with four neighbours of 100 gives 1000 − 400 =
                // 600, stored as 255.
                newR = Math.min(255, Math.max(0, newR));
                newG = Math.min(255, Math.max(0, newG));
                newB = Math.min(255, Math.max(0, newB));

                pixels2[i * width + k] = Color.argb(255, newR, newG, newB);
                // The accumulators are reset here because they are declared outside the loops and
                // would otherwise carry over to the next pixel.
                newR = 0;
                newG = 0;
                newB = 0;
            }
        }

        bitmap.setPixels(pixels2, 0, width, 0, 0, width, height);
        long usedtTime = System.currentTimeMillis() - startTime;
        Log.d("may", "used time=" + usedtTime);
        return bitmap;
    }
    
    /**
     * True when each channel lies within ±40, inclusive, of any of the five reference colours.
     * Example: (250, 230, 20) fits the first, whose ranges are 215–295, 183–263 and −40–40. Which
     * reference matches only changes the log message, and the references are rebuilt on every
     * call, which happens once per pixel.
     */
    public static boolean isArrowColor(int r, int g, int b) {
        Rgb rgb1 = new Rgb(255, 223, 0);
        Rgb rgb2 = new Rgb(255, 255, 52);
        Rgb rgb3 = new Rgb(190, 190, 15);
        Rgb rgb4 = new Rgb(254, 208, 9);
        Rgb rgb5 = new Rgb(244, 203, 9);
        if (r >= (rgb1.getRed() - 40) && r <= (rgb1.getRed() + 40)
                && g >= (rgb1.getGreen() - 40) && g <= (rgb1.getGreen() + 40)
                && b >= (rgb1.getBlue() - 40) && b <= (rgb1.getBlue() + 40)) {
            Logger.log("CrossBitmapUtil", "arrowRgb1");
            return true;
        } else if (r >= (rgb2.getRed() - 40) && r <= (rgb2.getRed() + 40)
                && g >= (rgb2.getGreen() - 40) && g <= (rgb2.getGreen() + 40)
                && b >= (rgb2.getBlue() - 40) && b <= (rgb2.getBlue() + 40)) {
            Logger.log("CrossBitmapUtil", "arrowRgb2");
            return true;
        } else if (r >= (rgb3.getRed() - 40) && r <= (rgb3.getRed() + 40)
                && g >= (rgb3.getGreen() - 40) && g <= (rgb3.getGreen() + 40)
                && b >= (rgb3.getBlue() - 40) && b <= (rgb3.getBlue() + 40)) {
            Logger.log("CrossBitmapUtil", "arrowRgb3");
            return true;
        } else if (r >= (rgb4.getRed() - 40) && r <= (rgb4.getRed() + 40)
                && g >= (rgb4.getGreen() - 40) && g <= (rgb4.getGreen() + 40)
                && b >= (rgb4.getBlue() - 40) && b <= (rgb4.getBlue() + 40)) {
            Logger.log("CrossBitmapUtil", "arrowRgb4");
            return true;
        } else if (r >= (rgb5.getRed() - 40) && r <= (rgb5.getRed() + 40)
                && g >= (rgb5.getGreen() - 40) && g <= (rgb5.getGreen() + 40)
                && b >= (rgb5.getBlue() - 40) && b <= (rgb5.getBlue() + 40)) {
            Logger.log("CrossBitmapUtil", "arrowRgb5");
            return true;
        }

        return false;
    }
    
    /**
     * Accepts red and blue in 1–81 and green up to 76.
     */
    private static boolean isDarkColor(int r, int g, int b) {
        Rgb rgb1 = new Rgb(41, 36, 41);
        if (r >= (rgb1.getRed() - 40) && r <= (rgb1.getRed() + 40)
                && g >= (rgb1.getGreen() - 40) && g <= (rgb1.getGreen() + 40)
                && b >= (rgb1.getBlue() - 40) && b <= (rgb1.getBlue() + 40)) {
            return true;
        }
        
        return false;
    }
    
    // 靛蓝
    private static boolean isIndigoColor(int r, int g, int b) {
        Rgb rgb = new Rgb(10, 0, 50);
        if (Math.abs(r - rgb.getRed()) <= 10
                && Math.abs(g - rgb.getGreen()) <= 2
                && b>=50 && b<=255) {
            return true;
        }

        return false;
    }
    
    /**
     * The first test effectively means every channel is at least 220, since its upper bound
     * exceeds 255; the other two accept ±10 around (209, 222, 229) and ±5 around 205 on each
     * channel.
     */
    private static boolean isWhiteColor(int r, int g, int b) {
        Rgb rgb1 = new Rgb(255, 255, 255);
        Rgb rgb2 = new Rgb(209, 222, 229);
        Rgb rgb3 = new Rgb(205, 205, 205);
        if (r >= (rgb1.getRed() - 35) && r <= (rgb1.getRed() + 35)
                && g >= (rgb1.getGreen() - 35) && g <= (rgb1.getGreen() + 35)
                && b >= (rgb1.getBlue() - 35) && b <= (rgb1.getBlue() + 35)) {
            return true;
        } else if (r >= (rgb2.getRed() - 10) && r <= (rgb2.getRed() + 10)
                && g >= (rgb2.getGreen() - 10) && g <= (rgb2.getGreen() + 10)
                && b >= (rgb2.getBlue() - 10) && b <= (rgb2.getBlue() + 10)) {
            return true;
        } else if (r >= (rgb3.getRed() - 5) && r <= (rgb3.getRed() + 5)
                && g >= (rgb3.getGreen() - 5) && g <= (rgb3.getGreen() + 5)
                && b >= (rgb3.getBlue() - 5) && b <= (rgb3.getBlue() + 5)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * For the first three references, red and blue may differ by up to 35 and green by up to 20;
     * the last reference allows 15 on each channel.
     */
    private static boolean isGrayColor(int r, int g, int b) {
        Rgb rgb1 = new Rgb(165, 158, 165);
        Rgb rgb2 = new Rgb(184, 183, 191);
        Rgb rgb3 = new Rgb(207, 219, 253);
        Rgb rgb4 = new Rgb(203, 212, 217);
        Rgb rgb5 = new Rgb(127, 124, 129);
        if ((Math.abs(r - rgb1.getRed()) <= 35
                && Math.abs(g - rgb1.getGreen()) <= 20
                && Math.abs(b - rgb1.getBlue()) <= 35)
            || (Math.abs(r - rgb2.getRed()) <= 35
                && Math.abs(g - rgb2.getGreen()) <= 20
                && Math.abs(b - rgb2.getBlue()) <= 35)
            || (Math.abs(r - rgb3.getRed()) <= 35
                && Math.abs(g - rgb3.getGreen()) <= 20
                && Math.abs(b - rgb3.getBlue()) <= 35)
            || (Math.abs(r - rgb5.getRed()) <= 15
                && Math.abs(g - rgb5.getGreen()) <= 15
                && Math.abs(b - rgb5.getBlue()) <= 15)
            ) {
            return true;
        }

        return false;
    }

    /**
     * Recolours into a four-colour palette (yellow arrow, white, gray, black for everything else)
     * and returns a new RGB_565 bitmap; the input is left untouched. Arrow is tested first, so it
     * wins over overlapping ranges.
     */
    private static Bitmap createBlueBitmap(Bitmap orgBitmap) {
        Log.d("CrossBitmapUtil", "getBlueBitmap: ");
        if (orgBitmap == null) {
            return null;
        }
        int width = orgBitmap.getWidth();
        int height = orgBitmap.getHeight();
        int[] pixels = new int[width * height];
        orgBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int length = pixels.length;
        
        for (int i = 0; i < length; i++) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            if (isArrowColor(r,g,b)) {
                pixels[i] = Color.YELLOW;
            } else if (isWhiteColor(r,g,b)) {
                pixels[i] = Color.WHITE;
            } else if (isGrayColor(r,g,b)) {
                pixels[i] = Color.GRAY;
            } else if (isDarkColor(r,g,b)) {
                pixels[i] = Color.BLACK;
            } else {
                pixels[i] = Color.BLACK;
            }
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
    }

    /**
     * Immutable colour triple used as the centre of the tolerance checks; equals and hashCode
     * compare all three channels, so they stay consistent with each other.
     */
    public static class Rgb {

        private int red;
        private int green;
        private int blue;

        public Rgb(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public int getRed() {
            return red;
        }

        public int getGreen() {
            return green;
        }

        public int getBlue() {
            return blue;
        }

        @Override
        public String toString() {
            return "Rgb{"
                    + "red=" + red
                    + ", green=" + green
                    + ", blue=" + blue
                    + '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Rgb rgb = (Rgb) o;
            return this.red == rgb.red && this.green == rgb.green && this.blue == rgb.blue;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.red, this.green, this.blue);
        }
     }

    /**
     * A vertical run: start is its topmost point and length counts points including start, which
     * is why it begins at 1. The outer class reads and writes these private fields directly.
     */
    public static class PointRun {
        private int length = 1;
        private Point start;

        @Override
        public String toString() {
            return "{"
                + "len = " + length
                + ", start:" + start
                + '}';
        }
    }

    /**
     * All runs of one length: points holds their start points, in the stable-sorted order from
     * groupRuns, and length is that shared run length.
     */
    public static class PointGroup {
        private int length;
        private List<Point> points = new ArrayList<>(1);

        public int getLength() {
            return length;
        }

        public List<Point> getPoints() {
            return points;
        }

        @Override
        public String toString() {
            return "{"
                + "len = " + length
                + ", points:" + points
                + '}';
        }
    }
}
