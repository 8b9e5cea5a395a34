// Stand-in for the AndroidX appcompat ActionMenuPresenter: no overflow menu is shown.
package androidx.appcompat.widget;

public class ActionMenuPresenter {

    /**
     * This stub always returns false; AndroidX opens the overflow popup when there is one to show.
     */
    public boolean showOverflowMenu() {
        return false;
    }
}
