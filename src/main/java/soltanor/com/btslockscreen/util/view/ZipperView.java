/*
 * Draws a zipper the user drags down to unlock, with the lock background showing only below the
 * zipper's opening. Dragging moves yPendant, the pendant's distance from the top. On release a
 * background thread animates it back to 0, or, when let go past half the height, down past the
 * bottom, and then calls the OnUnlockListener. The four bitmaps are loaded through Glide on a
 * worker thread at the first layout, picked from SharedPref names with defaults. onDraw paints
 * plain white until all of them have arrived.
 */
package soltanor.com.btslockscreen.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

import soltanor.com.btslockscreen.R;
import soltanor.com.btslockscreen.util.GlideApp;
import soltanor.com.btslockscreen.util.SharedPref;

public class ZipperView extends View {
    /**
     * yPendant is the pendant's y in pixels, 0 when closed; ySpeed is the last drag step, used as
     * the minimum step of the downward animation.
     */
    private float yPendant = 0, ySpeed = 0;
    /**
     * Guards onLayout so loading and the touch listener are set up on the first layout only.
     */
    private boolean isBitmapLoading = false;
    /**
     * Set by the loader thread after all four bitmaps arrive; onDraw and the animation thread read
     * it.
     */
    private volatile boolean isBitmapLoaded = false;
    private Paint paintMask, paintBg;
    private OnUnlockListener unlockListener;
    private Bitmap bmpZipperMask, bmpBackground, bmpZipper, bmpPendant;
    private Thread threadYPendant;
    // Volatile: the animation thread reads these while the UI thread writes them.
    private volatile boolean threadIsRunning = true;
    private volatile boolean lockViewTouched = false;
    private volatile String smoothScrollDirection = "up";//down, up or empty when idle
    Rect rectSrcTopZipper,rectDstTopZipper,rectSrcBottomZipper,rectDstBottomZipper;

    public ZipperView(Context context) {
        super(context);
        init();
    }

    public ZipperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZipperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZipperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // paintMask fills opaque black; paintBg draws with SRC_IN, so the background keeps only
        // pixels where something is already drawn.
        paintMask = new Paint();
        paintMask.setColor(Color.BLACK);
        paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paintBg.setDither(true);

        rectSrcTopZipper = new Rect();
        rectDstTopZipper = new Rect();
        rectSrcBottomZipper = new Rect();
        rectDstBottomZipper = new Rect();

        // Starts at construction, before the view is attached, and runs until unlock or detach;
        // each pass while untouched sleeps 20 ms.
        threadYPendant = new Thread(new Runnable() {
            @Override
            public void run() {
                while (threadIsRunning) {
                    if (!lockViewTouched) {
                        if (smoothScrollDirection.equals("up")) {
                            if (yPendant > 0) {
                                // Upward easing: each step is a tenth of the distance with a 1 px
                                // minimum, e.g. 300 goes to 270, then 243, until it reaches 0 or
                                // below and the thread idles.
                                yPendant -= Math.max(1, yPendant / 10);
                                postInvalidate();
                            } else {
                                smoothScrollDirection = "";
                            }
                        } else if (smoothScrollDirection.equals("down") && isBitmapLoaded) {
                            // The "down" branch uses bmpZipperMask, so it waits until the bitmaps
                            // have loaded.
                            if (yPendant < getMeasuredHeight() + bmpZipperMask.getHeight()) {
                                // Each step is the larger of the last drag step and a tenth of the
                                // distance past the middle, so the motion speeds up: height 1000,
                                // yPendant 600 and ySpeed 5 give 610, then 621. It ends once the
                                // mask lies entirely below the bottom edge.
                                yPendant += Math.max(ySpeed, (yPendant - getMeasuredHeight() / 2) / 10);
                                postInvalidate();
                            } else { // Zipper unlocked
                                // The listener is called on this thread and must already be set.
                                // Interrupting itself makes the sleep below throw at once, so the
                                // loop exits without a last 20 ms wait.
                                unlockListener.onZipperUnlocked();
                                threadIsRunning = false;
                                threadYPendant.interrupt();
                                postInvalidate();
                            }
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        threadYPendant.start();
        // A hardware layer gives the CLEAR and SRC_IN drawing in onDraw an offscreen buffer, so
        // they affect this view's pixels only.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size
        int desiredWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int desiredHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        int measuredWidth = measureDimension(desiredWidth, widthMeasureSpec);
        int measuredHeight = measureDimension(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!isBitmapLoading) {
            isBitmapLoading = true;
            SharedPref sharedPref = new SharedPref(getContext());
            final String bgName, zipperName, pendantName;

            // Empty preferences fall back to the default asset names; stored zipper and pendant
            // names map to their full-size files by swapping thumb for v, e.g. zipper_thumb_2.png
            // becomes zipper_v_2.png.
            if (sharedPref.getBgSelected().equals("")) {
                bgName = "bg_zipper_0.jpg";
            } else {
                bgName = sharedPref.getBgSelected();
            }

            if (sharedPref.getZipperSelected().equals("")) {
                zipperName = "zipper_v_0.png";
            } else {
                zipperName = sharedPref.getZipperSelected().replace("thumb", "v");
            }

            if (sharedPref.getPendantSelected().equals("")) {
                pendantName = "pendant_v_0.png";
            } else {
                pendantName = sharedPref.getPendantSelected().replace("thumb", "v");
            }
            // Scales to the view's width, keeping the aspect ratio: a 720x1280 image in a
            // 1080-wide view gets scale 1.5 and becomes 1080x1920. Glide's disk cache key for it
            // is the fixed ID bytes.
            BitmapTransformation transformBgScale = new BitmapTransformation() {
                private final String ID = "com.bumptech.glide.load.resource.bitmap.BGScale";
                private final byte[] ID_BYTES = ID.getBytes(CHARSET);

                @Override
                protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                    float scale = (float) getMeasuredWidth() / toTransform.getWidth();
                    return Bitmap.createScaledBitmap(toTransform, (int) (toTransform.getWidth() * scale), (int) (toTransform.getHeight() * scale), true);
                }
                @Override
                public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                    messageDigest.update(ID_BYTES);
                }
            };
            // get() blocks until each load finishes, so loading runs off the UI thread. A failed
            // load stops the rest and leaves isBitmapLoaded false, so the view stays white and the
            // downward animation never begins.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        bmpBackground = GlideApp.with(getContext())
                                .asBitmap()
                                .load(Uri.parse("file:///android_asset/background/" + bgName))
                                .transform(transformBgScale)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .submit()
                                .get();

                        bmpZipper = GlideApp.with(getContext())
                                .asBitmap()
                                .load(Uri.parse("file:///android_asset/zipper/" + zipperName))
                                .transform(transformBgScale)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .submit()
                                .get();
                        bmpZipperMask = GlideApp.with(getContext())
                                .asBitmap()
                                .load(R.drawable.zipper_mask)
                                .transform(transformBgScale)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .submit()
                                .get();

                        // The pendant keeps its own size; only the other three bitmaps are scaled
                        // to the view width.
                        bmpPendant = GlideApp.with(getContext())
                                .asBitmap()
                                .load(Uri.parse("file:///android_asset/pendant/" + pendantName))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .submit()
                                .get();
                        isBitmapLoaded = true;
                        postInvalidate();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // ACTION_DOWN pauses the animation thread and records y; moves add their delta,
            // clamped at 0 so the pendant never goes above the top; release picks the direction by
            // half height, e.g. in a 1920 px view letting go at 1000 heads down.
            setOnTouchListener(new OnTouchListener() {
                float lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lockViewTouched = true;
                        lastY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        lockViewTouched = false;
                        if (yPendant > getMeasuredHeight() / 2) {
                            smoothScrollDirection = "down";
                        } else {
                            smoothScrollDirection = "up";
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE && lockViewTouched) {
                        ySpeed = event.getY() - lastY;
                        yPendant += ySpeed;
                        yPendant = Math.max(0, yPendant);
                        lastY = event.getY();
                        invalidate();
                    }
                    // Consuming every event keeps the move and up events of the gesture coming to
                    // this listener.
                    return true;
                }
            });
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is not attached again, so its animation thread ends here.
        threadIsRunning = false;
        // Glide owns these bitmaps and hands the same ones to the next lock view from its memory
        // cache, so they are let go, not recycled.
        bmpBackground = null;
        bmpPendant = null;
        bmpZipper = null;
        bmpZipperMask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isBitmapLoaded) {
            // Clears to transparent, then draws the mask shape ending at yPendant and a black
            // rectangle below it. SRC_IN then paints the background only over those, so the region
            // above the mask stays transparent and whatever lies behind the window shows through.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(bmpZipperMask, 0, yPendant - bmpZipperMask.getHeight(), null);
            canvas.drawRect(0, yPendant, getMeasuredWidth(), getMeasuredHeight(), paintMask);
            canvas.drawBitmap(bmpBackground, 0, 0, paintBg);

            // draw zipper top
            rectSrcTopZipper.set(0, 0, getMeasuredWidth(), bmpZipperMask.getHeight());
            // The top band of the zipper image, one mask height tall, is drawn just above the
            // pendant and moves down with it.
            rectDstTopZipper.set(0, (int) yPendant - bmpZipperMask.getHeight(), getMeasuredWidth(), (int) yPendant);
            canvas.drawBitmap(bmpZipper, rectSrcTopZipper, rectDstTopZipper, null);
            // draw zipper bottom
            rectSrcBottomZipper.set(0, bmpZipperMask.getHeight() + (int) yPendant, getMeasuredWidth(), bmpZipper.getHeight());
            // The bottom part starts maskHeight + yPendant rows into the image and is drawn from
            // yPendant down. While both spans have equal height, each screen row below the pendant
            // shows the same image row however far the pendant has moved, so the teeth stay in
            // place.
            rectDstBottomZipper.set(0, (int) yPendant, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawBitmap(bmpZipper, rectSrcBottomZipper, rectDstBottomZipper, null);
            canvas.drawBitmap(bmpPendant, getMeasuredWidth() / 2 - bmpPendant.getWidth() / 2, yPendant - 20, null);
        } else {
            canvas.drawColor(Color.WHITE);
        }
    }

    /**
     * EXACTLY takes the spec size, AT_MOST the smaller of desired and spec, UNSPECIFIED the
     * desired size; e.g. desired 40 with AT_MOST 30 gives 30 and logs a warning.
     */
    private int measureDimension(final int desiredSize, final int measureSpec) {
        int result;
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(desiredSize, size);
        } else {
            result = desiredSize;
        }

        if (result < desiredSize) {
            Log.e("ZipperView", "The view is too small, the content might get cut");
        }
        return result;
    }

    /**
     * Must be set before the zipper opens; the callback runs on the animation thread, not the UI
     * thread.
     */
    public void setOnUnlockListener(OnUnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }
}
