// Stand-in for the BadgeView library's q.rorbin.badgeview.QBadgeView (not available here): a View that
// draws the number in a small red circle at the bound target's top-right; nothing is drawn at 0.
// bindTarget adds the badge inside the target when the target is a ViewGroup (as the bottom
// navigation's tab is), otherwise over it in the target's parent.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View target;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setFakeBoldText(true);
    }

    public QBadgeView bindTarget(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.target = target;
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, fill);
        } else if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).addView(this, fill);
        }
        invalidate();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number <= 0 || target == null) {
            return;
        }
        // The target's top-right corner, in this view's coordinates.
        boolean inside = target == getParent();
        float right = inside ? getWidth() : target.getRight() - getLeft();
        float top = inside ? 0 : target.getTop() - getTop();
        String text = number > 99 ? "99+" : String.valueOf(number);
        float radius = Math.max(9 * density, textPaint.measureText(text) / 2 + 4 * density);
        float cx = right - radius - 2 * density;
        float cy = top + radius + 2 * density;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
