// Stand-in for the AndroidX cursoradapter CursorAdapter: a list adapter over the rows of a Cursor.
package androidx.cursoradapter.widget;

import android.database.Cursor;
import android.widget.BaseAdapter;

public abstract class CursorAdapter extends BaseAdapter {

    public Cursor cursor;

    @Override
    public int getCount() {
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    /** The cursor moved to the row, or null when there is no such row. */
    @Override
    public Object getItem(int position) {
        // AndroidX returns the cursor even when the move fails; this stub returns null in that
        // case.
        return cursor != null && !cursor.isClosed() && cursor.moveToPosition(position) ? cursor : null;
    }

    /** The row's _id column, or 0 when the row or the column is missing. */
    @Override
    public long getItemId(int position) {
        if (getItem(position) == null) {
            return 0;
        }
        int idColumn = cursor.getColumnIndex("_id");
        return idColumn >= 0 ? cursor.getLong(idColumn) : 0;
    }
}
