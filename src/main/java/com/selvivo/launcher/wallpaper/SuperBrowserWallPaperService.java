package com.selvivo.launcher.wallpaper;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Live wallpaper that paints one static diagonal gradient. The drawn flags belong to the service,
 * so all engines share them. Once any non-preview engine has drawn, later non-preview engines skip
 * drawing until a surface changes, and the same holds for previews.
 */
public class SuperBrowserWallPaperService extends WallpaperService {
	boolean              previewDrawn = false;
	boolean              drawn        = false;
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/* (non-Javadoc)
	 * @see android.service.wallpaper.WallpaperService#onCreateEngine()
	 */
	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final class WallpaperEngine extends android.service.wallpaper.WallpaperService.Engine {
		private int screenWidth;
		private int screenHeight;
		public WallpaperEngine() {
			super();
			// If the display metrics cannot be read, a 240x320 gradient area is used instead.
			try {
				screenWidth = getResources().getDisplayMetrics().widthPixels;
				screenHeight = getResources().getDisplayMetrics().heightPixels;
			} catch (Exception e) {
				screenWidth = 240;
				screenHeight = 320;
			}
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#dump(java.lang.String, java.io.FileDescriptor, java.io.PrintWriter, java.lang.String[])
		 */
		@Override
		protected void dump(String prefix, FileDescriptor fd, PrintWriter out,
				String[] args) {
			super.dump(prefix, fd, out, args);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#getDesiredMinimumHeight()
		 */
		@Override
		public int getDesiredMinimumHeight() {
			return super.getDesiredMinimumHeight();
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#getDesiredMinimumWidth()
		 */
		@Override
		public int getDesiredMinimumWidth() {
			return super.getDesiredMinimumWidth();
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#getSurfaceHolder()
		 */
		@Override
		public SurfaceHolder getSurfaceHolder() {
			return super.getSurfaceHolder();
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#isPreview()
		 */
		@Override
		public boolean isPreview() {
			return super.isPreview();
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#isVisible()
		 */
		@Override
		public boolean isVisible() {
			return super.isVisible();
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onCommand(java.lang.String, int, int, int, android.os.Bundle, boolean)
		 */
		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
				boolean resultRequested) {
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onCreate(android.view.SurfaceHolder)
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onDesiredSizeChanged(int, int)
		 */
		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
			super.onDesiredSizeChanged(desiredWidth, desiredHeight);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onDestroy()
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onOffsetsChanged(float, float, float, float, int, int)
		 */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			// Only the first draw per mode does anything, so offset changes after that leave the
			// picture unchanged.
			drawBackground();
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onSurfaceChanged(android.view.SurfaceHolder, int, int, int)
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			// The gradient uses the passed width and height, and each surface change is painted
			// again for this mode.
			screenWidth = width;
			screenHeight = height;
			if (isPreview()) {
				previewDrawn = false;
			} else {
				drawn = false;
			}
			drawBackground();
		}

		// draws the gradient once per surface change for the real wallpaper and for the preview
		private void drawBackground() {
			// The flag is set before drawing, so a draw that throws or gets no canvas is never
			// retried for that mode.
			if (!isPreview() && !drawn) {
				drawn = true;
			} else if (isPreview() && !previewDrawn) {
				previewDrawn = true;
			} else {
				return;
			}
			SurfaceHolder localSurfaceHolder = getSurfaceHolder();
			Canvas localCanvas = null;
			try {
				// Runs from the top-left to the bottom-right corner, and CLAMP holds the end
				// colors beyond that line.
				LinearGradient lg = new LinearGradient(0, 0, screenWidth,
						screenHeight, 0xFF1B5FC4,
						0xFF3BC8D5, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setShader(lg);

				// lockCanvas can return null when the surface is not ready; drawing is then
				// skipped.
				localCanvas = localSurfaceHolder.lockCanvas();
				if (localCanvas != null) {
					localCanvas.save();
					localCanvas.drawRect(0, 0, screenWidth, screenHeight, paint);
					localCanvas.restore();
				}

			} catch (Exception ex) {
			} finally {
				// Posts only a canvas that was actually locked, including when drawing threw after
				// the lock.
				if (localCanvas != null) {
					localSurfaceHolder.unlockCanvasAndPost(localCanvas);
				}
			}
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onSurfaceCreated(android.view.SurfaceHolder)
		 */
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onSurfaceDestroyed(android.view.SurfaceHolder)
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onSurfaceRedrawNeeded(android.view.SurfaceHolder)
		 */
		@Override
		public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
			super.onSurfaceRedrawNeeded(holder);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onTouchEvent(android.view.MotionEvent)
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onVisibilityChanged(boolean)
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#setOffsetNotificationsEnabled(boolean)
		 */
		@Override
		public void setOffsetNotificationsEnabled(boolean enabled) {
			super.setOffsetNotificationsEnabled(enabled);
		}

		/* (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#setTouchEventsEnabled(boolean)
		 */
		@Override
		public void setTouchEventsEnabled(boolean enabled) {
			super.setTouchEventsEnabled(enabled);
		}
	}
}
