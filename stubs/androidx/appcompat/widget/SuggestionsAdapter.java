// Stand-in for the AndroidX appcompat SuggestionsAdapter: search suggestions from a searchable's provider.
package androidx.appcompat.widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.CursorFilter;

public class SuggestionsAdapter extends CursorAdapter implements CursorFilter.CursorFilterClient {

    public Context mContext;
    /** The search view the suggestions belong to. */
    public SearchView mSearchView;
    /** Where the suggestions come from. */
    public SearchableInfo mSearchable;

    /**
     * Queries the searchable's suggestion provider, content://authority/[path/]search_suggest_query,
     * passing the query as a selection argument or as the last path segment. Null without a
     * searchable or an authority.
     */
    public Cursor getSearchManagerSuggestions(SearchableInfo searchable, String query) {
        if (searchable == null || searchable.getSuggestAuthority() == null) {
            return null;
        }
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(searchable.getSuggestAuthority())
                .query("")
                .fragment("");
        if (searchable.getSuggestPath() != null) {
            uriBuilder.appendEncodedPath(searchable.getSuggestPath());
        }
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] selectionArgs = null;
        if (selection != null) {
            selectionArgs = new String[] {query};
        } else {
            uriBuilder.appendPath(query);
        }
        // This stub passes no result limit; AndroidX takes a limit and adds it to the URI as a
        // limit query parameter.
        return mContext.getContentResolver().query(uriBuilder.build(), null, selection, selectionArgs, null);
    }

    /** Swaps in a new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        if (newCursor != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
        if (old != null) {
            old.close();
        }
    }

    /** The text a suggestion puts in the search box: its query column, else its first text line. */
    public CharSequence convertToString(Cursor row) {
        if (row == null) {
            return null;
        }
        String query = columnString(row, SearchManager.SUGGEST_COLUMN_QUERY);
        return query != null ? query : columnString(row, SearchManager.SUGGEST_COLUMN_TEXT_1);
    }

    public static String columnString(Cursor row, String column) {
        int index = row.getColumnIndex(column);
        return index < 0 || row.isNull(index) ? null : row.getString(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This stub always returns null and builds no row views; AndroidX inflates and binds one
        // view per suggestion row.
        return null;
    }
}
