package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding shared by item_mission and item_mission_task. layoutType records which constructor built
 * it: the fields name the roles the two rows share (the icon, the extra view, the details text).
 */
public final class ItemBinding implements ViewBinding {
    public final FrameLayout root;
    // The mission's arrow or the task's badge
    public final ImageView imageIcon;
    // The mission's picture (an ImageView) or the task's underline
    public final View extraView;
    // The mission's description or the task's info
    public final TextView textDetails;
    public final TextView textLearned;
    public final TextView textName;
    public final int layoutType;

    /** item_mission. */
    public ItemBinding(FrameLayout root, ImageView imageArrow, ImageView imageMission, TextView textDescription,
                       TextView textLearned, TextView textName) {
        this.layoutType = 0;
        this.root = root;
        this.imageIcon = imageArrow;
        this.extraView = imageMission;
        this.textDetails = textDescription;
        this.textLearned = textLearned;
        this.textName = textName;
    }

    /** item_mission_task. */
    public ItemBinding(FrameLayout root, ImageView imageBadge, TextView textInfo, TextView textLearned,
                       TextView textName, View underline) {
        this.layoutType = 1;
        this.root = root;
        this.imageIcon = imageBadge;
        this.extraView = underline;
        this.textDetails = textInfo;
        this.textLearned = textLearned;
        this.textName = textName;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
