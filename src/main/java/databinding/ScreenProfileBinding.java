/*
 * Holds typed references to the views of one inflated profile layout, thirty of them plus the root
 * frame. bind looks each id up under the root and throws a NullPointerException naming the first
 * one that is absent. Otherwise it casts each found view to its field's type while calling the
 * private constructor, so an instance only exists with every view field filled. The fields are
 * final and set once in the constructor; getRoot returns the root for the caller to attach or
 * show.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synoza.fassaha.R;
import com.synoza.ui.profile.views.ProfileCountView;
import com.synoza.views.GlideImageView;

/**
 * Binding of screen_profile: the user, the counters and the company card that expands.
 */
public final class ScreenProfileBinding implements ViewBinding {
    public final FrameLayout root;
    /**
     * Typed as plain View, so bind does no cast for it and any view type with this id is accepted.
     * The same holds for the buttons, layoutCompanyInfoExpanded, layoutEye, imageEye,
     * layoutStatistic and fabChat.
     */
    public final View layoutContent;
    public final View buttonBack;
    public final View buttonRank;
    public final View buttonSettings;
    public final View buttonUserEdit;
    public final ConstraintLayout layoutCompanyCard;
    public final GlideImageView imageCompanyLogo;
    public final TextView textCompanyName;
    public final TextView textShowInfo;
    public final View layoutCompanyInfoExpanded;
    public final TextView textCompanyDescription;
    public final LinearLayout layoutCompanyPhones;
    public final TextView textWebsite;
    public final TextView textEmail;
    public final TextView textRank;
    public final TextView textName;
    public final TextView textUserEmail;
    public final TextView textUserPhone;
    public final View layoutEye;
    public final View imageEye;
    public final View layoutStatistic;
    public final TextView textSubject;
    public final View buttonChangeSubject;
    /**
     * The six counters, at indices 23 to 28 of the ids list, must be ProfileCountView instances,
     * or bind fails with ClassCastException.
     */
    public final ProfileCountView countPoints;
    public final ProfileCountView countMissions;
    public final ProfileCountView countSpendTime;
    public final ProfileCountView countTheses;
    public final ProfileCountView countPhrases;
    public final ProfileCountView countWords;
    public final View fabChat;

    /**
     * Takes the views in the same order as the ids in bind. Only bind calls it, so the fields are
     * set once and the thirty view fields are never null.
     */
    private ScreenProfileBinding(FrameLayout root, View layoutContent, View buttonBack, View buttonRank,
                                 View buttonSettings, View buttonUserEdit,
                                 ConstraintLayout layoutCompanyCard, GlideImageView imageCompanyLogo,
                                 TextView textCompanyName, TextView textShowInfo,
                                 View layoutCompanyInfoExpanded, TextView textCompanyDescription,
                                 LinearLayout layoutCompanyPhones, TextView textWebsite, TextView textEmail,
                                 TextView textRank, TextView textName, TextView textUserEmail,
                                 TextView textUserPhone, View layoutEye, View imageEye, View layoutStatistic,
                                 TextView textSubject, View buttonChangeSubject,
                                 ProfileCountView countPoints, ProfileCountView countMissions,
                                 ProfileCountView countSpendTime, ProfileCountView countTheses,
                                 ProfileCountView countPhrases, ProfileCountView countWords, View fabChat) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.buttonBack = buttonBack;
        this.buttonRank = buttonRank;
        this.buttonSettings = buttonSettings;
        this.buttonUserEdit = buttonUserEdit;
        this.layoutCompanyCard = layoutCompanyCard;
        this.imageCompanyLogo = imageCompanyLogo;
        this.textCompanyName = textCompanyName;
        this.textShowInfo = textShowInfo;
        this.layoutCompanyInfoExpanded = layoutCompanyInfoExpanded;
        this.textCompanyDescription = textCompanyDescription;
        this.layoutCompanyPhones = layoutCompanyPhones;
        this.textWebsite = textWebsite;
        this.textEmail = textEmail;
        this.textRank = textRank;
        this.textName = textName;
        this.textUserEmail = textUserEmail;
        this.textUserPhone = textUserPhone;
        this.layoutEye = layoutEye;
        this.imageEye = imageEye;
        this.layoutStatistic = layoutStatistic;
        this.textSubject = textSubject;
        this.buttonChangeSubject = buttonChangeSubject;
        this.countPoints = countPoints;
        this.countMissions = countMissions;
        this.countSpendTime = countSpendTime;
        this.countTheses = countTheses;
        this.countPhrases = countPhrases;
        this.countWords = countWords;
        this.fabChat = fabChat;
    }

    /**
     * Looks up each view in turn; the first missing one is named in the exception.
     */
    public static ScreenProfileBinding bind(View rootView) {
        // Order matters: index i of this array names the view that goes to the i-th constructor
        // argument after root. For example, index 5 is the company card and index 29 the chat
        // button.
        int[] ids = {R.id.layoutContent, R.id.buttonBack, R.id.buttonRank, R.id.buttonSettings,
                R.id.buttonUserEdit, R.id.layoutCompanyCard, R.id.imageCompanyLogo, R.id.textCompanyName,
                R.id.textShowInfo, R.id.layoutCompanyInfoExpanded, R.id.textCompanyDescription,
                R.id.layoutCompanyPhones, R.id.textWebsite, R.id.textEmail, R.id.textRank, R.id.textName,
                R.id.textUserEmail, R.id.textUserPhone, R.id.layoutEye, R.id.imageEye, R.id.layoutStatistic,
                R.id.textSubject, R.id.buttonChangeSubject, R.id.countPoints, R.id.countMissions,
                R.id.countSpendTime, R.id.countTheses, R.id.countPhrases, R.id.countWords, R.id.fabChat};
        // Filled in order; a failed lookup throws and stops the loop, so later ids are not
        // searched.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its full resource name for the
                // message.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Each views[i] is cast to the constructor's declared type. For example, views[11] must be
        // a LinearLayout for the phones list, and views[23] to views[28] must be ProfileCountView.
        // A found view of another type fails here with ClassCastException rather than with the
        // NullPointerException above.
        return new ScreenProfileBinding((FrameLayout) rootView, views[0], views[1], views[2], views[3],
                views[4], (ConstraintLayout) views[5], (GlideImageView) views[6], (TextView) views[7],
                (TextView) views[8], views[9], (TextView) views[10], (LinearLayout) views[11],
                (TextView) views[12], (TextView) views[13], (TextView) views[14], (TextView) views[15],
                (TextView) views[16], (TextView) views[17], views[18], views[19], views[20],
                (TextView) views[21], views[22], (ProfileCountView) views[23], (ProfileCountView) views[24],
                (ProfileCountView) views[25], (ProfileCountView) views[26], (ProfileCountView) views[27],
                (ProfileCountView) views[28], views[29]);
    }

    /**
     * Returns the FrameLayout that was given to bind.
     */
    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }
}
