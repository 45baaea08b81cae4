/*
 * Draws a row of lane icons: a blue filled rectangle behind the row, a divider bitmap between
 * neighbouring lanes, and for each lane a back icon picked by road type with an optional front
 * icon drawn over it. setDriveWayData decodes all bitmaps and derives laneCount, maxLaneWidth and
 * bgHeight; onMeasure and onDraw read only those fields, so size and drawing follow the last data
 * set. setDriveWayData calls neither requestLayout nor invalidate, so new data appears on the next
 * measure and draw pass.
 */
package com.dorbevan.ailbs.navi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevan.ailbs.navi.R;

public class DriveWayView extends View {

    /**
     * Decoded once at construction; its width is added for every lane after the first, and its
     * height is the floor for bgHeight.
     */
    private Bitmap laneLineBitmap;
  
	
	private Paint borderPaint;
    private Paint fillPaint;
	private Rect boundsRect;
	private Rect fillRect;
	
	private int laneLineWidth = 0;
	private int laneLineHeight = 0;
	private int maxLaneWidth = 0;
	private int bgHeight = 0;
	private int startOffset = 0;
	private int lineTopMargin = 2;
	private int laneCount = 0;
	/**
	 * Applied only in onDraw through canvas.scale about the top-left corner; measureWidth and
	 * measureHeight work in unscaled pixels.
	 */
	private float scale = 1f;
	private int spacing = 3;
	private int laneGap = 2;
	/**
	 * Serves both as the outer margin around the row and as the border paint's stroke width.
	 */
	private int padding = 2 ;

    /**
     * Indexed directly by roadType, so each type must lie in 0..23; repeated entries make some
     * types share one icon.
     */
    private int[] backResIds = {R.drawable.ic_nav_landback_0,R.drawable.ic_nav_landback_1,R.drawable.ic_nav_landback_2,R.drawable.ic_nav_landback_3,R.drawable.ic_nav_landback_4,R.drawable.ic_nav_landback_5,
            R.drawable.ic_nav_landback_6,R.drawable.ic_nav_landback_7,R.drawable.ic_nav_landback_8,R.drawable.ic_nav_landback_9,R.drawable.ic_nav_landback_a,R.drawable.ic_nav_landback_b,
            R.drawable.ic_nav_landback_c,R.drawable.ic_nav_landback_d,R.drawable.ic_nav_landback_e,R.drawable.ic_nav_landback_f,R.drawable.ic_nav_landback_g,R.drawable.ic_nav_landback_h,
            R.drawable.ic_nav_landback_i,R.drawable.ic_nav_landback_j,R.drawable.ic_nav_landback_j,R.drawable.ic_nav_landfront_kk,R.drawable.ic_nav_landback_l,R.drawable.ic_nav_landback_l};
	
	/**
	 * Indexed by roadState for lanes whose type is not a front-icon type, so such a state must lie
	 * in 0..23 unless it is 255, which skips the front icon.
	 */
	private int[] frontResIds = {R.drawable.ic_nav_landfront_0,R.drawable.ic_nav_landfront_1,R.drawable.ic_nav_landback_2,R.drawable.ic_nav_landfront_3,R.drawable.ic_nav_landback_4,R.drawable.ic_nav_landfront_5,
			R.drawable.ic_nav_landback_6,R.drawable.ic_nav_landback_7,R.drawable.ic_nav_landfront_8,R.drawable.ic_nav_landback_9,R.drawable.ic_nav_landback_a,R.drawable.ic_nav_landback_b,
			R.drawable.ic_nav_landback_c,R.drawable.ic_nav_landfront_d,R.drawable.ic_nav_landback_e,R.drawable.ic_nav_landback_f,R.drawable.ic_nav_landback_g,R.drawable.ic_nav_landback_h,
			R.drawable.ic_nav_landback_i,R.drawable.ic_nav_landback_j,R.drawable.ic_nav_landback_j,R.drawable.ic_nav_landfront_kk,R.drawable.ic_nav_landback_l,R.drawable.ic_nav_landback_l};
	
	private Bitmap[] frontBitmaps = null;
	private Bitmap[] backBitmaps = null;

    public DriveWayView(Context context) {
        super(context);
        initPaints();
    }

    public DriveWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DriveWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Shared by all constructors; decoding the divider here sets its size before any measure, so a
     * view with no lanes still measures to the divider height plus padding.
     */
    private void initPaints() {
		laneLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_lane_line);
        laneLineHeight = laneLineBitmap.getHeight();
        laneLineWidth = laneLineBitmap.getWidth();
        bgHeight = laneLineHeight;

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFFE5E5E5);
        borderPaint.setStrokeWidth(padding);
		borderPaint.setStyle(Paint.Style.STROKE);
		
		boundsRect = new Rect();
		fillRect = new Rect();
		
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(0xFF4185FC);
		fillPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
    	int w = measureWidth(widthMeasureSpec);
    	int h = measureHeight(heightMeasureSpec);
    	setMeasuredDimension(w, h);
	}
	
	/**
	 * EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED both return the content width, even
	 * when it exceeds an AT_MOST limit.
	 */
	private int measureWidth(int measureSpec) {
    	int result = 0;
    	
    	int mode = MeasureSpec.getMode(measureSpec);
    	int size = MeasureSpec.getSize(measureSpec);
    	if (mode == MeasureSpec.EXACTLY) {
    		result = size;
    	} else {
			result = getDrivewayWidth();
		}
    	
    	return result;
    }
    
    private int measureHeight(int measureSpec) {
    	int result = 0;
    	
    	int mode = MeasureSpec.getMode(measureSpec);
    	int size = MeasureSpec.getSize(measureSpec);
    	if (mode == MeasureSpec.EXACTLY) {
    		result = size;
    	} else {
    		result = getMinHeight();
    	}
    	
    	return result;
    }
	
	/**
	 * roadType and roadState must hold at least as many entries as are read. A roadType of 255
	 * ends the lane list early: laneCount 4 with roadType {1, 3, 255, 5} keeps 2 lanes.
	 */
	public void setDriveWayData(int laneCount, int[] roadType, int[] roadState, float scale) {
		this.scale = scale;
		this.laneCount = laneCount;
		// Reset so a previous wider or taller set of lanes does not inflate the new size; bgHeight
		// restarts at the divider height so it never drops below it.
		maxLaneWidth = 0;
		bgHeight = laneLineHeight;
		for (int i=0;i<laneCount;i++) {
			if (roadType[i] == 255) {
				this.laneCount = i;
				break;
			}
		}
		
		// With no lanes the old bitmap arrays stay, but onDraw's loop runs laneCount times and so
		// draws none of them.
		if (this.laneCount == 0) {
			return;
		}
		
		backBitmaps = new Bitmap[this.laneCount];
    	frontBitmaps = new Bitmap[this.laneCount];
    	
		for (int i=0;i<this.laneCount;i++) {
			backBitmaps[i] = BitmapFactory.decodeResource(getResources(), backResIds[roadType[i]]);
		    if (backBitmaps[i] != null) {		
		    	int laneWidth = backBitmaps[i].getWidth();
		    	int laneHeight = backBitmaps[i].getHeight();
		    	if (laneWidth > maxLaneWidth) {
		    		maxLaneWidth = laneWidth;
		    	}
		    	
		    	if (laneHeight > bgHeight) {
		    		bgHeight = laneHeight;
		    	}				    	
		    }
		    
		    // Front-icon types choose a drawable from type and state together; other types choose
		    // from frontResIds by state alone, and a state of 255 leaves the slot null so only the
		    // back icon shows.
		    if (isFrontIconType(roadType[i])) {
		    	frontBitmaps[i] = decodeFrontBitmap(roadType[i], roadState[i]);
		    } else {
				if (isValidIcon(roadType[i], roadState[i])) {
					frontBitmaps[i] = BitmapFactory.decodeResource(getResources(), frontResIds[roadState[i]]);
				}
			}
		}
	}
	
	private Bitmap decodeFrontBitmap(int roadType, int roadState) {
    	int resId = getFrontResId(roadType, roadState);
    	return BitmapFactory.decodeResource(getResources(), resId);
	}

	/**
	 * Any type/state pair not listed keeps -1 and falls back to the lane's back icon: type 10 with
	 * state 8 gives ic_nav_landfront_a8, but type 10 with state 3 gives backResIds[10]. Type 12,
	 * accepted by isFrontIconType, has no branch and so always gets its back icon.
	 */
	private int getFrontResId(int roadType, int roadState) {
    	int resId = -1;
		if (roadType == 10) {
			if (roadState == 0) {
				resId = R.drawable.ic_nav_landfront_a0;
			} else if (roadState == 8) {
				resId = R.drawable.ic_nav_landfront_a8;
			}		
		} else if (roadType == 9) {
			if (roadState == 0) {
				resId = R.drawable.ic_nav_landfront_90;
			} else if (roadState == 5) {
				resId = R.drawable.ic_nav_landfront_95;
			}	
		} else if (roadType == 2) {
			if (roadState == 0) {
				resId = R.drawable.ic_nav_landfront_20;
			} else if (roadState == 1) {
				resId = R.drawable.ic_nav_landfront_21;
			}		
		} else if (roadType == 4) {
			if (roadState == 0) {
				resId = R.drawable.ic_nav_landfront_40;
			} else if (roadState == 3) {
				resId = R.drawable.ic_nav_landfront_43;
			}	
		} else if (roadType == 6) {
			if (roadState == 1) {
				resId = R.drawable.ic_nav_landfront_61;
			} else if (roadState == 3) {
				resId = R.drawable.ic_nav_landfront_63;
			}	
		} else if (roadType == 7) {
			if (roadState == 0) {
				resId = R.drawable.ic_nav_landfront_70;
			} else if (roadState == 1) {
				resId = R.drawable.ic_nav_landfront_71;
			} else if (roadState == 3) {
				resId = R.drawable.ic_nav_landfront_73;
			}	
		} else if (roadType == 11) {
			if (roadState == 5) {
				resId = R.drawable.ic_nav_landfront_b5;
			} else if (roadState == 1) {
				resId = R.drawable.ic_nav_landfront_b1;
			}	
		} else if (roadType == 14 || roadType == 20) {
			if (roadState == 1) {
				resId = R.drawable.ic_nav_landfront_e1;
			} else if (roadState == 5) {
				resId = R.drawable.ic_nav_landfront_e5;
			}	
		} else if (roadType == 16) {
			if (roadState == 0) {
				resId = R.drawable.ic_nav_landfront_f0;
			} else if (roadState == 1) {
				resId = R.drawable.ic_nav_landfront_f1;
			} else if (roadState == 5) {
				resId = R.drawable.ic_nav_landfront_f5;
			}	
		} else if (roadType == 17) {
			if (roadState == 8) {
				resId = R.drawable.ic_nav_landfront_c8;
			} else if (roadState == 3) {
				resId = R.drawable.ic_nav_landfront_c3;
			}	
		} else if (roadType == 18) {
			if (roadState == 1) {
				resId = R.drawable.ic_nav_landfront_j1;
			} else if (roadState == 5) {
				resId = R.drawable.ic_nav_landfront_j8;
			}	
		} else if (roadType == 19) {
			if (roadState == 0) {
				resId = R.drawable.ic_nav_landfront_70;
			} else if (roadState == 3) {
				resId = R.drawable.ic_nav_landfront_73;
			} else if (roadState == 8) {
				resId = R.drawable.ic_nav_landfront_71;
			}	
		} else if (roadType == 21) {
			resId = R.drawable.ic_nav_landfront_kk;
		} else if (roadType == 22) {
			// falls back to the back icon
		} else if (roadType == 23) {
			resId = R.drawable.ic_nav_landfront_ll;
		}

		if (resId == -1) {
			resId = backResIds[roadType];
		}
    	return resId;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // save and restore keep the scale from carrying over to later drawing on the same canvas.
        canvas.save();
        canvas.scale(scale, scale);

        // Takes the taller of bgHeight and the divider; since bgHeight always starts at the
        // divider height, the centring shift below works out to zero.
        int bgHeight = this.bgHeight;

        if (laneLineHeight > this.bgHeight) {
            bgHeight = laneLineHeight;
        }

        int left = this.padding;
        int top = this.padding;

        if (laneCount > 0) {
            // Spans the same content width as getDrivewayWidth, starting at the padding offset.
            fillRect.set(left, top, left + (laneCount - 1) * laneLineWidth + startOffset + laneCount * maxLaneWidth +
                    laneCount * laneGap, top * 2 + bgHeight);
            canvas.drawRect(fillRect, fillPaint);
        }

        int stateTop = top + lineTopMargin;
        stateTop += (bgHeight - this.bgHeight)/2;
        int offset = 0;
        // Lane i's icons sit at padding + i*laneLineWidth + i*maxLaneWidth + (i+1)*laneGap, and
        // divider i sits one gap plus one divider width to their left; with padding 2, divider
        // width 2, max lane width 40 and gap 2, divider 1 lands at x=44 and lane 1's icons at
        // x=48. Narrower icons are left-aligned in their slot.
        for (int i = 0 ; i < laneCount ;i++) {
            if (i != 0 && laneLineBitmap != null) {
                canvas.drawBitmap(laneLineBitmap, left + offset + startOffset + maxLaneWidth * i + laneGap * i,
                        top + lineTopMargin, null);
                offset += laneLineWidth;
            }

            if (backBitmaps != null && backBitmaps[i] != null) {
                canvas.drawBitmap(backBitmaps[i], left + offset + startOffset + maxLaneWidth * i + laneGap + laneGap * i,
                        stateTop, null);
            }

            // Drawn after the back icon at the same point, so it overlays it.
            if (frontBitmaps != null && frontBitmaps[i] != null) {
                canvas.drawBitmap(frontBitmaps[i], left + offset + startOffset + maxLaneWidth * i + laneGap + laneGap * i,
                        stateTop, null);
            }

        }

        canvas.restore();
    }

    /**
     * The taller of bgHeight and the divider, plus padding above and below.
     */
    private int getMinHeight() {
    	int height = bgHeight;
    	
    	if (laneLineHeight > bgHeight) {
    		height = laneLineHeight;
    	}
    	
		return padding * 2 + height;
    }

	/**
	 * Example: 3 lanes, divider width 2, max lane width 40, gap 2 and padding 2 give 2*2 + 3*40 +
	 * 3*2 + 2*2 = 134.
	 */
	private int getDrivewayWidth() {
    	int width = 0;
    	if (laneCount > 0) {
    		width = (laneCount - 1) * laneLineWidth + startOffset + laneCount * maxLaneWidth + laneCount * laneGap;
    	}
		return padding * 2 + width;
    }
    
    public int getDriveWaySize() {
		return laneCount;
	}
	
	public int getDriveWayBgHeight() {
		return bgHeight;
	}
    
    /**
     * Only the state is checked; the road type plays no part.
     */
    private boolean isValidIcon(int roadType, int roadState) {
    	return (roadState != 255);
    }
    
    /**
     * Types 2, 4, 6, 7, 9, 10, 11, 12, 14, 16 and every type from 17 up get a type-specific front
     * icon.
     */
    private boolean isFrontIconType(int roadType) {
    	return (roadType == 14 || roadType == 2 
    			|| roadType == 4 || roadType == 9 
    			|| roadType == 10 || roadType == 11
    			|| roadType == 12 || roadType == 6
    			|| roadType == 7 || roadType == 16
    			|| roadType >= 17);
    }
}
