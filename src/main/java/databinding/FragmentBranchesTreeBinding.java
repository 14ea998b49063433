/*
 * Holds typed references to the views of one inflated branches-tree layout. bind finds seven views
 * under the root by id, throws at the first one that is absent, and only then builds the object
 * through the private constructor, so each of the seven view fields is non-null; getRoot hands
 * back the root frame.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.synoza.fassaha.R;
import com.synoza.views.NoContentView;

/**
 * Binding of fragment_branches_tree: the collapsing bar with the level's title and the branch
 * carousel, and the decks of the selected branch below it.
 */
public final class FragmentBranchesTreeBinding implements ViewBinding {
    public final FrameLayout root;
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final View buttonBack;
    public final TextView textTitle;
    public final RecyclerView recyclerBranches;
    public final RecyclerView recyclerDecks;
    public final NoContentView layoutEmpty;

    /**
     * v must follow the order of the ids array in bind, from v[0] the app bar through v[6] the
     * empty view; a swap would cast the wrong view and fail with ClassCastException.
     */
    private FragmentBranchesTreeBinding(FrameLayout root, View[] v) {
        this.root = root;
        this.appBar = (AppBarLayout) v[0];
        this.collapsingToolbar = (CollapsingToolbarLayout) v[1];
        this.buttonBack = v[2];
        this.textTitle = (TextView) v[3];
        this.recyclerBranches = (RecyclerView) v[4];
        this.recyclerDecks = (RecyclerView) v[5];
        this.layoutEmpty = (NoContentView) v[6];
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentBranchesTreeBinding bind(View rootView) {
        // Each id's position is the index the constructor reads, so a new view goes at the same
        // place in both.
        int[] ids = {R.id.appBar, R.id.collapsingToolbar, R.id.buttonBack, R.id.textTitle, R.id.recyclerBranches,
                R.id.recyclerDecks, R.id.layoutEmpty};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast only after all seven views are found, so a missing view is reported
        // before a wrong root type.
        return new FragmentBranchesTreeBinding((FrameLayout) rootView, views);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
