/*
 * Mirrors part of the screen into a subclass-supplied ImageView by capturing the full screen on a
 * pausable loop, cropping it to the current capture rectangle and posting a 480x240 scaled copy to
 * the handler thread. The loop starts in onShow, stops in destroy, and runs or pauses according to
 * setCaptureRect.
 */
package com.dorbevan.mirror.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import com.lanrovio.common.BitmapUtils;
import com.lanrovio.common.PausableLoopTask;
import com.lanrovio.common.ScreenCapture;

public abstract class CaptureView extends BaseWidget {
	private CaptureTask captureTask = new CaptureTask(300);
	private volatile Rect captureRect;

	private final class CaptureTask extends PausableLoopTask {
		private Bitmap bitmap;

		CaptureTask(int loopStepInterval) {
			super(loopStepInterval);
		}

		public synchronized void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void runStep() {
			Bitmap bitmap = ScreenCapture.getInstance().captureScreen();
			// Read the volatile field once, so the crop uses a single rectangle even if
			// setCaptureRect swaps it mid-step.
			Rect rect = captureRect;
			if (rect != null) {
				setBitmap(BitmapUtils.cropBitmap(bitmap, rect.left, rect.top, rect.right - rect.left,
						rect.bottom - rect.top));
			}
			// Posted even when no rectangle is set, in which case the last cropped bitmap, if any,
			// is shown again.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					ImageView imageView = getImageView();
					if (imageView != null) {
						// Same monitor as setBitmap, so the loop thread cannot replace the bitmap
						// while it is being scaled.
						synchronized (CaptureTask.this) {
							if (CaptureTask.this.bitmap != null) {
								imageView.setImageBitmap(BitmapUtils.scaleBitmap(CaptureTask.this.bitmap, 480, 240));
							}
						}
					}
				}
			});
		}

	}

	public CaptureView(Context context) {
		super(context);
	}

	public abstract ImageView getImageView();

	@Override
	public void onShow() {
		captureTask.start();
	}

	@Override
	public void destroy() {
		super.destroy();
		captureTask.requestStop();
	}

	/**
	 * A null rectangle only pauses the loop and keeps the previous rectangle, so a later non-null
	 * call resumes with the new one.
	 */
	public void setCaptureRect(Rect rect) {
		if (rect != null) {
			captureRect = rect;
			captureTask.setPaused(false);
		} else {
			captureTask.setPaused(true);
		}
	}
}
