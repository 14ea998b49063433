/*
 * Binds a homework list screen, which is a FrameLayout root holding a content layout, an
 * empty-state view and a recycler view. bind finds the children by ID under the root and builds
 * the binding, or throws an exception that names the first ID it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.views.NoContentView;

public final class HomeworkListBinding implements ViewBinding {
    public final NoContentView noContentView;
    public final RecyclerView recyclerView;
    public final FrameLayout root;

    public HomeworkListBinding(FrameLayout root, ConstraintLayout layoutContent, NoContentView noContentView, RecyclerView recyclerView) {
        this.root = root;
        this.noContentView = noContentView;
        this.recyclerView = recyclerView;
    }

    /**
     * Lookups run in the order layoutContent, noHomework, recyclerHomeworkList and stop at the
     * first null, leaving i on that ID; for example, if only the recycler is absent, the message
     * names recyclerHomeworkList. rootView must be a FrameLayout for the final cast to succeed.
     */
    public static HomeworkListBinding bind(View rootView) {
        int i = R.id.layoutContent;
        ConstraintLayout layoutContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
        if (layoutContent != null) {
            i = R.id.noHomework;
            NoContentView noHomework = (NoContentView) ViewBindings.findChildViewById(rootView, i);
            if (noHomework != null) {
                i = R.id.recyclerHomeworkList;
                RecyclerView recyclerHomeworkList = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                if (recyclerHomeworkList != null) {
                    return new HomeworkListBinding((FrameLayout) rootView, layoutContent, noHomework, recyclerHomeworkList);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

}
