/*
 * Maps item_branch_home onto fields covering both forms of a home branch card, with the plain
 * views first and then the Var2 set. inflate creates the row, optionally adds it to the parent,
 * and calls bind. bind resolves seventeen ids into an array that the private constructor reads
 * back by index. Several fields are plain View, so any view type is accepted under those ids; only
 * images, texts and progress indicators are cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.synoza.fassaha.R;

/**
 * Binding of item_branch_home: a branch of the selected level on the home dashboard, in its plain
 * form (branchView) and its illustrated form (branchViewVar2).
 */
public final class ItemBranchHomeBinding implements ViewBinding {
    public final FrameLayout root;
    public final View branchView;
    public final ImageView backgroundImage;
    public final TextView textLevelName;
    public final View debugImageCheck;
    public final View imageLock;
    public final TextView textName;
    public final View layoutProgress;
    public final LinearProgressIndicator indicatorPercent;
    public final TextView textPercent;
    public final View branchViewVar2;
    public final ImageView backgroundImageVar2;
    public final TextView textNameVar2;
    public final View debugImageCheckVar2;
    public final View imageLockVar2;
    public final View layoutProgressVar2;
    public final LinearProgressIndicator indicatorPercentVar2;
    public final TextView textPercentVar2;

    /**
     * v follows the ids array in bind. v[0] to v[8] belong to branchView (textLevelName only
     * exists there), and v[9] to v[16] belong to branchViewVar2.
     */
    private ItemBranchHomeBinding(FrameLayout root, View[] v) {
        this.root = root;
        this.branchView = v[0];
        this.backgroundImage = (ImageView) v[1];
        this.textLevelName = (TextView) v[2];
        this.debugImageCheck = v[3];
        this.imageLock = v[4];
        this.textName = (TextView) v[5];
        this.layoutProgress = v[6];
        this.indicatorPercent = (LinearProgressIndicator) v[7];
        this.textPercent = (TextView) v[8];
        this.branchViewVar2 = v[9];
        this.backgroundImageVar2 = (ImageView) v[10];
        this.textNameVar2 = (TextView) v[11];
        this.debugImageCheckVar2 = v[12];
        this.imageLockVar2 = v[13];
        this.layoutProgressVar2 = v[14];
        this.indicatorPercentVar2 = (LinearProgressIndicator) v[15];
        this.textPercentVar2 = (TextView) v[16];
    }

    public static ItemBranchHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the parent build LayoutParams from the
        // root's layout_ attributes, which a null parent would drop.
        View root = inflater.inflate(R.layout.item_branch_home, parent, false);
        if (attachToParent) {
            // The row is added before bind runs, so a missing child throws only after the row is
            // already in the parent. attachToParent set to true also needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ItemBranchHomeBinding bind(View rootView) {
        // The order of this array must match the order of the v[...] reads in the constructor;
        // inserting an id shifts every later index.
        int[] ids = {R.id.branchView, R.id.backgroundImage, R.id.textLevelName, R.id.debugImageCheck, R.id.imageLock,
                R.id.textName, R.id.layoutProgress, R.id.indicatorPercent, R.id.textPercent, R.id.branchViewVar2,
                R.id.backgroundImageVar2, R.id.textNameVar2, R.id.debugImageCheckVar2, R.id.imageLockVar2,
                R.id.layoutProgressVar2, R.id.indicatorPercentVar2, R.id.textPercentVar2};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The lookup stops at the first missing view, so the exception names only that one.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root is cast only after every child was found.
        return new ItemBranchHomeBinding((FrameLayout) rootView, views);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
