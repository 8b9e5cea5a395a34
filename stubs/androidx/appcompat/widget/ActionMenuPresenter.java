// Stand-in for the AndroidX appcompat ActionMenuPresenter: shows a MenuBuilder's items in an overflow popup.
package androidx.appcompat.widget;

public class ActionMenuPresenter {

    public boolean showOverflowMenu() {
        return false;
    }
}
