package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;

/**
 * Binding shared by two layouts: view_audio (bind: the play button, the seek bar, the progress and
 * the half-speed texts) and item_homework (the public constructor, which HomeworkListAdapter calls
 * with the views it looked up). The fields of the other layout are null.
 */
public final class AudioViewBinding implements ViewBinding {
    public final View root;
    public final ImageView buttonPlay;
    public final SeekBar seekBar;
    public final TextView textProgress;
    public final TextView textHalfSpeed;
    public final ImageView imageHomework;
    public final TextView textDate;
    public final TextView textNew;
    public final TextView textQuestion;
    public final TextView textStatus;
    public final View viewStatusColor;

    private AudioViewBinding(View root, ImageView buttonPlay, SeekBar seekBar, TextView textProgress,
                             TextView textHalfSpeed, ImageView imageHomework, TextView textDate, TextView textNew,
                             TextView textQuestion, TextView textStatus, View viewStatusColor) {
        this.root = root;
        this.buttonPlay = buttonPlay;
        this.seekBar = seekBar;
        this.textProgress = textProgress;
        this.textHalfSpeed = textHalfSpeed;
        this.imageHomework = imageHomework;
        this.textDate = textDate;
        this.textNew = textNew;
        this.textQuestion = textQuestion;
        this.textStatus = textStatus;
        this.viewStatusColor = viewStatusColor;
    }

    /** item_homework: a done homework row. */
    public AudioViewBinding(FrameLayout root, ImageView imageHomework, TextView textDate, TextView textNew,
                            TextView textQuestion, TextView textStatus, View viewStatusColor) {
        this(root, null, null, null, null, imageHomework, textDate, textNew, textQuestion, textStatus,
                viewStatusColor);
    }

    /**
     * Binds view_audio; the first missing view is named in the exception.
     */
    public static AudioViewBinding bind(View rootView) {
        int[] ids = {R.id.buttonPlay, R.id.seekBar, R.id.textProgress, R.id.textHalfSpeed};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new AudioViewBinding(rootView, (ImageView) views[0], (SeekBar) views[1], (TextView) views[2],
                (TextView) views[3], null, null, null, null, null, null);
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.root;
    }
}
