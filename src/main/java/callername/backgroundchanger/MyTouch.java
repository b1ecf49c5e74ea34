/*
 * Provides an OnTouchListener that moves and scales whatever view it is attached to by changing
 * the view's translation and scale, so its layout position and size stay as they were. Each
 * listener carries one gesture's state between events: the screen position and translation at the
 * first touch, and the finger distance and scale when the second finger lands. A new down event
 * resets that state, so every gesture starts from where the view is at that moment.
 */
package callername.backgroundchanger;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling shared by the screens that let the user move a view about.
 */
public class MyTouch {

    /**
     * One finger drags the touched view; two fingers zoom it by the change in their distance.
     * Once a second finger has come down, the gesture only zooms until all fingers lift.
     */
    public static class TouchListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private float startTranslationX;
        private float startTranslationY;
        /**
         * Screen distance between the two fingers when the zoom began; it is the divisor of the
         * scale, and zooming is only set when it is above 0.
         */
        private float startDistance;
        private float startScale;
        private boolean zooming;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw (screen) coordinates, since the view moves under the finger.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslationX = view.getTranslationX();
                    startTranslationY = view.getTranslationY();
                    zooming = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the second finger starts a zoom; a third finger leaves the start
                    // distance as it was.
                    if (event.getPointerCount() == 2) {
                        startDistance = distance(view, event);
                        startScale = view.getScaleX();
                        // Two fingers on the same spot give a distance of 0, which leaves the
                        // gesture dragging instead of dividing by zero.
                        zooming = startDistance > 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!zooming) {
                        // Translation is worked out from the start values each time, so errors
                        // never build up: a finger 30 px right of where it came down puts the view
                        // 30 px right of where it began.
                        view.setTranslationX(startTranslationX + event.getRawX() - downX);
                        view.setTranslationY(startTranslationY + event.getRawY() - downY);
                    } else if (event.getPointerCount() >= 2) {
                        // Scale follows the distance ratio: fingers 200 px apart at scale 1 that
                        // move to 300 px give 1.5.
                        float scale = startScale * distance(view, event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    break;
                default:
                    break;
            }
            // Answering true for every event keeps the whole gesture coming and stops the view's
            // own click handling from running.
            return true;
        }

        /**
         * The distance between the first two fingers on screen: the event's coordinates are the
         * view's own, which shrink as the view is scaled up.
         */
        private static float distance(View view, MotionEvent event) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.hypot(dx, dy) * view.getScaleX();
        }
    }
}
