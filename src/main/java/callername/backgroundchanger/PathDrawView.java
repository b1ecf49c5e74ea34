/*
 * Lets the user trace a freehand outline over a bitmap drawn at its own size, keeping the points
 * in a static list that another screen reads once tracing is done. The constructor clears that
 * shared list, each down event clears it again, moves append to it and lifting the finger marks
 * the outline closed; onDraw rebuilds the path from the list every frame. Because the list is
 * static there is one outline for the whole process, and a newer view clears and takes over the
 * same points.
 */
package callername.backgroundchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo at its own size and the outline the finger traces on it. Its coordinates are
 * the photo's pixels, so the traced points can mask the photo directly.
 */
public class PathDrawView extends View {

    /**
     * The traced points of the current outline, read by FreeCropActivity.applyCropMask. Emptied
     * by each new view and by each new touch.
     */
    public static List<PointF> points = new ArrayList<>();

    private final Bitmap bitmap;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True once the finger has lifted: the outline is then drawn closed.
     */
    private boolean closed;

    public PathDrawView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Clears points left by an earlier view, since the list outlives any one view.
        points.clear();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4.0f);
        linePaint.setColor(Color.YELLOW);
    }

    /**
     * The outline is closed when the finger lifts and its inside is kept, so this is always true.
     */
    public static boolean isInvertMode() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is exactly the bitmap's size whatever the parent offers, so a touch at (x, y)
        // falls on bitmap pixel (x, y).
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        // A fresh path every frame keeps it in step with the list; a single point only gives a
        // moveTo and draws nothing.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        if (closed) {
            // close adds the segment from the last point back to the first.
            path.close();
        }
        canvas.drawPath(path, linePaint);
    }

    /**
     * A touch starts a new outline; each move adds a point, and lifting the finger closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                closed = false;
                // Only the down point and the move points are stored; the point where the finger
                // lifts is not added.
                points.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                closed = true;
                break;
            default:
                // Other actions, such as a second finger or a cancel, leave the outline as it is
                // and skip the redraw.
                return true;
        }
        invalidate();
        return true;
    }
}
