// Stand-in for the AndroidX ActivityResultContract: builds the launch intent and parses the result.
package contract;

import android.content.Context;
import android.content.Intent;

public abstract class ResultContract<I, O> {

    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);
}
