/*
 * Routes one View click to one of three fragment actions, chosen by the kind each constructor
 * sets. The actions are: switching a homework fragment from its web view to an editable message
 * field; toggling an exercise question between collapsed and full text with a hide label; or
 * building a PDF dialog for an appendix. Each constructor pairs target and data with the types its
 * branch casts them to, so every click repeats the same action.
 */
package app.homework;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.synoza.fassaha.R;
import com.synoza.models.learn.exercises.Appendix;
import com.synoza.models.learn.exercises.ExerciseDataQuestion;
import com.synoza.ui.homework.HomeworkEditFragment;
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment;
import app.ui.dialogs.PdfDialog;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Click listener whose action is selected by {@link #kind}.
 */
public final class ClickHandler implements View.OnClickListener {
  /**
   * 0 selects the homework edit branch and 1 the question toggle; 2, set by the appendix
   * constructor, falls to the default branch, as would any other value.
   */
  public final int kind;
  /**
   * Typed as Object so one class serves every branch; onClick casts target and data to the types
   * of the constructor that set kind, so the three fields must stay paired.
   */
  public final Object target;
  public final Object data;

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0: {
        HomeworkEditFragment fragment = (HomeworkEditFragment) this.target;
        HomeworkEditFragment.Data arg = (HomeworkEditFragment.Data) this.data;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(arg, "$data");
        View buttonEditMessage_1 = fragment.getBinding().buttonEditMessage;
        Intrinsics.checkNotNullExpressionValue(buttonEditMessage_1, "binding.buttonEditMessage");
        // Visibility 8 is View.GONE and 0 is View.VISIBLE: the button and web view leave the
        // layout and the edit field takes their place, prefilled with the homework's stored user
        // text.
        buttonEditMessage_1.setVisibility(8);
        View editMessage_1 = fragment.getBinding().webView;
        Intrinsics.checkNotNullExpressionValue(editMessage_1, "binding.webView");
        editMessage_1.setVisibility(8);
        View editMessage_2 = fragment.getBinding().editMessage;
        Intrinsics.checkNotNullExpressionValue(editMessage_2, "binding.editMessage");
        editMessage_2.setVisibility(0);
        fragment.getBinding().editMessage.setText(arg.getHomework().getUserData().getText());
        break;
      }

      case 1: {
        ExerciseQuestionFragment fragment = (ExerciseQuestionFragment) this.target;
        ExerciseDataQuestion question = (ExerciseDataQuestion) this.data;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(question, "$question");
        CharSequence text = fragment.getBinding().text.getText();
        Intrinsics.checkNotNullExpressionValue(text, "binding.text.text");
        String string = fragment.getBinding().text.getContext().getString(R.string.common_show_more);
        Intrinsics.checkNotNullExpressionValue(string, "binding.text.context.get\u2026.string.common_show_more)");
        // The show-more label being present means the text is currently collapsed, so this click
        // expands it; otherwise the click collapses it again. The check is case-sensitive.
        if (StringsKt.contains(text, string, false)) {
          String hidden = fragment.getBinding().text.getContext().getString(R.string.common_hide);
          Intrinsics.checkNotNullExpressionValue(hidden, "binding.text.context.get\u2026ing(R.string.common_hide)");
          TextView editMessage_3 = fragment.getBinding().text;
          SpannableStringBuilder spannable = new SpannableStringBuilder();
          String questionText = question.getText();
          Pattern pattern = Pattern.compile("///");
          Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
          Intrinsics.checkNotNullParameter(questionText, "input");
          // '///' holds no regex metacharacters, so each literal occurrence is removed from the
          // expanded text.
          String cleaned = pattern.matcher(questionText).replaceAll("");
          Intrinsics.checkNotNullExpressionValue(cleaned, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
          spannable.append(cleaned);
          ForegroundColorSpan foreCol = new ForegroundColorSpan(ContextCompat.getColor(fragment.getBinding().text.getContext(), R.color.grey3));
          // start is taken before the two newlines, so the grey colour covers them and the hide
          // label. Example: question 'A///B' and label 'Hide' give 'AB', two newlines, 'Hide',
          // with start 2 and end 8; the underline then runs from 4 to 8, over the label alone.
          int start = spannable.length();
          spannable.append('\n');
          spannable.append('\n');
          spannable.append((CharSequence) hidden);
          int end = spannable.length();
          spannable.setSpan(foreCol, start, end, 17);
          spannable.setSpan(new UnderlineSpan(), end - hidden.length(), end, 8);
          CharSequence current = new SpannedString(spannable);
          editMessage_3.setText((CharSequence) current);
        } else {
          // The collapsed path sets the question text as stored, without the '///' removal, then
          // hands the fragment to showMoreText.
          fragment.getBinding().text.setText(question.getText());
          ExerciseQuestionFragment.Companion.showMoreText(fragment);
        }
        break;
      }

      default: {
        Appendix appendix = (Appendix) this.target;
        Fragment fragment = (ExerciseQuestionFragment) this.data;
        // The dialog takes the fragment's context and view lifecycle owner; requireContext throws
        // if the fragment is not attached to a context, and the built dialog is not kept in any
        // field.
        String url = appendix.getPdf().getUrl();
        Context context = fragment.requireContext();
        LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        new PdfDialog(context, viewLifecycleOwner, url);
        break;
      }
    }

  }

  public ClickHandler(Appendix appendix, ExerciseQuestionFragment fragment) {
    this.kind = 2;
    this.target = appendix;
    this.data = fragment;
  }

  public ClickHandler(HomeworkEditFragment holder, HomeworkEditFragment.Data editData) {
    this.kind = 0;
    this.target = holder;
    this.data = editData;
  }

  public ClickHandler(ExerciseQuestionFragment fragment, ExerciseDataQuestion question) {
    this.kind = 1;
    this.target = fragment;
    this.data = question;
  }

}
