// Stand-in for the WaveLoadingView library's me.itangqi.waveloadingview.WaveLoadingView (not available
// here): a circle filled to the progress value (0-100) with a moving sine wave, and the centre title.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {
    /**
     * This stub uses one fixed colour for both the wave and the border, while the library's view
     * lets setters and XML attributes set each of them.
     */
    private static final int WAVE_COLOR = 0xFF3F8FD2;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path circlePath = new Path();

    private int progress;
    private String centerTitle = "";
    private float amplitudeRatio = 0.05f;
    private long animDuration = 1000;
    private float phase;
    private ValueAnimator animator;

    /**
     * In this stub only the base View sees the XML attributes, while the library's view reads its
     * shape, colours, titles and progress from them.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(WAVE_COLOR);
        borderPaint.setColor(WAVE_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        titlePaint.setColor(0xFF212121);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title == null ? "" : title;
        invalidate();
    }

    /**
     * This stub ignores the colour, while the library's view strokes its top title with it.
     */
    public void setTopTitleStrokeColor(int color) {
        // The app shows no top title, so there is nothing to stroke.
    }

    /** The wave's height, in thousandths of the view's size. */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = ratio / 1000f;
        invalidate();
    }

    /** The time one wave takes to pass, in milliseconds. */
    public void setAnimDuration(long duration) {
        animDuration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        animator.setDuration(animDuration);
        animator.start();
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        float left = cx - radius;
        float bottom = cy + radius;
        if (progress > 0) {
            float level = bottom - size * progress / 100f;
            float amplitude = size * amplitudeRatio;
            wavePath.reset();
            wavePath.moveTo(left, bottom);
            for (float x = 0; x <= size; x += 2) {
                double angle = 2 * Math.PI * (x / size + phase);
                wavePath.lineTo(left + x, level + amplitude * (float) Math.sin(angle));
            }
            wavePath.lineTo(left + size, bottom);
            wavePath.close();
            circlePath.reset();
            circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circlePath);
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        titlePaint.setTextSize(size / 5f);
        canvas.drawText(centerTitle, cx, cy - (titlePaint.ascent() + titlePaint.descent()) / 2, titlePaint);
    }
}
