/*
 * Keeps all placement in one Matrix from bitmap space to view space. place() sets it once both a
 * bitmap and a size exist, touches post-multiply moves, scales and rotations onto it, and both
 * drawing and hit-testing map the corners through it. A gesture is a mode picked on ACTION_DOWN
 * and held until ACTION_UP, with lastX and lastY carrying the previous point between events. The
 * listener is called unconditionally, so it must be set before the first touch that hits.
 */
package callername.backgroundchanger.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo. The view fills its parent and draws its picture through a matrix.
 * The picture starts centred, scaled down to fit if it is larger than the view. In edit a frame is
 * drawn round it with two handles: the top-left one removes the sticker, the bottom-right one
 * scales and rotates it round its centre while it is dragged. A drag inside the picture moves it.
 * A touch that lands neither on the picture nor on a handle in edit returns false, so the views
 * below get it.
 */
public class StickerView extends View {

    /**
     * What the sticker reports to the screen that holds it.
     */
    public interface OperationListener {

        /**
         * The remove handle was tapped.
         */
        void onRemove();

        /**
         * A sticker that is not in edit was touched.
         */
        void onSelect(StickerView stickerView);

        /**
         * The sticker was touched and has brought itself to the front of its parent.
         */
        void onBringToFront(StickerView stickerView);
    }

    /**
     * Gesture modes; REMOVE waits for ACTION_UP, so the sticker goes only when the finger lifts.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE_ROTATE = 2;
    private static final int REMOVE = 3;

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    /**
     * Whether the picture has been centred on the view yet; it is done once the view has a size.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float handleRadius;
    private int mode = NONE;
    /**
     * Previous touch point in view coordinates, so each move applies only the change since the
     * last event.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * A null bitmap leaves the sticker empty: it draws nothing and takes no touch.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes a new bitmap start centred again, dropping earlier moves; if the
        // view has no size yet, place() returns early and onSizeChanged does the placing later.
        placed = false;
        place();
        invalidate();
    }

    /**
     * Shows or hides the frame and handles; the handles only work while they show.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void place() {
        // A zero size would give a scale of 0, and a null bitmap has no dimensions to fit.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The fit scale is capped at 1, so pictures are only shrunk: a 1000x500 bitmap in a
        // 400x800 view gets min(1, 0.4, 1.6) = 0.4, becomes 400x200 and is offset by (0, 300).
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        place();
    }

    /**
     * The picture's corners on the view as x, y pairs: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private float[] corners() {
        // Corners are mapped in place through the matrix, so indices 0,1 always hold the remove
        // handle and 4,5 the scale-rotate handle, wherever rotation has carried them.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(),
                0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        // Joins each corner to the next, and % 8 wraps the last edge from bottom-left back to
        // top-left.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], linePaint);
        }
        // Remove: a red disc with a white cross. Scale and rotate: a blue disc with a white ring.
        float arm = handleRadius / 2;
        handlePaint.setColor(0xFFE53935);
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        canvas.drawLine(c[0] - arm, c[1] - arm, c[0] + arm, c[1] + arm, linePaint);
        canvas.drawLine(c[0] - arm, c[1] + arm, c[0] + arm, c[1] - arm, linePaint);
        handlePaint.setColor(0xFF1E88E5);
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        canvas.drawCircle(c[4], c[5], arm, linePaint);
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    private boolean onPicture(float x, float y) {
        // Mapping the touch back into bitmap space turns the test into a plain bounds check even
        // when the picture is rotated.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0
                && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the picture, so a touch on a corner picks the handle,
                // and remove wins over scale-rotate where the two overlap.
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    mode = REMOVE;
                } else if (inEdit && onHandle(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                } else if (onPicture(x, y)) {
                    mode = MOVE;
                } else {
                    // Returning false on DOWN keeps the rest of this gesture away from this view,
                    // so a sticker underneath can take it.
                    return false;
                }
                if (mode != REMOVE) {
                    if (!inEdit) {
                        operationListener.onSelect(this);
                    }
                    bringToFront();
                    operationListener.onBringToFront(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // The midpoint of the top-left to bottom-right diagonal is the picture's
                    // centre under any rotation or scale.
                    float centreX = (c[0] + c[4]) / 2;
                    float centreY = (c[1] + c[5]) / 2;
                    // The handle is kept off the centre, so the picture never shrinks to a point.
                    if (Math.hypot(x - centreX, y - centreY) < handleRadius) {
                        return true;
                    }
                    // Scale is the ratio of the finger's distances from the centre, so moving from
                    // 50 px to 75 px away gives 1.5; the rotation is the change in the finger's
                    // angle, so a quarter turn round the centre adds 90 degrees.
                    float scale = (float) (Math.hypot(x - centreX, y - centreY)
                            / Math.hypot(lastX - centreX, lastY - centreY));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX)
                            - Math.atan2(lastY - centreY, lastX - centreX));
                    // Both operations pivot on the centre, so the centre stays fixed on screen.
                    matrix.postScale(scale, scale, centreX, centreY);
                    matrix.postRotate(degrees, centreX, centreY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == REMOVE) {
                    operationListener.onRemove();
                }
                mode = NONE;
                break;
        }
        // Updated on DOWN too, so the first MOVE measures from the touch-down point; the early
        // return near the centre skips this, so the next move is measured from the last point
        // outside that zone.
        lastX = x;
        lastY = y;
        return true;
    }
}
