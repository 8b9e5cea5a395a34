/*
 * Runs suggestion queries for a SuggestionsAdapter host as an android.widget.Filter:
 * performFiltering builds a cursor off the UI thread, and publishResults hands it to the adapter
 * on the UI thread. convertResultToString turns a chosen result into text through the same host.
 */
package androidx.cursoradapter.widget;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

import java.util.Objects;

public final class CursorFilter extends Filter {

  public CursorFilterClient host;

  public interface CursorFilterClient {
  }

  @Override
  public final Filter.FilterResults performFiltering(CharSequence charSequence) {
    // The host must be both a SuggestionsAdapter and a CursorAdapter, or the casts in this class throw
    // ClassCastException.
    SuggestionsAdapter adapter = (SuggestionsAdapter) host;
    Objects.requireNonNull(adapter);
    // A null query is searched as the empty string.
    String query = charSequence == null ? "" : charSequence.toString();
    Cursor cursor;
    // Query only while the view is visible and attached to a visible window
    if (adapter.mSearchView.getVisibility() == 0 && adapter.mSearchView.getWindowVisibility() == 0) {
      try {
        cursor = adapter.getSearchManagerSuggestions(adapter.mSearchable, query);
        if (cursor != null) {
          // getCount runs inside the try, so a failing query is logged below instead of escaping
          // the filter.
          cursor.getCount();
        } else {
          cursor = null;
        }
      } catch (RuntimeException e) {
        Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
        cursor = null;
      }
    } else {
      cursor = null;
    }
    Filter.FilterResults results = new Filter.FilterResults();
    // A null cursor, whether from a hidden view, a null query result or an exception, gives count
    // 0 and no values.
    if (cursor != null) {
      results.count = cursor.getCount();
      results.values = cursor;
    } else {
      results.count = 0;
      results.values = null;
    }
    return results;
  }

  @Override
  public final void publishResults(CharSequence charSequence,
    Filter.FilterResults filterResults) {
    CursorFilterClient current = host;
    // Read at publish time, so the comparison below uses the adapter's cursor as it is now.
    Cursor currentCursor = ((CursorAdapter) current).cursor;
    Object obj = filterResults.values;
    // A null result or the same cursor leaves the adapter untouched, so an empty or failed query
    // keeps the previous suggestions.
    if (obj != null && obj != currentCursor) {
      ((SuggestionsAdapter) current).changeCursor((Cursor) obj);
    }
  }

  @Override
  public final CharSequence convertResultToString(Object obj) {
    // obj must be a Cursor, or the cast throws ClassCastException.
    return ((SuggestionsAdapter) host).convertToString((Cursor) obj);
  }

  public CursorFilter(CursorFilterClient host) {
    this.host = host;
  }
}
