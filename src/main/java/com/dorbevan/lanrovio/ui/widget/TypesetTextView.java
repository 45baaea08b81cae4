/*
 * Draws its own text without calling the TextView's own drawing. On the first draw, and whenever
 * the text changes, it copies colour, size and typeface into the paint and takes the inner width
 * as the box. It then calls typeset, which hard-wraps each source line through the recursive
 * wrapLine by measuring substrings. Each draw sizes the view from the wrapped line count and the
 * font's line height, then draws the lines one baseline at a time. Long wrapped lines are
 * stretched to the box width by spreading the leftover width between characters; other lines are
 * drawn as they are.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

public class TypesetTextView extends AppCompatTextView {

    /**
     * Baseline of the line being drawn; it is reset at every draw and advanced once per non-empty
     * line.
     */
    private int baselineY;
    /**
     * Scratch value holding the split point of the current wrapLine step.
     */
    private int charsPerLine;
    private StringBuffer typesetText=null;
    /**
     * Text that was last typeset, compared with the current text to decide whether to typeset
     * again.
     */
    private StringBuffer sourceText;
    private int lineWidth;
    /**
     * Largest initial per-line estimate seen during wrapping; it sets the length threshold for
     * justification.
     */
    private int maxCharsPerLine;
    private Paint paint;

    public TypesetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int totalHeight=0;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        // Typesetting runs on the first draw and again whenever the text changes.
        if(sourceText==null || !sourceText.toString().equals(text)){
            sourceText= new StringBuffer(text);
            totalHeight=0;
            maxCharsPerLine=0;
            TextPaint paint = getPaint();
            paint.setColor(getCurrentTextColor());
            paint.setTextSize(getTextSize());
            paint.setTypeface(getTypeface());
            paint.drawableState = getDrawableState();
            // The measured width less horizontal padding becomes the wrap box, taken when the text
            // is typeset.
            lineWidth=getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
            this.paint =paint;
            typeset();
        }
        baselineY=getPaddingTop();
        baselineY = (int) (baselineY + getTextSize());
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // Line pitch is the rounded-up font height times the layout's spacing multiplier, plus its
        // spacing add.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float originFontHeight = (float) Math.ceil((double) (fontMetrics.descent - fontMetrics.ascent)) * layout.getSpacingMultiplier();
        int paragraphSpacing = (int) (originFontHeight + layout.getSpacingAdd());
        String[] textline=typesetText.toString().split("\n");
        if (!(textline == null || textline.length <= 0)) {
            // This height replaces the one set in typeset, which counted 40 px per line.
            setHeight((textline.length + 0) * paragraphSpacing);
        }
        for(int i=0;i<textline.length;i++){
            String text_for_layout_width = textline[i];
            float lineWidth = StaticLayout.getDesiredWidth(text_for_layout_width, 0,
                    text_for_layout_width.length(), getPaint());
            if (text_for_layout_width != null && !TextUtils.isEmpty(text_for_layout_width)) {
                // Two extra wide characters are added to the width measurement, so a line counts
                // as full when it leaves less than about two characters of room.
                int n = (int) paint.measureText(new StringBuilder(String.valueOf(text_for_layout_width)).append("好好").toString());
                // Justify only long lines that would overflow the box
                if (!(!endsWithoutNewline(text_for_layout_width) || text_for_layout_width.trim().length() <= this.maxCharsPerLine - 5 || this.lineWidth >= n)) {
                    drawJustifiedLine(canvas, getPaddingLeft(), textline[i], lineWidth,i);
                } else {
                    canvas.drawText(textline[i], (float) getPaddingLeft(), (float) this.baselineY, paint);
                }
                this.baselineY += paragraphSpacing;

            }

        }

    }

    /**
     * Wraps one source line into lines joined by "\n". The first estimate splits the line evenly
     * into (width / box + 1) parts; for example, 100 chars measuring 2500 px in a 1000 px box
     * gives 3 parts of 33 chars. The estimate is then grown or shrunk until it meets the box
     * width. Because the whole line is at least one box wide, growing always stops before the end
     * of the line. lineWidth must be above 0, or the integer division throws.
     */
    private String wrapLine(String originLine){
        int widthofLine=(int)paint.measureText(originLine);
        int widthofBox=lineWidth;
        int lineCount=originLine.length();
        int linesToCut=widthofLine/widthofBox;
        if(linesToCut==0){
            // A line that fits still adds a fixed 40 px to the height estimate, empty lines
            // included.
            totalHeight+=40;
            return originLine;
        }
        ++linesToCut;
        charsPerLine=lineCount/linesToCut ;
        if(maxCharsPerLine<charsPerLine){
            maxCharsPerLine=charsPerLine;
        }
        String ontLine=originLine.substring(0,charsPerLine);
        int ontLieLength=(int)paint.measureText(ontLine);
        if(ontLieLength <widthofBox){
            while(ontLieLength<widthofBox){
                charsPerLine++;
                ontLine=originLine.substring(0,charsPerLine);
                ontLieLength=(int)paint.measureText(ontLine);
            }
            // When growing, the count c that first reaches the box width keeps c - 2 chars, and
            // the remainder starts at c - 2. When shrinking, the first fitting count c keeps c - 1
            // chars, and the remainder starts at c - 1, so no characters are skipped or repeated.
            charsPerLine--;
            ontLine=ontLine.substring(0, ontLine.length()-2);
        }else{
            while(ontLieLength>widthofBox){
                charsPerLine--;
                ontLine=originLine.substring(0,charsPerLine);
                ontLieLength=(int)paint.measureText(ontLine);
            }
            ontLine=ontLine.substring(0, ontLine.length()-1);
        }
        totalHeight+=40;

        return ontLine+"\n"+wrapLine(originLine.substring(charsPerLine-1));


    }

    /**
     * Rebuilds typesetText from sourceText, one wrapped block per source line. Blank source lines
     * produce an empty string and are dropped from the output, though their 40 px is still
     * counted.
     */
    public void typeset(){
        this.typesetText=new StringBuffer();
        String[] textline=this.sourceText.toString().split("\n");
        for(String line:textline){
            String cl=wrapLine(line);
            if(!TextUtils.isEmpty(cl)){
                this.typesetText.append(cl);
                this.typesetText.append("\n");
            }

        }
        setHeight(totalHeight);
    }

    /**
     * lineWidth here is the natural width of the whole line, and layoutWidth is the box width. The
     * gap between them is split evenly over length - 1 character gaps; for example, a 1000 px box
     * and a 940 px line of 31 chars gives 2 px after each character. The count of gaps is taken
     * after any ASCII indent is removed, but it still includes the leading full-width spaces.
     */
    private void drawJustifiedLine(Canvas canvas, int boxleft, String text_for_draw, float lineWidth, int number) {
        float layoutWidth =(float) (this.lineWidth);
        float xCoord = (float) boxleft;
        float charSpacing;
        float len;
        Object s;
        float spaceCountForSpace;
        int spaceCount;
        // An indented line has its indent drawn at the box left, and its first two characters are
        // dropped from the text.
        if (hasIndent(boxleft, text_for_draw)){
            spaceCountForSpace = StaticLayout.getDesiredWidth("  ",getPaint());
            canvas.drawText("  ", xCoord, (float) this.baselineY, getPaint());
            xCoord += spaceCountForSpace;
            text_for_draw = text_for_draw.substring(2);
        }
        spaceCount = text_for_draw.length() - 1;
        int len2 = text_for_draw.length();
        int startIndex=0;
        // Leading full-width spaces are drawn as a block, without extra spacing
        if (len2 > 2 && text_for_draw.charAt(0) == 12288 && text_for_draw.charAt(1) == 12288) {
            startIndex=2;
            String startStr = text_for_draw.substring(0, 2);
            len = StaticLayout.getDesiredWidth(startStr, getPaint());
            canvas.drawText(startStr, xCoord, (float) this.baselineY, getPaint());
            xCoord += len;
        }
        charSpacing = (layoutWidth - lineWidth) / ((float) spaceCount);
        for (int i = startIndex; i < text_for_draw.length(); i++) {
            s = String.valueOf(text_for_draw.charAt(i));
            spaceCountForSpace = StaticLayout.getDesiredWidth((String) s, getPaint());
            canvas.drawText((String) s, xCoord, (float) this.baselineY, getPaint());
            xCoord += spaceCountForSpace + charSpacing;
        }
    }


    /**
     * True only for text longer than three characters that starts with two ASCII spaces; boxLeft
     * is not used.
     */
    private boolean hasIndent(int boxLeft, String text) {
        if (text.length() <= 3 || text.charAt(0) != ' ' || text.charAt(1) != ' ') {
            return false;
        }
        return true;
    }

    /**
     * False for null, empty, or text whose last character is '\n' (code 10).
     */
    private boolean endsWithoutNewline(String text) {
        return (text == null || text.length() == 0 || text.charAt(text.length() - 1) == 10) ? false : true;
    }

}
