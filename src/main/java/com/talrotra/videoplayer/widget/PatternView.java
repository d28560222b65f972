/*
 * Draws a 3x3 grid of dots and turns a finger drag into an ordered list of cells. onTouchEvent
 * feeds each touch point to hitCell, including the historical points batched into a move. hitCell
 * adds at most one free cell per point, plus any free cell jumped over between the last cell and
 * the new one. The used array and the pattern list change together, through addCell and
 * resetCells. The listener hears about the first cell, the finished pattern on lift, a cancel,
 * and, in correct mode 1, a new drawing started over a wrong result. onDraw joins the cell centres
 * with a line, extends the line to the finger while drawing, and colours the line and the used
 * dots by the display mode.
 */
package com.talrotra.videoplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The user drags over the dots; the first dot hit starts the pattern, and the
 * dots hit, in order, are reported when the finger lifts. The pattern stays shown until it is
 * cleared or a new drawing starts.
 */
public class PatternView extends View {

    /**
     * A grid position, with row and column each from 0 to 2. Only code in this package can create
     * one.
     */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStarted(List<Cell> cells);

        void onPatternDetected(List<Cell> pattern);

        /** A new drawing starts over a pattern shown as wrong (correct mode 1). */
        void onPatternCorrect();

        void onPatternCancelled();
    }

    private static final int COLOR_DOT = 0xFF9E9E9E;
    private static final int COLOR_CORRECT = 0xFF29B6F6;
    private static final int COLOR_WRONG = 0xFFFF5252;

    /**
     * The cells in the order they were hit. used marks the same cells by row and column, so no
     * cell is added twice.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] used = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * 0 or 1; see setCorrectMode.
     */
    private int correctMode = 0;
    /**
     * True from ACTION_DOWN until lift or cancel. While it is true, moves are tracked and onDraw
     * extends the line to the last touch point.
     */
    private boolean drawing = false;
    /**
     * The point from the last handled event, used as the loose end of the line while drawing.
     */
    private float touchX;
    private float touchY;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * With 1, a drawing started over a wrong pattern is reported through onPatternCorrect and the
     * listener sets the display mode; with 0 the view goes back to Correct by itself.
     */
    public void setCorrectMode(int mode) {
        correctMode = mode;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        resetCells();
        drawing = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private void resetCells() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                used[r][c] = false;
            }
        }
    }

    /**
     * The side of one cell is a third of the smaller padded dimension, so the grid stays square.
     * For example, a 300x450 content area gives 100.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float size = cellSize();
        // Centres the square grid in the content area. With width 450, no padding and size 100,
        // left is (450 - 300) / 2 = 75, so column 1 is centred at 75 + 150 = 225.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2;
        return left + size * (column + 0.5f);
    }

    private float centerY(int row) {
        float size = cellSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2;
        return top + size * (row + 0.5f);
    }

    /** Adds the free cell under the point, and a free cell passed over on the way to it. */
    private void hitCell(float x, float y) {
        // A point counts only within 35% of a cell's size from a dot's centre. With size 100 the
        // radius is 35, so touches in the gaps between dots select nothing.
        float radius = cellSize() * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (!used[r][c] && Math.hypot(x - centerX(c), y - centerY(r)) < radius) {
                    if (!pattern.isEmpty()) {
                        Cell last = pattern.get(pattern.size() - 1);
                        int dr = r - last.row;
                        int dc = c - last.column;
                        // A step of two rows or two columns (or zero in one of them) passes over a
                        // middle cell. From (0,0) to (2,2) the middle is (1,1), and from (0,0) to
                        // (0,2) it is (0,1); a free middle is added before the target. An odd
                        // difference such as (0,0) to (2,1) adds nothing, and negative steps work
                        // because -2 % 2 is 0.
                        if (dr % 2 == 0 && dc % 2 == 0 && !used[last.row + dr / 2][last.column + dc / 2]) {
                            addCell(last.row + dr / 2, last.column + dc / 2);
                        }
                    }
                    addCell(r, c);
                    // Fires only when the very first cell is added; no middle cell is possible
                    // then because the pattern was empty. The list passed is a copy, so the
                    // listener cannot change the view's state through it.
                    if (pattern.size() == 1 && listener != null) {
                        listener.onPatternStarted(new ArrayList<Cell>(pattern));
                    }
                    // Stops at the first hit, so one point adds at most one target cell plus its
                    // skipped middle.
                    return;
                }
            }
        }
    }

    private void addCell(int row, int column) {
        used[row][column] = true;
        pattern.add(new Cell(row, column));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new drawing clears a wrong result. In correct mode 1 with a listener,
                // the listener sets the display mode; otherwise the view returns to Correct here.
                if (displayMode == DisplayMode.Wrong) {
                    if (correctMode == 1 && listener != null) {
                        listener.onPatternCorrect();
                    } else {
                        displayMode = DisplayMode.Correct;
                    }
                }
                // Any previous pattern is dropped as soon as a new touch starts, even when the
                // touch misses every dot.
                resetCells();
                drawing = true;
                hitCell(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves arriving after a lift or cancel, without a new DOWN, are consumed but
                // ignored.
                if (!drawing) {
                    return true;
                }
                // The historical points batched into one move are checked in order, so a fast
                // swipe does not skip dots between samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hitCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hitCell(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return true;
                }
                hitCell(x, y);
                drawing = false;
                // A touch that hit no dot reports nothing. A detected pattern stays shown until it
                // is cleared or the next touch starts.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the pattern without calling onPatternDetected.
                drawing = false;
                resetCells();
                if (listener != null) {
                    listener.onPatternCancelled();
                }
                break;
            default:
                // Other actions are not consumed and do not trigger a redraw.
                return false;
        }
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Before layout, or when padding leaves no room, the size is zero or less, so nothing is
        // drawn.
        if (size <= 0) {
            return;
        }
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        if (!pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(color);
            // The line width and the dot radius scale with the cell: with size 120 the line is 10
            // wide and each dot has radius 12.
            pathPaint.setStrokeWidth(size / 12);
            canvas.drawPath(path, pathPaint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Used dots take the line's colour; free dots stay grey.
                dotPaint.setColor(used[r][c] ? color : COLOR_DOT);
                canvas.drawCircle(centerX(c), centerY(r), size / 10, dotPaint);
            }
        }
    }
}
