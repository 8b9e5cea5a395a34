// Stand-in for the AndroidX ItemTouchHelper: swipe a row sideways, or long-press and drag it up or down.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Every row may be swiped (either way) and dragged. A sideways move past the touch slop before the
 * long-press timeout is a swipe; released past half the row width it calls onSwiped(holder). A long press
 * (by the clock or by the events' times) starts a drag; each time the dragged row passes half of a
 * neighbour, onMove(dragged, neighbour) is called. Every swipe or drag ends with clearView(recyclerView, holder).
 * A vertical move before the long press is left to the list's scrolling.
 */
public class ItemTouchHelper {

    static final int IDLE = 0, PENDING = 1, SWIPE = 2, DRAG = 3, IGNORE = 4;

    final Callback callback;
    RecyclerView recyclerView;

    int state = IDLE;
    RecyclerView.ViewHolder active;
    float downX, downY;
    long downTime;
    // The dragged row's top (in the rows' coordinates) when the drag began.
    float dragStartTop;

    final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (state == PENDING) {
                startDrag();
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    /** Attaches to the list (null detaches). */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            end(false);
            this.recyclerView.touchHelper = null;
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.touchHelper = this;
        }
    }

    /**
     * Takes one event; x and y may be in any frame that stays the same for the whole gesture.
     * hit is the row under a down event. Returns true while a swipe or drag owns the gesture.
     */
    boolean onTouch(RecyclerView.ViewHolder hit, float x, float y, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                end(false);
                active = hit;
                downX = x;
                downY = y;
                downTime = ev.getEventTime();
                state = hit == null ? IGNORE : PENDING;
                if (state == PENDING) {
                    recyclerView.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (state == PENDING) {
                    float dx = x - downX;
                    float dy = y - downY;
                    int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                    if (ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                        startDrag();
                    } else if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                        state = SWIPE;
                        recyclerView.removeCallbacks(longPress);
                    } else if (Math.abs(dy) > slop) {
                        state = IGNORE;
                        recyclerView.removeCallbacks(longPress);
                    }
                }
                if (state == SWIPE) {
                    active.itemView.setTranslationX(x - downX);
                    return true;
                }
                if (state == DRAG) {
                    dragTo(dragStartTop + (y - downY));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (state == SWIPE) {
                    // In this stub only the release position decides the swipe: a slow release
                    // past half the width swipes, and a fast fling short of it does not; AndroidX
                    // also counts a fling above its escape velocity as a swipe.
                    float threshold = Math.max(active.itemView.getWidth() * 0.5f,
                            ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop());
                    return end(Math.abs(x - downX) >= threshold);
                }
                return end(false);
            case MotionEvent.ACTION_CANCEL:
                return end(false);
            default:
                return state == SWIPE || state == DRAG;
        }
    }

    void startDrag() {
        recyclerView.removeCallbacks(longPress);
        state = DRAG;
        View view = active.itemView;
        if (active.restingElevation == null) {
            active.restingElevation = view.getElevation();
        }
        // This stub lifts the row a fixed 8dp above its resting elevation; AndroidX raises it just
        // above the highest elevation among its sibling rows.
        view.setElevation(active.restingElevation + 8f * view.getResources().getDisplayMetrics().density);
        dragStartTop = recyclerView.rowTop(Math.max(active.getAdapterPosition(), 0));
        recyclerView.requestDisallowInterceptTouchEvent(true);
    }

    /** Moves the dragged row so its top is at top, calling g for every neighbour it passes half of. */
    void dragTo(float top) {
        RecyclerView rv = recyclerView;
        float height = active.itemView.getHeight();
        while (true) {
            int index = active.getAdapterPosition();
            if (index < 0) {
                return;  // the row was removed meanwhile
            }
            RecyclerView.ViewHolder target = null;
            if (index + 1 < rv.rowCount()
                    && top + height > rv.rowTop(index + 1) + rv.rowHeight(index + 1) / 2f) {
                target = rv.holders.get(index + 1);
            } else if (index > 0 && top < rv.rowTop(index - 1) + rv.rowHeight(index - 1) / 2f) {
                target = rv.holders.get(index - 1);
            }
            // Stop when no neighbour is passed, when the move is refused, or when it was not made.
            if (target == null || !callback.onMove(active, target) || active.getAdapterPosition() == index) {
                break;
            }
        }
        if (active.getAdapterPosition() >= 0) {
            active.itemView.setTranslationY(top - rv.rowTop(active.getAdapterPosition()));
        }
    }

    /** Ends a swipe or drag (calling h first when swiped, then a); returns whether one was going on. */
    boolean end(boolean swiped) {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(longPress);
        }
        RecyclerView.ViewHolder holder = active;
        boolean owned = state == SWIPE || state == DRAG;
        state = IDLE;
        active = null;
        if (owned) {
            if (swiped) {
                callback.onSwiped(holder);
            }
            // The row snaps straight back in this stub; AndroidX first animates it back into
            // place, or off screen when swiped, and only then calls onSwiped and clearView.
            callback.clearView(recyclerView, holder);
        }
        return owned;
    }

    /**
     * In this stub onMove and onSwiped take no list and no direction, and there is no
     * getMovementFlags; AndroidX's callback passes the RecyclerView to onMove and the direction to
     * onSwiped, and asks each row which moves it allows.
     */
    public static abstract class Callback {

        public Callback() {
        }

        /** The dragged row passed target; returns whether the item was moved there. */
        public abstract boolean onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        /** The row was swiped away. */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder);

        /** A swipe or drag ended: the row goes back to rest. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            View view = viewHolder.itemView;
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            if (viewHolder.restingElevation != null) {
                view.setElevation(viewHolder.restingElevation);
                viewHolder.restingElevation = null;
            }
        }
    }
}
