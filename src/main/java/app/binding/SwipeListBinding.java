/*
 * Keeps a FrameLayout root, a swipe-to-refresh container and a recycler view as final fields so
 * callers reach them directly; getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

public final class SwipeListBinding implements ViewBinding {
    public final RecyclerView recyclerView;
    public final FrameLayout root;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The views arrive already inflated, and the constructor only stores them.
     */
    public SwipeListBinding(FrameLayout root, SwipeRefreshLayout swipeRefresh, RecyclerView recyclerView) {
        this.root = root;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }

}
