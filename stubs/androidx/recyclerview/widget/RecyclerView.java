// Stand-in for the AndroidX RecyclerView: a ScrollView holding one vertical LinearLayout with a row per adapter item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every item gets its own row; nothing is recycled. Rows are first built at the first measure
 * after an adapter is set (so the adapter may still lack its data then), and at once on refresh().
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerView extends ScrollView {

    final LinearLayout rows;
    final List<ViewHolder> holders = new ArrayList<>();
    Adapter adapter;
    LinearLayoutManager layoutManager;
    boolean layoutFrozen;
    boolean pendingBuild;
    ItemTouchHelper touchHelper;
    // True while an event travels from this view down to the rows, so the rows' listener skips it.
    boolean routing;
    // True once the rows were sent a cancel for the current gesture.
    boolean rowsCancelled;
    // True when the current gesture was sent straight to a row rather than through this view.
    boolean rowGesture;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.changeNotifier.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.changeNotifier.views.add(this);
        }
        clearRows();
        pendingBuild = true;
        requestLayout();
    }

    /** Swaps the adapter; the two flags are ignored. */
    public void setAdapterInternal(Adapter adapter, boolean compatibleWithPrevious, boolean removeAndRecycleViews) {
        setAdapter(adapter);
    }

    public void setLayoutFrozen(boolean frozen) {
        layoutFrozen = frozen;
    }

    /** Binds every row again. */
    public void processDataSetCompletelyChanged(boolean ignored) {
        for (int i = 0; i < holders.size(); i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pendingBuild) {
            rebuild();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    void clearRows() {
        for (ViewHolder holder : holders) {
            holder.position = -1;
        }
        holders.clear();
        rows.removeAllViews();
    }

    void rebuild() {
        pendingBuild = false;
        clearRows();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = i;
            holders.add(holder);
            holder.itemView.setOnTouchListener(rowTouchListener);
            adapter.onBindViewHolder(holder, i);
            rows.addView(holder.itemView);
        }
        requestLayout();
    }

    void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    void itemMoved(int from, int to) {
        if (pendingBuild || from == to || from < 0 || to < 0 || from >= holders.size() || to >= holders.size()) {
            return;
        }
        ViewHolder holder = holders.remove(from);
        holders.add(to, holder);
        rows.removeViewAt(from);
        rows.addView(holder.itemView, to);
        renumber();
    }

    void itemsRemoved(int start, int count) {
        if (pendingBuild) {
            return;
        }
        int end = Math.min(start + count, holders.size());
        for (int i = end - 1; i >= Math.max(start, 0); i--) {
            holders.remove(i).position = -1;
            rows.removeViewAt(i);
        }
        renumber();
    }

    void itemsChanged(int start, int count) {
        if (pendingBuild) {
            return;
        }
        int end = Math.min(start + count, holders.size());
        for (int i = Math.max(start, 0); i < end; i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    // Row geometry for the touch helper, in the rows' own order. Heights come from the last layout.

    int rowCount() {
        return holders.size();
    }

    int rowHeight(int index) {
        return holders.get(index).itemView.getHeight();
    }

    int rowTop(int index) {
        int top = 0;
        for (int i = 0; i < index; i++) {
            top += rowHeight(i);
        }
        return top;
    }

    /** The holder whose row covers y (in the rows' coordinates), or null. */
    ViewHolder holderAtY(float y) {
        int top = 0;
        for (int i = 0; i < holders.size(); i++) {
            int bottom = top + rowHeight(i);
            if (y >= top && y < bottom) {
                return holders.get(i);
            }
            top = bottom;
        }
        return null;
    }

    ViewHolder holderOf(View itemView) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == itemView) {
                return holder;
            }
        }
        return null;
    }

    /** Events reaching this view go to the touch helper first; while it drags or swipes, rows get a cancel. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ItemTouchHelper helper = touchHelper;
        if (helper == null || layoutFrozen) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            rowsCancelled = false;
            rowGesture = false;
        }
        float y = ev.getY() + getScrollY() - rows.getTop();
        ViewHolder hit = ev.getActionMasked() == MotionEvent.ACTION_DOWN ? holderAtY(y) : null;
        if (helper.onTouch(hit, ev.getX(), y, ev)) {
            if (!rowsCancelled) {
                rowsCancelled = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                routing = true;
                try {
                    super.dispatchTouchEvent(cancel);
                } finally {
                    routing = false;
                    cancel.recycle();
                }
            }
            return true;
        }
        routing = true;
        try {
            return super.dispatchTouchEvent(ev);
        } finally {
            routing = false;
        }
    }

    /** Events sent straight to a row (not through this view) reach the touch helper here. */
    final View.OnTouchListener rowTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            ItemTouchHelper helper = touchHelper;
            if (routing || helper == null || layoutFrozen) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                rowsCancelled = false;
                rowGesture = true;
            } else if (!rowGesture) {
                return false;  // e.g. the cancel a row gets when it is moved during a drag
            }
            ViewHolder hit = ev.getActionMasked() == MotionEvent.ACTION_DOWN ? holderOf(view) : null;
            boolean used = helper.onTouch(hit, ev.getX(), ev.getY(), ev);
            if (used && !rowsCancelled) {
                rowsCancelled = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                view.onTouchEvent(cancel);
                cancel.recycle();
            }
            return used;
        }
    };

    public static abstract class ViewHolder {
        public final View itemView;
        int position = -1;
        // The elevation before a drag lifted the row; null when not lifted.
        Float restingElevation;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The adapter position, or -1 once the row is gone. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        public final ChangeNotifier changeNotifier = new ChangeNotifier();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** The whole data set changed: the rows are built again. */
        public final void refresh() {
            changeNotifier.notifyDataSetChanged();
        }

        /** The item at from moved to to. */
        public final void notifyItemMoved(int from, int to) {
            changeNotifier.notifyItemMoved(from, to);
        }
    }

    /** Passes an adapter's change notices to the RecyclerViews showing it. */
    public static final class ChangeNotifier {
        final List<RecyclerView> views = new ArrayList<>();

        public void notifyItemRangeRemoved(int start, int count) {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.itemsRemoved(start, count);
            }
        }

        public void notifyRangeChanged(int start, int count, Object payload) {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.itemsChanged(start, count);
            }
        }

        void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rebuild();
            }
        }

        void notifyItemMoved(int from, int to) {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.itemMoved(from, to);
            }
        }
    }
}
