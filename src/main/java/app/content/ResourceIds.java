/*
 * Resolves a string resource id by name within the app package, returning 0 when absent.
 */
package app.content;

import android.content.Context;

public final class ResourceIds {

  public static int getStringResourceId(String name, Context context) {
    return context
        .getResources()
        .getIdentifier(
            name,
            "string",
            context.getPackageName());
  }
}
