/*
 * Handles five activity results for one homework edit fragment, picking the branch by the kind
 * given at construction: audio permission, photo capture, camera permission, picked photos and a
 * PickResult. The camera-permission and capture branches share the fragment's takePhotoFile. The
 * first creates the file and launches the camera with its content URI; the second processes or
 * deletes the file and then clears the field. Image work runs as coroutines in the fragment's view
 * scope.
 */
package app.homework;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.FileProvider;

import com.synoza.fassaha.R;
import com.synoza.ui.homework.HomeworkEditFragment;
import com.synoza.utils.extensions.FragmentKt;

import java.io.File;
import java.util.List;
import java.util.Objects;

import picker.PickResult;
import runtime.Intrinsics;
import ui.helpers.ViewUtils;
import app.ui.screen.ScreenFragment;

/**
 * Activity result callback for {@link HomeworkEditFragment}; {@link #kind} selects which result is handled.
 */
public final class ResultCallback implements ActivityResultCallback {
  /**
   * 0 is audio permission, 1 photo capture, 2 camera permission, 3 picked photos; the constructor
   * does no range check, so any other value reaches the PickResult branch.
   */
  public final int kind;
  public final HomeworkEditFragment fragment;

  @Override
  public final void onActivityResult(Object obj) {
    int kind = this.kind;
    switch (kind) {
      case 0: {
        HomeworkEditFragment fragment = this.fragment;
        boolean granted = (Boolean) obj;
        int i = HomeworkEditFragment.DEFAULT_INDEX;
        Objects.requireNonNull(fragment);
        // A denied record-audio permission shows a dialog on the host fragment instead of
        // recording; only a grant starts recording.
        if (!granted) {
          ScreenFragment hostFragment = FragmentKt.findHostFragment(fragment);
          String string = fragment.getString(R.string.homework_permission_record_audio_denied);
          Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.homew\u2026sion_record_audio_denied)");
          ScreenFragment.showDialog(
              hostFragment,
              string,
              false,
              null,
              null,
              null,
              null,
              62,
              null);
          return;
        }
        fragment.startRecording();
        return;
      }
      case 1: {
        HomeworkEditFragment fragment = this.fragment;
        boolean success = ((Boolean) obj).booleanValue();
        File file = fragment.takePhotoFile;
        // A file from a cancelled capture or missing on disk is deleted if it was set, and an
        // existing one from a successful capture is processed in the view scope.
        if (!((!success || file == null || !file.exists()) ? false : true)) {
          File it = fragment.takePhotoFile;
          if (it != null) {
            it.delete();
          }
        } else {
          File it2 = fragment.takePhotoFile;
          if (it2 != null) {
            ViewUtils.launchInFragmentViewScope(fragment, null, null, new TakePhotoCoroutine(fragment, it2, null), 3);
          }
        }
        // Cleared on every outcome, so a later capture result never acts on a file left from an
        // earlier one.
        fragment.takePhotoFile = null;
        return;
      }
      case 2: {
        HomeworkEditFragment fragment = this.fragment;
        Boolean granted = (Boolean) obj;
        int i = HomeworkEditFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(granted, "isGranted");
        if (granted) {
          // The file is stored before the camera launches because the capture branch reads
          // takePhotoFile when the result arrives. The URI comes from FileProvider under the given
          // authority so the camera app can write into the file. A denied permission does nothing.
          File file = fragment.takePhotoFile = fragment.createImageFile();
          Uri uri = FileProvider.getUriForFile(fragment.requireContext(), "com.example.learnapp.fileprovider", file);
          fragment.takePhotoLauncher.launch(uri, null);
        }
        return;
      }
      case 3: {
        HomeworkEditFragment fragment = this.fragment;
        List list = (List) obj;
        int i = HomeworkEditFragment.DEFAULT_INDEX;
        Objects.requireNonNull(fragment);
        ViewUtils.launchInFragmentViewScope(fragment, null, null, new SelectPhotosCoroutine(list, fragment, null), 3);
        return;
      }
      default: {
        HomeworkEditFragment fragment = this.fragment;
        PickResult pickResult = (PickResult) obj;
        int i = HomeworkEditFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(pickResult, "result");
        // Null contents mean the pick was cancelled, reported with a short toast (length 0 is
        // Toast.LENGTH_SHORT); otherwise the contents are shown in resultText.
        if (pickResult.contents == null) {
          Toast.makeText(fragment.requireContext(), "Cancelled", 0).show();
        } else {
          fragment.getBinding().resultText.setText(pickResult.contents);
        }
        return;
      }
    }
  }

  public ResultCallback(HomeworkEditFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
}
