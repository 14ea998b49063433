package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding shared by several small layouts. For view_main_bottom_tab_item, MainBottomTabItemView
 * looks up the badge, the icon and the name itself and passes them to the constructor; the fields
 * are typed View because each layout has its own view classes.
 */
public final class ItemHomeworkPendingTodoBinding implements ViewBinding {
    public final View root;
    public final View badgeTextView;
    public final View imageIcon;
    public final View textName;

    public ItemHomeworkPendingTodoBinding(View root, View badgeTextView, View imageIcon, View textName) {
        this.root = root;
        this.badgeTextView = badgeTextView;
        this.imageIcon = imageIcon;
        this.textName = textName;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
