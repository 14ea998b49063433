/*
 * Holds both variants of a branch card in one binding. Each role (lock, progress bar and its
 * layout, percent text, name, debug check) appears once for branchView and once with the Var2
 * suffix for branchViewVar2. Only the plain form has textLevelName, and only the illustrated form
 * has backgroundImageVar2. The class does no lookup of its own: its public constructor takes
 * seventeen ready views and stores them unchanged. Whoever builds it must pass non-null views in
 * the right order.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.synoza.views.AspectRatioFrameLayout;

/**
 * Binding of item_branch: a branch card of the branches tree, plain (branchView) or illustrated
 * (branchViewVar2). BranchesAdapter looks the views up and calls the constructor.
 */
public final class ItemBranchBinding implements ViewBinding {
    public final AspectRatioFrameLayout root;
    public final ImageView backgroundImageVar2;
    public final ConstraintLayout branchView;
    public final ConstraintLayout branchViewVar2;
    public final ImageView debugImageCheck;
    public final ImageView debugImageCheckVar2;
    public final ImageView imageLock;
    public final ImageView imageLockVar2;
    public final LinearProgressIndicator indicatorPercent;
    public final LinearProgressIndicator indicatorPercentVar2;
    public final LinearLayout layoutProgress;
    public final LinearLayout layoutProgressVar2;
    public final TextView textLevelName;
    public final TextView textName;
    public final TextView textNameVar2;
    public final TextView textPercent;
    public final TextView textPercentVar2;

    /**
     * Arguments are in alphabetical order of their names. Neighbours often share a type, such as
     * imageLock and imageLockVar2, both ImageView, so swapping two of them still compiles and only
     * shows up on screen.
     */
    public ItemBranchBinding(AspectRatioFrameLayout root, ImageView backgroundImageVar2, ConstraintLayout branchView,
                             ConstraintLayout branchViewVar2, ImageView debugImageCheck, ImageView debugImageCheckVar2,
                             ImageView imageLock, ImageView imageLockVar2, LinearProgressIndicator indicatorPercent,
                             LinearProgressIndicator indicatorPercentVar2, LinearLayout layoutProgress,
                             LinearLayout layoutProgressVar2, TextView textLevelName, TextView textName,
                             TextView textNameVar2, TextView textPercent, TextView textPercentVar2) {
        this.root = root;
        this.backgroundImageVar2 = backgroundImageVar2;
        this.branchView = branchView;
        this.branchViewVar2 = branchViewVar2;
        this.debugImageCheck = debugImageCheck;
        this.debugImageCheckVar2 = debugImageCheckVar2;
        this.imageLock = imageLock;
        this.imageLockVar2 = imageLockVar2;
        this.indicatorPercent = indicatorPercent;
        this.indicatorPercentVar2 = indicatorPercentVar2;
        this.layoutProgress = layoutProgress;
        this.layoutProgressVar2 = layoutProgressVar2;
        this.textLevelName = textLevelName;
        this.textName = textName;
        this.textNameVar2 = textNameVar2;
        this.textPercent = textPercent;
        this.textPercentVar2 = textPercentVar2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public AspectRatioFrameLayout getRoot() {
        return this.root;
    }
}
