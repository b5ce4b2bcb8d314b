// A plain stand-in for the outside GIF view library (com.ant.liao.GifView): plays a GIF resource through android.graphics.Movie, or shows its first frame where Movie cannot decode.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {

	/** COVER: the first frame shows while the rest is decoded. */
	public enum GifImageType {
		COVER
	}

	private Movie movie;
	private Bitmap frame;
	private long start;
	private int showWidth = -1, showHeight = -1;
	private GifImageType type = GifImageType.COVER;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		try {
			InputStream in = getResources().openRawResource(resId);
			movie = Movie.decodeStream(in);
			in.close();
		} catch (Exception e) {
			movie = null;
		}
		frame = movie == null ? BitmapFactory.decodeResource(getResources(), resId) : null;
		start = 0;
		requestLayout();
		invalidate();
	}

	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
	}

	public void setGifImageType(GifImageType type) {
		this.type = type;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (showWidth > 0 && showHeight > 0) {
			setMeasuredDimension(showWidth, showHeight);
		} else if (movie != null) {
			setMeasuredDimension(movie.width(), movie.height());
		} else if (frame != null) {
			setMeasuredDimension(frame.getWidth(), frame.getHeight());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			if (frame != null) {
				canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (start == 0) {
			start = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
		canvas.save();
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			postInvalidateDelayed(100);
		}
	}
}
