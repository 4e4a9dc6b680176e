/*
 * Draws a vertical list of text items that the user can drag or fling. Touch moves totalScrollY in
 * whole pixels and holds it to the list ends unless cyclic. A release without a fling eases to the
 * nearest item boundary, and scroll tasks run on a daemon Timer that cancelScroll stops.
 * getCurrentItem reads the index back from initPosition and totalScrollY. Text size, height scale
 * and line spacing set itemHeight, which also sets the measured height.
 */
package com.alroza.lib.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A flat vertical wheel of text items. totalScrollY is the scroll in pixels from initPosition:
 * the centre item is initPosition + totalScrollY / itemHeight, so a positive scroll shows later
 * items. Fling and settle run as Timer tasks (FlingTask, ItemScrollTask) that post to handler.
 */
public class WheelView extends View {

    enum ActionType {
        FLING, DRAG
    }

    public enum DividerType {
        /** Divider lines across the whole width. */
        FILL,
        /** Divider lines as wide as the widest item. */
        WRAP
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;
    // Timer tasks tick every 10 ms, so a velocity/100 px step per tick moves velocity px per second.
    private static final long TICK_MS = 10L;

    final Handler handler;
    /**
     * Whole pixels; setCurrentItem moves the position into initPosition and resets this to 0.
     */
    int totalScrollY;
    boolean isLoop;
    /**
     * In pixels, from updateItemHeight: 16 sp at a scale of 2 is 32 px, times 1.6 is 51.2, plus
     * line spacing.
     */
    float itemHeight;
    int initPosition;
    OnItemSelectedListener onItemSelectedListener;

    private final GestureDetector gestureDetector;
    private final Paint textPaint;
    private final Paint dividerPaint;
    /**
     * startFling and smoothScroll call cancelScroll before schedule, so at most one scroll Timer
     * is alive.
     */
    private Timer timer;
    private List<String> items;
    private int textColorOut = 0xffa8a8a8;
    private int textColorCenter = 0xff2a2a2a;
    private DividerType dividerType = DividerType.FILL;
    private float itemHeightScale = 1.6F;
    private float lineSpacing;
    /**
     * Last touch y, keeping the fraction of a pixel not yet applied to the scroll.
     */
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint = new Paint();
        dividerPaint.setColor(0xffd5d5d5);
        setTextSize(16F);
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Always restarts at item 0; a caller wanting another index calls setCurrentItem
        // afterwards.
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        cancelScroll();
        // Stored as given, with no bounds check; getCurrentItem clamps or wraps it when read. The
        // listener is not told.
        initPosition = index;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Example: initPosition 4, itemHeight 50 and totalScrollY 130 give 4 + round(2.6) = 7,
        // which is then clamped to count - 1 unless cyclic.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            // Java's % keeps the sign, so this wraps negatives: index -2 with 5 items gives 3.
            return (index % count + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        updateItemHeight();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    /** Item height as a multiple of the text size. */
    public void setItemHeightScale(float scale) {
        itemHeightScale = scale;
        updateItemHeight();
    }

    /** Extra space per item in dp. */
    public void setLineSpacing(float spacing) {
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
                getResources().getDisplayMetrics());
        updateItemHeight();
    }

    private void updateItemHeight() {
        itemHeight = textPaint.getTextSize() * itemHeightScale + lineSpacing;
        // The measured height is five item heights, so layout must run again.
        requestLayout();
        invalidate();
    }

    void startFling(float velocityY) {
        cancelScroll();
        schedule(new FlingTask(this, velocityY));
    }

    /**
     * Eases to the nearest item. Fling and drag both end here; action says which one ended.
     */
    void smoothScroll(ActionType action) {
        cancelScroll();
        // position inside the current item, 0 <= offset < itemHeight
        float offset = (totalScrollY % itemHeight + itemHeight) % itemHeight;
        schedule(new ItemScrollTask(this, Math.round(offset > itemHeight / 2F ? itemHeight - offset : -offset)));
    }

    /**
     * Synchronized with cancelScroll so the timer field is not replaced during a cancel. The
     * daemon Timer runs the task at once, then about every TICK_MS.
     */
    private synchronized void schedule(TimerTask task) {
        timer = new Timer(true);
        timer.schedule(task, 0L, TICK_MS);
    }

    synchronized void cancelScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * View.post runs the runnable on the UI thread later; with no listener nothing is posted.
     */
    void notifyItemSelected() {
        if (onItemSelectedListener != null) {
            post(new SelectItemRunnable(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the height spec: five items of 51.2 px give 256 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running scroll task and drops every pending handler message,
                // so the wheel halts under the finger.
                cancelScroll();
                handler.removeCallbacksAndMessages(null);
                previousY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are taken, the rest stays in previousY.
                int dy = (int) (previousY - event.getY());
                previousY -= dy;
                totalScrollY += dy;
                if (!isLoop) {
                    // These limits put item 0 or the last item at the centre: initPosition 2, 5
                    // items and height 50 give -100 and 100.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    if (totalScrollY < top) {
                        totalScrollY = (int) top;
                    } else if (totalScrollY > bottom) {
                        totalScrollY = (int) bottom;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling has started its own task.
                if (!flung) {
                    smoothScroll(ActionType.DRAG);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        // floor, not truncation, so a negative scroll picks the row above: -30 with height 50
        // gives change -1 and offset 20.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2F;
        // half is 3, so seven rows are drawn: the five visible ones plus one past each edge for
        // rows sliding in.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = initPosition + change + k;
            if (isLoop) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * itemHeight - offset;
            // Only a row whose centre lies within half an item of the middle gets the centre
            // colour.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2F ? textColorCenter : textColorOut);
            canvas.drawText(items.get(index), centerX, y + baseline, textPaint);
        }
        float left = 0F;
        float right = getWidth();
        if (dividerType == DividerType.WRAP) {
            float width = 0F;
            for (String item : items) {
                width = Math.max(width, textPaint.measureText(item));
            }
            // WRAP measures every item on each draw and adds half the text size on each side.
            left = centerX - width / 2F - textPaint.getTextSize() / 2F;
            right = centerX + width / 2F + textPaint.getTextSize() / 2F;
        }
        // The two lines sit half an item above and below the centre, framing the selected row.
        canvas.drawLine(left, centerY - itemHeight / 2F, right, centerY - itemHeight / 2F, dividerPaint);
        canvas.drawLine(left, centerY + itemHeight / 2F, right, centerY + itemHeight / 2F, dividerPaint);
    }
}
