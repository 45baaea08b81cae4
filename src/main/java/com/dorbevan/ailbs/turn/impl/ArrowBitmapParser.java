/*
 * Finds key points of a turn-arrow icon in a screenshot, with optional refinement by an
 * interval-road parser. analyze builds eight empty PixelPoint slots, and findArrowPoints fills
 * them from one ARGB pixel copy of the bitmap. It first finds the T point (tail) near the bottom,
 * then the join and head, and then left/top/right/bottom extremes in a full scan. The results go
 * into the FeatPoint. Unless the static skipRefine flag is set, the same FeatPoint and its arrow
 * points then go to a lazily created IntervalRoadPatternParser, which is configured before
 * applyResult is called.
 */
package com.dorbevan.ailbs.turn.impl;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.turn.TurnBitmapAnalyzer;
import com.dorbevan.ailbs.turn.bean.FeatPoint;
import com.dorbevan.ailbs.turn.bean.PixelPoint;

import java.util.ArrayList;
import java.util.List;

public class ArrowBitmapParser extends TurnBitmapAnalyzer {

    /**
     * Neither constant has an alpha byte, but every comparison goes through Color.red/green/blue,
     * so only RGB is matched. COLOR_LINE reaches findArrowPoints as LINE_COLOR, which it does not
     * read.
     */
    private static final int COLOR_LINE = 0x00FF00; // #00FF00
    private static final int COLOR_ARROW = 0xFFFFFF;

    /**
     * Slots 0 to 3 of the infos array hold the left, top, right and bottom extremes, and these
     * indexes name the remaining slots.
     */
    private static final int BOTTOM_INDEX = 5;      //T点索引
    private static final int RADIUS_LIMIT = 102;
    private static final int HEAD_INDEX = 6;        //头部索引
    private static final int JOIN_INDEX = 4;        //拐点的索引
    private static final int TAIL_LIMIT = 88;
    private static final int EDGE_LIMIT = 90;

    // 是否跳过区间路段解析，默认不跳过
    public static boolean skipRefine = false;
    public static boolean verboseLog = false;
    public static boolean debugEnabled = false;

    /**
     * Created on the first analyze call and reused by later calls on the same instance.
     */
    private IntervalRoadPatternParser intervalParser;

    @Override
    public FeatPoint analyze(Bitmap bitmap) {
        // The same three arrays are handed both to findArrowPoints as red/green/blue ranges and to
        // the interval parser's configure.
        int[] colors = {};
        int[] colors2 = {};
        int[] colors3 = {};

        FeatPoint feat = new FeatPoint();
        PixelPoint[] infos = new PixelPoint[8];
        infos[0] = new PixelPoint(); //left
        infos[1] = new PixelPoint(); //top
        infos[2] = new PixelPoint(); //right
        infos[3] = new PixelPoint(); //bottom
        infos[4] = new PixelPoint(); //join
        infos[5] = new PixelPoint(); // bottom
        infos[6] = new PixelPoint(); // head
        infos[7] = new PixelPoint();
        // isRecycle is false, so the caller's bitmap stays usable for applyResult below.
        Bitmap reverseBit = findArrowPoints(bitmap, colors, colors2, colors3, COLOR_LINE, COLOR_ARROW, infos, false, feat);

        // The returned bitmap is only a blank buffer of the same size, so it is freed at once.
        if (reverseBit != null && !reverseBit.isRecycled()) {
            reverseBit.recycle();
        }

        if (intervalParser == null) {
            intervalParser = new IntervalRoadPatternParser();
        }

        // skipRefine is static, so setting it affects every instance of the parser.
        if (!skipRefine) {
            intervalParser.configure(colors, colors2, colors3, COLOR_LINE, COLOR_ARROW, feat.arrowPoints, false);
            intervalParser.applyResult(bitmap, feat);

        }

        return feat;

    }

    /**
     * 在位图中寻找箭头图形的特征点
     *
     * @param snapshot        截图
     * @param color_line_arr  红色分量范围 [0]-->最小值，[1]-->最大值
     * @param color_road_arr  绿色分量范围 [0]-->最小值，[1]-->最大值
     * @param color_arrow_arr 蓝色分量范围 [0]-->最小值，[1]-->最大值
     * @param LINE_COLOR      线颜色值（未使用）
     * @param ARROW_COLOR     需要搜索的箭头颜色值
     * @param infos           转向图标中的像素点信息 包括头点、拐点、T点及四个边界点信息
     * @param isRecycle       是否需要回收位图
     * @param featPoint       解析结果
     * @return 与截图同尺寸的空白位图
     */
    private static Bitmap findArrowPoints(Bitmap snapshot, int[] color_line_arr, int[] color_road_arr,
                                          int[] color_arrow_arr, int LINE_COLOR, int ARROW_COLOR,
                                          PixelPoint[] infos, boolean isRecycle, FeatPoint featPoint) {
        int width = snapshot.getWidth();
        int height = snapshot.getHeight();
        // Returned without being drawn into, and the caller recycles it.
        Bitmap needParseBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        int[] pixels = new int[width * height];
        // Row-major ARGB copy, so pixel (x, y) is at width * y + x. The same array is later stored
        // in featPoint.pixels.
        snapshot.getPixels(pixels, 0, width, 0, 0, width, height);

        /**T点*/
        int startX = -1, endX;
        endX = -1;

        // 从位图底部向上逐行搜索T点，最多搜索12行；
        // 连续的箭头颜色像素数（跨行累计，遇到其他颜色清零）达到阈值时，即定为T点所在的位置
        int oneLineCount = 0;
        boolean needBreak = false;
        int lineY = height - 1;
        // Scans the bottom 12 rows, height-1 down to height-12. If no run reaches the threshold,
        // lineY ends at height-13, and that is where the column walk below starts.
        for (; lineY >= height - 12; lineY--) {
            for (int x = 0; x < width; x++) {
                int color = pixels[width * lineY + x];
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                // 判断当前像素是否为指定像素
                boolean isSameColor = r == Color.red(ARROW_COLOR)
                        && g == Color.green(ARROW_COLOR)
                        && b == Color.blue(ARROW_COLOR);
                if (isSameColor) {
                    //找到箭头颜色, 保存起始位置
                    oneLineCount++;
                    if (startX < 0) {
                        startX = x;
                    } else {
                        startX = Math.min(startX, x);
                    }
                    endX = Math.max(endX, x);
                    // Threshold is three quarters of getMaxSearchRange(), using integer division.
                    // For example, a range of 40 needs 30 consecutive arrow pixels, and the T
                    // point becomes startX + 20.
                    int MAX_CNT = getMaxSearchRange() * 3 / 4;
                    if (oneLineCount >= MAX_CNT) {
                        // 起点右移半个搜索范围作为T点
                        infos[BOTTOM_INDEX].x = startX + getMaxSearchRange() / 2;
                        infos[BOTTOM_INDEX].y = lineY;
                        Logger.d("ArrowParser", "arrow bottom, cnt = " + oneLineCount + ", startX = " + startX + ", endX = " + endX + ", bottomY = " + (height - lineY));
                        needBreak = true;
                        break;
                    }
                } else {
                    // Any non-arrow pixel restarts the run, so only an unbroken stretch can reach
                    // the threshold.
                    startX = -1;
                    oneLineCount = 0;
                }
            }

            if (needBreak) {
                break;
            }
        }

        Logger.d("ArrowParser", "arrow bottom end. bottom:" + infos[BOTTOM_INDEX]);

        // 沿T点的x坐标向上搜索，直到遇到非箭头颜色的像素
        int joinY = lineY;
        // Walks up the T point's column from the T row. joinY stops at the first non-arrow pixel,
        // or reaches -1 if the whole column is arrow colour.
        for (; joinY >= 0; joinY--) {
            int index = width * joinY + infos[BOTTOM_INDEX].x;
            if (index >= 0 && index <= pixels.length) {
                int color = pixels[index];
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                boolean isSameColor = r == Color.red(ARROW_COLOR)
                        && g == Color.green(ARROW_COLOR)
                        && b == Color.blue(ARROW_COLOR);

                if (!isSameColor) {
                    break;
                }
            }
        }
        if (joinY < 0) {
            joinY = -1;
        }
        Logger.d("ArrowParser", "arrow join end joinY = " + joinY);

        // 下边框同一行找起始点
        int lineBMaxStart = startX - getMaxSearchRange() / 2 < 0 ? 0 : startX - getMaxSearchRange() / 2;
        int lineBMaxStartX = -1;
        for (int x = lineBMaxStart; x >= 0; x--) {
            int index = infos[BOTTOM_INDEX].y * width + x;

            if (index >= 0 && index <= pixels.length) {
                int color = pixels[index];
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                boolean isSameColor = r == Color.red(ARROW_COLOR)
                        && g == Color.green(ARROW_COLOR)
                        && b == Color.blue(ARROW_COLOR);

                if (isSameColor) {
                    lineBMaxStartX = x;
                    break;
                }
            }
        }

        // If there is no arrow pixel on the left, the search tries the right, starting half a
        // range past endX and clamped to width.
        if (lineBMaxStartX == -1) {
            lineBMaxStart = endX + getMaxSearchRange() / 2 > width ? width : endX + getMaxSearchRange() / 2;
            for (int x = lineBMaxStart; x < width; x++) {
                int index = infos[BOTTOM_INDEX].y * width + x;
                if (index >= 0 && index <= pixels.length) {
                    int color = pixels[index];
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);

                    boolean isSameColor = r == Color.red(ARROW_COLOR)
                            && g == Color.green(ARROW_COLOR)
                            && b == Color.blue(ARROW_COLOR);

                    if (isSameColor) {
                        lineBMaxStartX = x;
                        break;
                    }
                }
            }
        }

        // A head found on the T row is marked valid here, and that stops the edge search in the
        // full scan below.
        if (lineBMaxStartX != -1) {
            infos[HEAD_INDEX].x = lineBMaxStartX;
            infos[HEAD_INDEX].y = infos[BOTTOM_INDEX].y;
        }

        Logger.d("ArrowParser", "arrow head end. head:" + infos[HEAD_INDEX]);

        double tDistance = 0;
        double headDistance = 0;
        int search_len = getSearchRadius();
        // Single pass over every pixel. Pixels inside the three colour ranges update the four
        // extremes and the join candidate. Independently, the head candidate is looked for among
        // exact arrow-colour pixels.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                //判断该点的颜色是否在给定的范围内
                int color = pixels[width * y + x];
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                if (r >= color_line_arr[0] && r <= color_line_arr[1]
                        && g >= color_road_arr[0] && g <= color_road_arr[1]
                        && b >= color_arrow_arr[0] && b <= color_arrow_arr[1]) {

                    // A point is replaced only by a strictly smaller or larger coordinate, so on
                    // ties the first pixel in scan order (top to bottom, left to right) is kept.
                    if (!infos[0].isValid() || x < infos[0].x) {
                        infos[0].x = x;
                        infos[0].y = y;
                    }
                    if (!infos[1].isValid() || y < infos[1].y) {
                        infos[1].x = x;
                        infos[1].y = y;
                    }
                    if (!infos[2].isValid() || x > infos[2].x) {
                        infos[2].x = x;
                        infos[2].y = y;
                    }
                    if (!infos[3].isValid() || y > infos[3].y) {
                        infos[3].x = x;
                        infos[3].y = y;
                    }

                    // 中心区域内距图片中心最近的点作为拐点
                    if (x >= 0.1f * width && x <= 0.9f * width && y >= 0.1f * height && y <= 0.9f * height) {
                        int mid_x = width / 2;
                        int mid_y = height / 2;
                        int t_len = (mid_x - x) * (mid_x - x) + (mid_y - y) * (mid_y - y);
                        double t_tdistance = Math.sqrt((double) t_len);
                        if (tDistance == 0 || t_tdistance < tDistance) {
                            infos[JOIN_INDEX].x = x;
                            infos[JOIN_INDEX].y = y;
                            tDistance = t_tdistance;
                        }
                    }
                }

                // 头点：仅在边缘区域内搜索距离最远的箭头颜色点
                if (!infos[HEAD_INDEX].isValid() && (x < 0.1f * width || x > 0.9f * width || y < 0.1f * height || y > 0.9f * height)) {
                    if (r == Color.red(ARROW_COLOR)
                            && g == Color.green(ARROW_COLOR)
                            && b == Color.blue(ARROW_COLOR)) {
                        int mid_x = width / 2;
                        int t_len = (mid_x - x) * (mid_x - x) + (lineY - y) * (lineY - y);
                        double t_tdistance = Math.sqrt((double) t_len);
                        if (headDistance == 0 || t_tdistance > headDistance) {
                            Logger.d("ArrowParser", "head --> " + x + ", " + y + ", tDistance = " + t_tdistance + ", headDistance = " + headDistance);
                            infos[HEAD_INDEX].x = x;
                            infos[HEAD_INDEX].y = y;
                            headDistance = t_tdistance;
                        }
                    }
                }
            }
        }

        // Safe to recycle at this point because all later reads use the pixels copy.
        if (isRecycle)
            snapshot.recycle();

        int half_search_len = search_len / 2;

        // if concat point was unvalid, use this way to search valid point
        if (!infos[JOIN_INDEX].isValid()) {
            int concatX = findColorInRow(height / 2, width, pixels, ARROW_COLOR);
            if (concatX != -1) {
                infos[JOIN_INDEX].x = concatX;
                infos[JOIN_INDEX].y = height / 2;
            }

            infos[JOIN_INDEX].isValid();
        }

        // When the column walk stopped above row 0 and the T point is valid, the join takes the T
        // point's x. If joinY is at least 20, the join y is moved down by the search radius; for
        // example, joinY 50 with radius 30 gives y 80. Otherwise the T point is placed under the
        // join, half a radius above the bottom; for example, height 200 with radius 30 gives y
        // 185.
        if (joinY > 0 && infos[BOTTOM_INDEX].isValid()) {
            infos[JOIN_INDEX].x = infos[BOTTOM_INDEX].x;
            int join_search_len = getSearchRadius();
            if (joinY >= 20) {
                infos[JOIN_INDEX].y = join_search_len + joinY;
            }
        } else {
            infos[BOTTOM_INDEX].x = infos[JOIN_INDEX].x;
            infos[BOTTOM_INDEX].y = height - half_search_len;
        }

        Logger.d("ArrowParser", "arrow join end, joinPt = " + infos[JOIN_INDEX]);

        // Compares each valid point among left, top, right, bottom and head with the later ones in
        // this list. When two lie within 1.5 times the search radius (30 px for radius 20), the
        // later point is stored at infos[i], the loop position rather than the slot index.
        int[] indexs = new int[]{0,1,2,3, 6};
        for (int i = 0, indexsLength = indexs.length; i < indexsLength; i++) {
            int index = indexs[i];
            PixelPoint a = infos[index];
            if (a.isValid()) {
                for (int j = i + 1; j < indexsLength; j ++) {
                    PixelPoint b = infos[indexs[j]];
                    double distance = distance(a, b);
                    if (distance <= search_len * 1.5) {
                        infos[i] = b;
                    }
                }
            }
        }

        featPoint.width = width;
        featPoint.height = height;
        featPoint.pixels = pixels;
        // Order is fixed as tail (T point), join, head. The interval parser receives this list
        // through configure.
        List<PixelPoint> arrowPoints = new ArrayList<>();
        arrowPoints.add(infos[BOTTOM_INDEX]);   // 尾部点
        arrowPoints.add(infos[JOIN_INDEX]);     // 箭头底部点
        arrowPoints.add(infos[HEAD_INDEX]);
        featPoint.arrowPoints = arrowPoints;
        List<PixelPoint> bottomPoints = new ArrayList<>();

        // Slots 0 to 3 as they stand after the merge loop above.
        for (int i = 0; i <= 3; i++) {
            bottomPoints.add(infos[i]);
        }
        featPoint.arrowBottomPoints = bottomPoints;
        Logger.d("ArrowParser", "arrow parser end");

        return needParseBit;
    }

    /**
     * 搜索某行中取到相应像素的点的索引
     *
     * @param midX   行号（y坐标）
     * @param width  宽度
     * @param pixels 像素集合
     * @param color  色度
     * @return 目标像素点的位置索引，无则返回-1
     */
    private static int findColorInRow(int midX, int width, int[] pixels, int color) {
        // Returns the first matching x from the left. The parameter named midX is the row index,
        // and the caller passes height / 2.
        for (int x = 0; x < width; x++) {
            int myColor = pixels[width * midX + x];
            int r = Color.red(myColor);
            int g = Color.green(myColor);
            int b = Color.blue(myColor);
            if (r == Color.red(color)
                    && g == Color.green(color)
                    && b == Color.blue(color)) {
                return x;
            }
        }
        return -1;
    }

}
