/*
 * Gathers every view of the homework answer screen into typed final fields so callers need no
 * findViewById. bind walks 33 ids in a fixed order, throws a NullPointerException naming the first
 * one it cannot find among rootView's children, and otherwise casts each found view by its array
 * position and hands all of them to the private constructor. The answer-button area is wrapped in
 * its own LayoutAnswerButtonsBinding, so that binding also runs and can fail on its two buttons.
 */
package com.synoza.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.synoza.databinding.LayoutAnswerButtonsBinding;
import com.synoza.fassaha.R;
import com.synoza.views.AudioView;
import com.synoza.views.GlideImageView;

/**
 * Binding of fragment_homework_edit: the question, the teacher's review, the text or audio answer, the photos, the code and the answer buttons.
 */
public final class FragmentHomeworkEditBinding implements ViewBinding {
    /**
     * Cast from rootView in bind; a root that is not a FrameLayout throws ClassCastException only
     * after all 33 lookups succeed.
     */
    public final FrameLayout root;
    public final ViewGroup layoutMain;
    /**
     * Fields typed as plain View, like this one, get no cast in bind, so the layout may change
     * their view type without breaking binding; only their presence is checked.
     */
    public final View deckProgressExerciseFragment;
    public final TextView textTitle;
    public final TextView textTeacherComment;
    public final WebView webView;
    public final View layoutEditMessage;
    public final EditText editMessage;
    public final View buttonEditMessage;
    public final EditText qrCodeInput;
    public final View qrCodeButtonImage;
    public final TextView textStatusDate;
    public final TextView textStatus;
    public final GlideImageView image;
    public final AudioView audioCommentView;
    public final AudioView audioView;
    public final View textTitlePhotos;
    public final View imageTakePhoto;
    public final View imageAddTakePhoto;
    public final View imageSelectPhoto;
    public final View imageAddSelectPhoto;
    /**
     * layoutPhotos and flowPhotos are cast to ConstraintLayout and its Flow helper, so both ids
     * must keep those exact types.
     */
    public final ConstraintLayout layoutPhotos;
    public final Flow flowPhotos;
    public final View layoutAudio;
    public final View buttonDelete;
    public final View buttonRecord;
    public final ImageView backgroundRecordButton;
    public final CircularProgressIndicator progressAudio;
    public final ImageView imageRecordButtonFirst;
    public final ImageView imageRecordButtonSecond;
    public final TextView textAudioTime;
    public final TextView textAudioTimeLimit;
    /**
     * Built by LayoutAnswerButtonsBinding.bind on views[31], so this field is a nested binding
     * rather than a view; the included layout is reached through its getRoot().
     */
    public final LayoutAnswerButtonsBinding layoutAnswerButtons;
    public final View viewExamInterceptor;

    /**
     * Only stores the references; all lookups, null checks and casts happen in bind before this
     * runs, so no argument here is null.
     */
    private FragmentHomeworkEditBinding(FrameLayout root, ViewGroup layoutMain, View deckProgressExerciseFragment, TextView textTitle, TextView textTeacherComment, WebView webView, View layoutEditMessage, EditText editMessage, View buttonEditMessage, EditText qrCodeInput, View qrCodeButtonImage, TextView textStatusDate, TextView textStatus, GlideImageView image, AudioView audioCommentView, AudioView audioView, View textTitlePhotos, View imageTakePhoto, View imageAddTakePhoto, View imageSelectPhoto, View imageAddSelectPhoto, ConstraintLayout layoutPhotos, Flow flowPhotos, View layoutAudio, View buttonDelete, View buttonRecord, ImageView backgroundRecordButton, CircularProgressIndicator progressAudio, ImageView imageRecordButtonFirst, ImageView imageRecordButtonSecond, TextView textAudioTime, TextView textAudioTimeLimit, LayoutAnswerButtonsBinding layoutAnswerButtons, View viewExamInterceptor) {
        this.root = root;
        this.layoutMain = layoutMain;
        this.deckProgressExerciseFragment = deckProgressExerciseFragment;
        this.textTitle = textTitle;
        this.textTeacherComment = textTeacherComment;
        this.webView = webView;
        this.layoutEditMessage = layoutEditMessage;
        this.editMessage = editMessage;
        this.buttonEditMessage = buttonEditMessage;
        this.qrCodeInput = qrCodeInput;
        this.qrCodeButtonImage = qrCodeButtonImage;
        this.textStatusDate = textStatusDate;
        this.textStatus = textStatus;
        this.image = image;
        this.audioCommentView = audioCommentView;
        this.audioView = audioView;
        this.textTitlePhotos = textTitlePhotos;
        this.imageTakePhoto = imageTakePhoto;
        this.imageAddTakePhoto = imageAddTakePhoto;
        this.imageSelectPhoto = imageSelectPhoto;
        this.imageAddSelectPhoto = imageAddSelectPhoto;
        this.layoutPhotos = layoutPhotos;
        this.flowPhotos = flowPhotos;
        this.layoutAudio = layoutAudio;
        this.buttonDelete = buttonDelete;
        this.buttonRecord = buttonRecord;
        this.backgroundRecordButton = backgroundRecordButton;
        this.progressAudio = progressAudio;
        this.imageRecordButtonFirst = imageRecordButtonFirst;
        this.imageRecordButtonSecond = imageRecordButtonSecond;
        this.textAudioTime = textAudioTime;
        this.textAudioTimeLimit = textAudioTimeLimit;
        this.layoutAnswerButtons = layoutAnswerButtons;
        this.viewExamInterceptor = viewExamInterceptor;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static FragmentHomeworkEditBinding bind(View rootView) {
        // Each position here must match the index used in the return statement: for example index
        // 12 is image, cast to GlideImageView, index 31 is layoutAnswerButtons and index 32 is
        // viewExamInterceptor. Inserting a new id shifts every later index, so the casts below
        // must shift with it.
        int[] ids = {R.id.layoutMain, R.id.deckProgressExerciseFragment, R.id.textTitle, R.id.textTeacherComment, R.id.webView, R.id.layoutEditMessage, R.id.editMessage, R.id.buttonEditMessage, R.id.qrCodeInput, R.id.qrCodeButtonImage, R.id.textStatusDate, R.id.textStatus, R.id.image, R.id.audioCommentView, R.id.audioView, R.id.textTitlePhotos, R.id.imageTakePhoto, R.id.imageAddTakePhoto, R.id.imageSelectPhoto, R.id.imageAddSelectPhoto, R.id.layoutPhotos, R.id.flowPhotos, R.id.layoutAudio, R.id.buttonDelete, R.id.buttonRecord, R.id.backgroundRecordButton, R.id.progressAudio, R.id.imageRecordButtonFirst, R.id.imageRecordButtonSecond, R.id.textAudioTime, R.id.textAudioTimeLimit, R.id.layoutAnswerButtons, R.id.viewExamInterceptor};
        View[] views = new View[ids.length];
        // Stops at the first missing id: a layout lacking textStatus (index 11) fails after the
        // first eleven lookups succeed, and later ids are never checked.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full resource name of the id, so the message shows a
                // readable name instead of the integer.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Casts run left to right after the loop, so a view of the wrong type throws
        // ClassCastException only here; views[31] is not cast but bound as a nested answer-button
        // binding.
        return new FragmentHomeworkEditBinding((FrameLayout) rootView, (ViewGroup) views[0], views[1], (TextView) views[2], (TextView) views[3], (WebView) views[4], views[5], (EditText) views[6], views[7], (EditText) views[8], views[9], (TextView) views[10], (TextView) views[11], (GlideImageView) views[12], (AudioView) views[13], (AudioView) views[14], views[15], views[16], views[17], views[18], views[19], (ConstraintLayout) views[20], (Flow) views[21], views[22], views[23], views[24], (ImageView) views[25], (CircularProgressIndicator) views[26], (ImageView) views[27], (ImageView) views[28], (TextView) views[29], (TextView) views[30], LayoutAnswerButtonsBinding.bind(views[31]), views[32]);
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
