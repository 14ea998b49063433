/*
 * Gives typed access to the news popup: its close button, the news list, the empty text, the error
 * view and the page indicator. bind finds all five children in a fixed order, stops at the first
 * absent one, and passes the whole array to the private constructor. The constructor then picks
 * and casts each field by index, and getRoot returns the FrameLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.views.ExceptionLoadingView;

import me.relex.circleindicator.CircleIndicator2;

/**
 * Binding of popup_news: the pager of news, its page indicator, the empty text, the error view and
 * the close button.
 */
public final class PopupNewsBinding implements ViewBinding {
    public final FrameLayout root;
    public final View buttonClose;
    public final RecyclerView recyclerNews;
    public final View textNoNews;
    public final ExceptionLoadingView dataExceptionLoadingView;
    public final CircleIndicator2 newsIndicator;

    /**
     * Takes the whole lookup array. v must hold at least five views in the order of bind's ids,
     * v[0] buttonClose through v[4] newsIndicator; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private PopupNewsBinding(FrameLayout root, View[] v) {
        this.root = root;
        this.buttonClose = v[0];
        this.recyclerNews = (RecyclerView) v[1];
        this.textNoNews = v[2];
        this.dataExceptionLoadingView = (ExceptionLoadingView) v[3];
        this.newsIndicator = (CircleIndicator2) v[4];
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static PopupNewsBinding bind(View rootView) {
        // Changing this order changes which view each index in the constructor gets. Moving
        // textNoNews before recyclerNews, for example, would cast the empty text to RecyclerView.
        int[] ids = {R.id.buttonClose, R.id.recyclerNews, R.id.textNoNews, R.id.dataExceptionLoadingView,
                R.id.newsIndicator};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // views goes in unchanged; after the loop all five entries are non-null.
        return new PopupNewsBinding((FrameLayout) rootView, views);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
