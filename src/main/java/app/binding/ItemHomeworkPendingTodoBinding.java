package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding shared by several small layouts. For view_main_bottom_tab_item, MainBottomTabItemView
 * looks up the badge, the icon and the name itself and passes them to the constructor; the fields
 * are typed View because each layout has its own view classes. For
 * item_homework_pending_homework_todo, bind looks up the date and the question.
 */
public final class ItemHomeworkPendingTodoBinding implements ViewBinding {
    public final View root;
    public final View badgeTextView;
    public final View imageIcon;
    public final View textName;
    public final TextView textDate;
    public final TextView textQuestion;

    public ItemHomeworkPendingTodoBinding(View root, View badgeTextView, View imageIcon, View textName) {
        this.root = root;
        this.badgeTextView = badgeTextView;
        this.imageIcon = imageIcon;
        this.textName = textName;
        this.textDate = null;
        this.textQuestion = null;
    }

    private ItemHomeworkPendingTodoBinding(View root, TextView textDate, TextView textQuestion) {
        this.root = root;
        this.badgeTextView = null;
        this.imageIcon = null;
        this.textName = null;
        this.textDate = textDate;
        this.textQuestion = textQuestion;
    }

    /**
     * Binds item_homework_pending_homework_todo; the first missing view is named in the exception.
     */
    public static ItemHomeworkPendingTodoBinding bind(View rootView) {
        int[] ids = {R.id.textDate, R.id.textQuestion};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ItemHomeworkPendingTodoBinding(rootView, (TextView) views[0], (TextView) views[1]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
