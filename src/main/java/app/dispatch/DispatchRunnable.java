/*
 * Wraps one deferred action in a Runnable so that any code able to run a Runnable can carry it out
 * later, on whatever thread runs it. Each constructor fixes type to its own code from 0 to 25 and
 * stores its two parameters as target and argument. run() switches on that code, casts both fields
 * back to the types the constructor accepted and does the matching work. The actions cover player
 * and codec bookkeeping, surface swaps, deferred value providers, event and listener delivery,
 * barcode scan results, and UI effects such as tour highlights, confetti, a flying-button
 * animation and list scrolling. Instances share no state: every field is final and per instance,
 * and all changed state lives on the target objects.
 */
package app.dispatch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n0_2;
import androidx.recyclerview.widget.RecyclerView;

import player.MediaTimeline;
import player.PlaybackMessage;
import player.PlayerImpl;
import player.PlayerInternal;
import player.PlaylistMediaTimeline;
import player.TrackFormat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.b_2$a;
import com.synoza.fassaha.R;
import com.synoza.models.learn.Word;
import com.synoza.models.missionsTree.Mission;
import com.synoza.tinytarget.TinyTargetView;
import com.synoza.ui.MainActivity;
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment;
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment;

import app.tour.dialog.HighlightTarget;
import app.tour.dialog.TourDialog;
import app.ui.AnimatorDetachGuard;
import app.ui.ViewAnimations;
import app.ui.dialogs.BranchRatingDialog;
import app.ui.dialogs.RewardDialog;
import app.learn.ui.HideButtonListener;
import app.learn.ui.TabVideosFragment;
import missions.MissionsAdapter;
import ui.helpers.ViewUtils;
import compat.ContextColors;
import collections.ListLastKt;
import text.StringUtils;

import extractor.SeekPositionMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nl.dionsegijn.konfetti.KonfettiView;

import components.EmptyProvider;
import components.FilterAdapter;
import components.LazyValueSet;

import inject.DeferredValue;
import inject.ValueProvider;

import events.AppEvent;
import events.AppEventHandler;

import codec.AsyncCodecCallback;

import util.WordsViewHolderFactory;

import video.AlphabetItem;
import video.VideoSize;

import surface.VideoSurfaceView;

import scanner.ScanResult;
import scanner.ScanSourceData;

import imaging.RawImage;

/**
 * Runnable that performs one of several deferred actions, selected by {@code type},
 * on {@code target} with {@code argument}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(). Only the constructors set it, each overload to a different
     * value, and 25 has no case label of its own, so it reaches the default branch.
     */
    public final int type;
    /**
     * The object the action works on. run() casts it to the class the matching constructor
     * accepted, so a target of any other class would end in ClassCastException.
     */
    public final Object target;
    /**
     * Second operand of the action, cast in run() to the constructor's second parameter type.
     */
    public final Object argument;

    /**
     * Has no locking of its own. Branches 5 and 8 hold the target's lock field, and branches 13
     * and 14 hold the target's monitor, while they read or change shared fields.
     */
    @Override
    public final void run() {
        switch (type) {
            case 0: {
                JobInfoSchedulerService service = ((JobInfoSchedulerService) target);
                JobParameters params = ((JobParameters) argument);
                // Passes false as the reschedule flag to JobService.jobFinished, so the job is
                // reported complete and is not retried.
                service.jobFinished(params, false);
                break;
            }
            case 1: {
                PlayerImpl service = ((PlayerImpl) target);
                PlayerInternal.PlaybackInfoUpdate mediaSourceListUpdateMessage = ((PlayerInternal.PlaybackInfoUpdate) argument);
                int index = mediaSourceListUpdateMessage.operationAcks;
                // Each update acknowledges some number of operations, and the rest of this branch
                // only runs when no acknowledgement is outstanding. For example, 3 pending acks
                // and an update carrying 2 leave 1, so the playback info is not applied yet.
                service.pendingOperationAcks -= index;
                // The discontinuity and play-when-ready reasons are kept on the player, so a later
                // update that brings the count to zero still reports reasons gathered by earlier,
                // deferred ones.
                if (mediaSourceListUpdateMessage.positionDiscontinuity) {
                    service.pendingDiscontinuityReason = mediaSourceListUpdateMessage.discontinuityReason;
                    service.pendingDiscontinuity = true;
                }
                if (mediaSourceListUpdateMessage.hasPlayWhenReadyChangeReason) {
                    service.pendingPlayWhenReadyChangeReason = mediaSourceListUpdateMessage.playWhenReadyChangeReason;
                }
                if (service.pendingOperationAcks == 0) {
                    MediaTimeline newTimeline = mediaSourceListUpdateMessage.playbackInfo.timeline;
                    // When the timeline changes from non-empty to empty, the masked window index
                    // and position are reset to -1 and 0, so an old mask cannot carry over.
                    if (!service.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        service.maskingWindowIndex = -1;
                        service.maskingWindowPositionMs = 0;
                    }
                    // A non-empty timeline is cast to a playlist timeline. Its child timelines are
                    // paired with mediaSourceHolders by index, so the two lists are expected to be
                    // the same length.
                    if (!newTimeline.isEmpty()) {
                        PlaylistMediaTimeline timeline = (PlaylistMediaTimeline) newTimeline;
                        List list = Arrays.asList(timeline.timelines);
                        com.google.android.exoplayer2.util.a_2.d(list.size() == service.mediaSourceHolders.size());
                        for (int i = 0; i < list.size(); i++) {
                            service.mediaSourceHolders.get(i).timeline = (MediaTimeline) list.get(i);
                        }
                    }
                    boolean positionDiscontinuity = false;
                    // Long.MIN_VALUE + 1 stays as the window start position whenever no
                    // discontinuity is reported.
                    long discontinuityWindowStartPositionUs = -9223372036854775807L;
                    if (service.pendingDiscontinuity) {
                        // A pending discontinuity is reported only if playback actually moved. The
                        // same period together with a discontinuity start equal to the current
                        // position cancels it: period A, start 5000000 us and current position
                        // 5000000 us give false.
                        positionDiscontinuity = !(mediaSourceListUpdateMessage.playbackInfo.periodId.equals(service.playbackInfo.periodId) && mediaSourceListUpdateMessage.playbackInfo.discontinuityStartPositionUs == service.playbackInfo.positionUs);
                        if (positionDiscontinuity) {
                            // For an empty timeline or an ad period, the period position is used
                            // as is. Otherwise it is converted to a window position through the
                            // new timeline.
                            if (newTimeline.isEmpty() || mediaSourceListUpdateMessage.playbackInfo.periodId.isAd()) {
                                discontinuityWindowStartPositionUs = mediaSourceListUpdateMessage.playbackInfo.discontinuityStartPositionUs;
                            } else {
                                discontinuityWindowStartPositionUs = service.periodPositionToWindowPosition(newTimeline, mediaSourceListUpdateMessage.playbackInfo.periodId, mediaSourceListUpdateMessage.playbackInfo.discontinuityStartPositionUs);
                            }
                        }
                    }
                    // Cleared before the update is applied, so the next batch of acknowledgements
                    // does not start with a leftover flag.
                    service.pendingDiscontinuity = false;
                    service.updatePlaybackInfo(mediaSourceListUpdateMessage.playbackInfo, 1, service.pendingPlayWhenReadyChangeReason, false, positionDiscontinuity, service.pendingDiscontinuityReason, discontinuityWindowStartPositionUs, -1);
                }

                break;
            }
            case 2: {
                PlayerInternal service = ((PlayerInternal) target);
                PlaybackMessage message = ((PlaybackMessage) argument);
                // run() cannot declare the checked ExoPlaybackException, so the exception is
                // handed to the logging call and then rethrown inside an unchecked
                // RuntimeException that ends this run.
                try {
                    service.deliverMessage(message);
                } catch (ExoPlaybackException e) {
                    com.google.android.exoplayer2.util.e_2.b("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }

                break;
            }
            case 3: {
                com.google.android.exoplayer2.audio.b_2.a_2 service = (com.google.android.exoplayer2.audio.b_2.a_2) target;
                String str = (String) argument;
                com.google.android.exoplayer2.audio.b_2 notifier = service.b;
                notifier.Q(str);

                break;
            }
            case 4: {
                DefaultDrmSessionManager.d_2 service = (DefaultDrmSessionManager.d_2) target;
                TrackFormat exception = (TrackFormat) argument;
                DefaultDrmSessionManager manager = service.this$0;
                if (manager.p != 0 && !service.r) {
                    Looper lp = manager.t;
                    // Throws NullPointerException at this point if the manager holds no looper,
                    // before the looper is passed on.
                    Objects.requireNonNull(lp);
                    service.q = manager.e(lp, service.p, exception, false);
                    service.this$0.n.add(service);
                }

                break;
            }
            case 5: {
                AsyncCodecCallback service = (AsyncCodecCallback) target;
                Runnable runnable = (Runnable) argument;

                // All flush bookkeeping happens under the callback's lock. Once shutDown is set,
                // the decrement and the completion callback are both skipped.
                synchronized (service.lock) {
                    if (!service.shutDown) {
                        // Each queued flush adds one to the counter, and only the run that brings
                        // it to exactly zero flushes and fires the callback. With two flushes
                        // queued, the first run leaves 1 and does nothing, and the second reaches
                        // 0 and flushes.
                        service.pendingFlushCount--;
                        if (service.pendingFlushCount <= 0L) {
                            // A count below zero means more completions than flushes. This is
                            // stored on the callback as an IllegalStateException rather than
                            // thrown.
                            if (service.pendingFlushCount < 0L) {
                                service.setInternalException(new IllegalStateException());
                            } else {
                                service.flushInternal();
                                // Failures of the completion callback are stored on the callback
                                // object instead of escaping run(). Exceptions other than
                                // IllegalStateException are wrapped, so the stored exception is
                                // always an IllegalStateException.
                                try {
                                    runnable.run();
                                } catch (IllegalStateException e) {
                                    service.setInternalException(e);
                                } catch (Exception e) {
                                    service.setInternalException(new IllegalStateException(e));
                                }
                            }
                        }
                    }
                }

                break;
            }
            case 6: {
                com.google.android.exoplayer2.source.l_2 service = (com.google.android.exoplayer2.source.l_2) target;
                SeekPositionMap v = (SeekPositionMap) argument;

                // N takes the supplied map only while G is null. Otherwise it becomes an
                // unseekable map with an unset duration and start 0, while O still takes the
                // supplied map's duration.
                service.N = service.G == null ? v : new SeekPositionMap.Unseekable(-9223372036854775807L, 0L);
                service.O = v.getDurationUs();
                // P is true only when U is -1 and the map has no known duration (Long.MIN_VALUE +
                // 1). Q is then 7, and 1 otherwise.
                service.P = service.U == -1L && v.getDurationUs() == -9223372036854775807L;
                service.Q = service.P ? 7 : 1;
                ((com.google.android.exoplayer2.source.m_2) service.v).w(service.O, v.isSeekable(), service.P);
                if (!service.K) service.z();
                break;
            }
            case 7: {
                com.google.android.exoplayer2.source.hls.playlist.a_2.a_3 service = (com.google.android.exoplayer2.source.hls.playlist.a_2.a_3) target;
                Uri uri = (Uri) argument;
                // x is cleared before b receives the URI.
                service.x = false;
                service.b(uri);
                break;
            }
            case 8: {
                WordsViewHolderFactory service = ((WordsViewHolderFactory) target);
                WordsViewHolderFactory.Listener holder = ((WordsViewHolderFactory.Listener) argument);

                int currentType;
                // The current type is copied while holding the lock, and the listener is called
                // after the lock is released, so listener code never runs while the factory's lock
                // is held.
                synchronized (service.lock) {
                    currentType = service.currentType;
                }
                holder.onChanged(currentType);

                break;
            }
            case 9: {
                AlphabetItem.Dispatcher service = ((AlphabetItem.Dispatcher) target);
                VideoSize event = ((VideoSize) argument);
                // Cases 9 to 11 use the same dispatcher and differ only in which listener callback
                // gets the argument. The callback runs on whichever thread runs this Runnable.
                service.listener.onSizeChanged(event);
                break;
            }
            case 10: {
                AlphabetItem.Dispatcher service = ((AlphabetItem.Dispatcher) target);
                String i = ((String) argument);
                service.listener.onDecoderReleased(i);
                break;
            }
            case 11: {
                AlphabetItem.Dispatcher service = ((AlphabetItem.Dispatcher) target);
                Exception exception = ((Exception) argument);
                service.listener.onCodecError(exception);
                break;
            }
            case 12: {
                VideoSurfaceView view = (VideoSurfaceView) target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) argument;
                SurfaceTexture previousTexture = view.surfaceTexture;
                Surface previousSurface = view.surface;
                // A new Surface is built around the incoming texture each time this branch runs.
                Surface surface = new Surface(surfaceTexture);

                // The view's fields are switched before listeners are notified, so a listener that
                // reads them sees the new texture and surface.
                view.surfaceTexture = surfaceTexture;
                view.surface = surface;

                for (VideoSurfaceView.Listener listener : view.listeners) {
                    listener.onSurfaceChanged(surface);
                }

                // The old texture and surface are released only after every listener has received
                // the new surface. On the first run both are null and nothing is released.
                if (previousTexture != null) {
                    previousTexture.release();
                }
                if (previousSurface != null) {
                    previousSurface.release();
                }
            }
            break;
            case 13: {
                FilterAdapter filterAdapter = (FilterAdapter) target;
                ValueProvider provider = (ValueProvider) argument;

                // A provider can be installed only once. The delegate starts as EmptyProvider, so
                // any later run finds a different delegate and throws.
                if (filterAdapter.delegate != EmptyProvider.INSTANCE) {
                    throw new IllegalStateException("provide() can be called only once.");
                }

                DeferredValue.Handler unregistered;
                // The pending handler is taken and cleared, and the delegate set, while holding
                // the adapter's monitor. The handler then receives the provider outside the lock.
                synchronized (filterAdapter) {
                    unregistered = filterAdapter.handler;
                    filterAdapter.handler = null;
                    filterAdapter.delegate = provider;
                }
                unregistered.handle(provider);
                break;
            }
            case 14: {
                LazyValueSet registry = (LazyValueSet) target;
                ValueProvider provider = (ValueProvider) argument;

                synchronized (registry) {
                    // While values is null, the provider itself is kept for later. Once values
                    // exists, the provider is resolved at once with get() inside the lock, and
                    // only its value is stored.
                    if (registry.values == null) {
                        registry.providers.add(provider);
                    } else {
                        registry.values.add(provider.get());
                    }
                }
                break;
            }
            case 15: {
                Map.Entry entry = (Map.Entry) target;
                AppEvent event = (AppEvent) argument;

                ((AppEventHandler) entry.getKey()).handle(event);
                break;
            }
            case 16: {
                b_2$a scannerView = (b_2$a) target;
                ScanResult result = (ScanResult) argument;

                Bitmap barcode = null;
                String barcodeImagePath = null;
                com.journeyapps.barcodescanner.b_2 barcodeScannerView = scannerView.this$0;

                // When d is set, the camera frame is turned into an image file whose path goes
                // into the result. Otherwise the intent carries only the decoded data.
                if (barcodeScannerView.d) {
                    ScanSourceData rawResult = result.sourceData;

                    RawImage newByteBuffer = rawResult.image;
                    int width = newByteBuffer.width;
                    int height = newByteBuffer.height;
                    Rect rect = new Rect(0, 0, width, height);
                    RawImage newByteBuffer2 = rawResult.image;
                    // The frame keeps its source image format and is compressed whole to JPEG at
                    // quality 90, then decoded back into a Bitmap.
                    YuvImage yuvImage = new YuvImage(newByteBuffer2.data, rawResult.imageFormat, newByteBuffer2.width, newByteBuffer2.height, null);

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves both sides, so a 1280x720 frame decodes to 640x360, a
                    // quarter of the pixels.
                    options.inSampleSize = 2;
                    barcode = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    // A non-zero rotation makes a rotated copy: at 90 degrees the 640x360 bitmap
                    // becomes 360x640.
                    if (rawResult.rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rawResult.rotation);
                        barcode = Bitmap.createBitmap(barcode, 0, 0, barcode.getWidth(), barcode.getHeight(), matrix, false);
                    }

                    try {
                        // The bitmap is written at JPEG quality 100 to a uniquely named temp file
                        // in the cache directory. On IOException only a warning is logged, and the
                        // intent goes out without an image path.
                        File barcodeFile = File.createTempFile("barcodeimage", ".jpg", barcodeScannerView.a.getCacheDir());
                        FileOutputStream fileOutputStream = new FileOutputStream(barcodeFile);
                        barcode.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        barcodeImagePath = barcodeFile.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("b", "Unable to create temporary file and store bitmap! " + e);
                    }
                }

                // The result extras use the ZXing scan intent keys. Raw bytes are added only when
                // they are present and non-empty.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", result.decoded.a);
                intent.putExtra("SCAN_RESULT_FORMAT", result.decoded.d.toString());
                byte[] bytes = result.decoded.b;
                if (bytes != null && bytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", bytes);
                }
                Map metadata = result.decoded.e;
                if (metadata != null) {
                    // Each metadata item is copied only when present: the UPC/EAN extension as a
                    // string, the orientation as an int and the error correction level as a
                    // string.
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                    }
                    Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String ec = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (ec != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ec);
                    }
                    @SuppressWarnings("unchecked")
                    Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        // Byte segments are numbered from 0 in iteration order, so two segments
                        // become SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                        int i = 0;
                        for (byte[] byteSegment : byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                            i++;
                        }
                    }
                }
                if (barcodeImagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", barcodeImagePath);
                }
                // The result intent is attached before a() is called.
                barcodeScannerView.a.setResult(-1, intent);
                barcodeScannerView.a();
                break;
            }
            case 17: {
                TourDialog tourDialog = (TourDialog) target;
                HighlightTarget highlightTarget = (HighlightTarget) argument;

                // Starts empty, and RectF.union takes the first non-empty view rect as a whole,
                // then grows to cover the rest. With no views it stays at zero until padding is
                // applied.
                RectF targetRect = new RectF();
                for (View it : highlightTarget.views) {
                    targetRect.union(tourDialog.getRectOnScreen(it));
                }
                // Padding is given in sp and converted to pixels for each side, widening the
                // cut-out. If 8 sp converts to 24 px, left padding of 8 sp moves the left edge 24
                // px.
                targetRect.left -= ViewUtils.spToPxFromContext(tourDialog.getContext(), highlightTarget.padding.left);
                targetRect.top -= ViewUtils.spToPxFromContext(tourDialog.getContext(), highlightTarget.padding.top);
                targetRect.right += ViewUtils.spToPxFromContext(tourDialog.getContext(), highlightTarget.padding.right);
                targetRect.bottom += ViewUtils.spToPxFromContext(tourDialog.getContext(),highlightTarget.padding.bottom);
                ((TinyTargetView) tourDialog.findViewById(R.id.tinyTargetView)).setClearRect(targetRect);
                float y;

                // Lift the buttons above the highlighted area when it would cover them
                if (targetRect.bottom > ((FrameLayout) tourDialog.findViewById(R.id.buttonStart)).getTop()) {
                    // The shift is negative and just large enough to put the start button's bottom
                    // at the target's top. A button spanning 1800 to 1900 and a target spanning
                    // 1500 to 1850 give y = -400, and the end button gets the same shift.
                    y = -(((FrameLayout) tourDialog.findViewById(R.id.buttonStart)).getBottom() - targetRect.top);
                } else {
                    y = 0f;
                }

                ((FrameLayout) tourDialog.findViewById(R.id.buttonStart)).setTranslationY(y);
                ((FrameLayout) tourDialog.findViewById(R.id.buttonEnd)).setTranslationY(y);

                // The center of contentRect's value is compared with the target's center to choose
                // the side for the text.
                PointF containerCenter = new PointF(((RectF) tourDialog.contentRect.getValue()).centerX(), ((RectF) tourDialog.contentRect.getValue()).centerY());
                PointF targetCenter = new PointF(targetRect.centerX(), targetRect.centerY());
                float textY;
                // Text goes below a target in the upper half, above a target in the lower half
                if (targetCenter.y < containerCenter.y) {
                    ViewGroup.LayoutParams layoutParams = ((TextView) tourDialog.findViewById(R.id.textContent)).getLayoutParams();
                    // Below the target, the text's top margin is added: a target bottom of 600 and
                    // a margin of 16 put the text at 616.
                    textY = targetRect.bottom + (layoutParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) layoutParams).topMargin : 0);
                } else {
                    // Above the target, the text's own height is subtracted, then the start
                    // button's height if the buttons were lifted, then the bottom margin. A top of
                    // 1500, text height 200, lifted buttons 100 high and a margin of 16 give 1184.
                    textY = targetRect.top - ((TextView) tourDialog.findViewById(R.id.textContent)).getHeight();
                    if (((FrameLayout) tourDialog.findViewById(R.id.buttonStart)).getTranslationY() != 0.0F) {
                        textY -= ((FrameLayout) tourDialog.findViewById(R.id.buttonStart)).getHeight();
                    }
                    ViewGroup.LayoutParams layoutParams = ((TextView) tourDialog.findViewById(R.id.textContent)).getLayoutParams();
                    textY -= (layoutParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin : 0);
                }
                ((TextView) tourDialog.findViewById(R.id.textContent)).setY(textY);

                FrameLayout root2 = ((FrameLayout) tourDialog.findViewById(R.id.layoutContent));
                // The content is faded in only after the cut-out, buttons and text have their
                // positions.
                ViewAnimations.fadeIn(root2, 0L, null, 3);
                break;
            }
            case 18: {
                MainActivity activity = ((MainActivity) target);
                Fragment fragment = ((Fragment) argument);
                // The transaction is built on the nav host fragment's child fragment manager, not
                // on the activity's own manager.
                Fragment fragment2 = activity.navHostFragment;
                FragmentManager show = fragment2.getChildFragmentManager();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(show);
                transaction.b(new n0_2.a_2(7, fragment));
                transaction.d();
                break;
            }
            case 19: {
                Context context = ((Context) target);
                BranchRatingDialog dialog = ((BranchRatingDialog) argument);

                // The confetti area reaches 10 sp past both side edges, starts 20 sp down and ends
                // at two thirds of the view height. If 10 sp is 30 px, a 1080x1500 view gives
                // (-30, 60, 1110, 1000).
                RectF location = new RectF((float) (-ViewUtils.spToPxFromContext(context, 10f)), (float) ViewUtils.spToPxFromContext(context, 20f), ((KonfettiView) dialog.findViewById(R.id.konfettiView)).getWidth() + ((float) ViewUtils.spToPxFromContext(context, 10f)), ((KonfettiView) dialog.findViewById(R.id.konfettiView)).getHeight() / 1.5F);
                KonfettiView konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
                dialog.showConfetti(konfettiView, location);
                break;
            }
            case 20: {
                Context context = ((Context) target);
                RewardDialog dialog = ((RewardDialog) argument);

                // Same area as case 19, here for the reward dialog.
                RectF location = new RectF((float) (-ViewUtils.spToPxFromContext(context, 10f)), (float) ViewUtils.spToPxFromContext(context, 20f), ((KonfettiView) dialog.findViewById(R.id.konfettiView)).getWidth() + ((float) ViewUtils.spToPxFromContext(context, 10f)), ((KonfettiView) dialog.findViewById(R.id.konfettiView)).getHeight() / 1.5F);
                KonfettiView konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
                dialog.showConfetti(konfettiView, location);
                break;
            }
            case 21: {
                Context context = ((Context) target);
                RewardDialog dialog = ((RewardDialog) argument);

                // Unlike case 20, the bottom stops at half the view height, so a 1500 px view ends
                // at 750.
                RectF location = new RectF((float) (-ViewUtils.spToPxFromContext(context, 10f)), (float) ViewUtils.spToPxFromContext(context, 20f), ((KonfettiView) dialog.findViewById(R.id.konfettiView)).getWidth() + ((float) ViewUtils.spToPxFromContext(context, 10f)), ((KonfettiView) dialog.findViewById(R.id.konfettiView)).getHeight() / 2f);
                KonfettiView konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
                dialog.showConfetti(konfettiView, location);
                break;
            }
            case 22: {
                ExerciseQuestionFragment fragment = ((ExerciseQuestionFragment) target);
                String string = (String) argument;

                CharSequence charSequence = fragment.getBinding().text.getText();
                // Without a /// marker, the text is left unchanged.
                if (StringUtils.contains(charSequence, "///", false, 2)) {
                    CharSequence charSequence2 = fragment.getBinding().text.getText();
                    // indexEndParts - 3 equals the marker index minus one, so the kept text also
                    // drops the character just before the marker. For example, "Question ///rest"
                    // keeps "Question". A marker at index 0 keeps no text.
                    int indexEndParts = StringUtils.indexOf(charSequence2, "///", 0, false, 6) + 2;
                    TextView textView = fragment.getBinding().text;
                    SpannableStringBuilder showMore = new SpannableStringBuilder();
                    showMore.append(fragment.getBinding().text.getText().subSequence(0, Math.max(0, indexEndParts - 3)));
                    int color = ContextColors.getColor(fragment.getBinding().text.getContext(), R.color.grey3);
                    ForegroundColorSpan showMoreColorSpan = new ForegroundColorSpan(color);
                    // The grey colour covers the two line breaks and the appended string. The
                    // underline starts string.length() before the end, so it covers the string
                    // only.
                    int indexStartShowMore = showMore.length();
                    showMore.append("\n\n" + string);
                    showMore.setSpan(showMoreColorSpan, indexStartShowMore, showMore.length(), 17);
                    UnderlineSpan showMoreUnderlineSpan = new UnderlineSpan();
                    showMore.setSpan(showMoreUnderlineSpan, showMore.length() - string.length(), showMore.length(), 8);
                    // The view receives an immutable SpannedString copy of the builder.
                    SpannedString res = new SpannedString(showMore);
                    textView.setText(res);
                    break;
                }

                break;
            }
            case 23: {
                Exercise8Fragment fragment = ((Exercise8Fragment) target);
                TextView wordView = ((TextView) argument);

                fragment.setWordState(wordView, 1, true);
                break;
            }
            case 24: {
                TabVideosFragment fragment = ((TabVideosFragment) target);
                Word word = ((Word) argument);

                // If the word's position has no bound holder, nothing is animated.
                int position = fragment.getWordsAdapter().items.indexOf(word);
                RecyclerView.ViewHolder holder = fragment.getBinding().wordsList.G(position);
                if (holder != null) {
                    ImageButton buttonAddWordView = (ImageButton) holder.itemView.findViewById(R.id.buttonAdd);
                    // Screen rect of the add button. Its top is made relative to the fragment root
                    // by subtracting the root's screen top, while its left stays a screen
                    // coordinate.
                    Rect location = ViewAnimations.getScreenRect(buttonAddWordView);
                    location.top -= ViewAnimations.getScreenRect(fragment.getBinding().root).top;
                    Context context = fragment.l0();
                    // Copy of the add button that flies to the bottom of the screen
                    ImageButton flyingButton = new ImageButton(context);
                    flyingButton.setBackground(buttonAddWordView.getBackground());
                    flyingButton.setImageDrawable(buttonAddWordView.getDrawable());
                    flyingButton.setPadding(buttonAddWordView.getPaddingLeft(), buttonAddWordView.getPaddingTop(), buttonAddWordView.getPaddingRight(), buttonAddWordView.getPaddingBottom());
                    flyingButton.setScaleType(buttonAddWordView.getScaleType());
                    fragment.getBinding().root.addView(flyingButton, new FrameLayout.LayoutParams(buttonAddWordView.getWidth(), buttonAddWordView.getHeight()));
                    flyingButton.setX(location.left);
                    flyingButton.setY(location.top);
                    // The target x centers the copy horizontally: a 1080 px screen and a 120 px
                    // button give 480. The target y is the root's height, which is the root's
                    // bottom edge.
                    float fxRight = ((float) fragment.l0().getResources().getDisplayMetrics().widthPixels / 2.0F) - ((float) buttonAddWordView.getWidth() / 2.0F);
                    float fyRight = (float) fragment.getBinding().root.getHeight();
                    // Each animator runs from the translation set by setX and setY to its target.
                    // The x move uses a custom easing curve, and the set's duration is
                    // transitionDelay milliseconds.
                    ObjectAnimator transX = ObjectAnimator.ofFloat(flyingButton, "translationX", new float[]{fxRight});
                    transX.setInterpolator(new PathInterpolator(0.25F, 1.0F, 0.5F, 1.0F));
                    ObjectAnimator transY = ObjectAnimator.ofFloat(flyingButton, "translationY", new float[]{fyRight});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(fragment.transitionDelay);
                    animatorSet.playTogether(transX, transY);
                    animatorSet.addListener(new HideButtonListener(flyingButton));
                    // The detach guard and the hide listener are both given the flying copy, never
                    // the list's own button.
                    AnimatorDetachGuard.cancelAnimatorOnDetach(animatorSet, flyingButton);
                }

                break;
            }
            default: {
                MissionsAdapter adapter = ((MissionsAdapter) target);
                Mission mission = ((Mission) argument);

                // The scroll target is the mission's last task as found in items2. A result of -1
                // means it is absent, and nothing happens.
                int position = adapter.items2.indexOf(ListLastKt.last(mission.tasks));
                if (position == -1) {
                    return;
                }
                RecyclerView recyclerView = adapter.recyclerView;
                // With no recycler view attached there is nothing to scroll.
                if (recyclerView == null) {
                    return;
                }
                recyclerView.j0(position);
            }
            break;
        }
    }

    /**
     * Each constructor stores its pair unchanged and sets type to the one branch of run() that
     * casts that pair back.
     */
    public DispatchRunnable(JobInfoSchedulerService unschedule, JobParameters params) {
        type = 0;
        target = (Object) unschedule;
        argument = (Object) params;
    }

    public DispatchRunnable(PlayerImpl data, PlayerInternal.PlaybackInfoUpdate update) {
        type = 1;
        target = (Object) data;
        argument = (Object) update;
    }

    public DispatchRunnable(PlayerInternal tracks, PlaybackMessage message) {
        type = 2;
        target = (Object) tracks;
        argument = (Object) message;
    }

    public DispatchRunnable(com.google.android.exoplayer2.audio.b_2.a_2 protectionId, String decoderName) {
        type = 3;
        target = (Object) protectionId;
        argument = (Object) decoderName;
    }

    public DispatchRunnable(DefaultDrmSessionManager.d_2 tracks, TrackFormat format) {
        type = 4;
        target = (Object) tracks;
        argument = (Object) format;
    }

    public DispatchRunnable(AsyncCodecCallback tracks, Runnable onFlushCompleted) {
        type = 5;
        target = (Object) tracks;
        argument = (Object) onFlushCompleted;
    }

    public DispatchRunnable(com.google.android.exoplayer2.source.l_2 tracks, SeekPositionMap seekMap) {
        type = 6;
        target = (Object) tracks;
        argument = (Object) seekMap;
    }

    public DispatchRunnable(com.google.android.exoplayer2.source.hls.playlist.a_2.a_3 tracks, Uri uri) {
        type = 7;
        target = (Object) tracks;
        argument = (Object) uri;
    }

    public DispatchRunnable(WordsViewHolderFactory wordsChangeNotifier, WordsViewHolderFactory.Listener listener) {
        type = 8;
        target = (Object) wordsChangeNotifier;
        argument = (Object) listener;
    }

    /**
     * The three dispatcher overloads differ only in argument type, which selects the callback:
     * video size, decoder name or codec error.
     */
    public DispatchRunnable(AlphabetItem.Dispatcher client, VideoSize size) {
        type = 9;
        target = (Object) client;
        argument = (Object) size;
    }

    public DispatchRunnable(AlphabetItem.Dispatcher client, String decoderName) {
        type = 10;
        target = (Object) client;
        argument = (Object) decoderName;
    }

    public DispatchRunnable(AlphabetItem.Dispatcher client, Exception exception) {
        type = 11;
        target = (Object) client;
        argument = (Object) exception;
    }

    /**
     * Each run replaces the view's surface. The previous one is released only after listeners are
     * told about the new one.
     */
    public DispatchRunnable(VideoSurfaceView videoView, SurfaceTexture surfaceTexture) {
        type = 12;
        target = (Object) videoView;
        argument = (Object) surfaceTexture;
    }

    /**
     * Meant for a single run per adapter, since a second run finds the delegate already set and
     * throws.
     */
    public DispatchRunnable(FilterAdapter activity, ValueProvider provider) {
        type = 13;
        target = (Object) activity;
        argument = (Object) provider;
    }

    public DispatchRunnable(LazyValueSet activity, ValueProvider provider) {
        type = 14;
        target = (Object) activity;
        argument = (Object) provider;
    }

    public DispatchRunnable(Map.Entry activity, AppEvent event) {
        type = 15;
        target = (Object) activity;
        argument = (Object) event;
    }

    public DispatchRunnable(b_2$a scannerView, ScanResult object) {
        type = 16;
        target = (Object) scannerView;
        argument = (Object) object;
    }

    public DispatchRunnable(TourDialog tourDialog, HighlightTarget object) {
        type = 17;
        target = (Object) tourDialog;
        argument = (Object) object;
    }

    public DispatchRunnable(MainActivity activity, Fragment object) {
        type = 18;
        target = (Object) activity;
        argument = (Object) object;
    }

    public DispatchRunnable(Context context, BranchRatingDialog dialog) {
        type = 19;
        target = (Object) context;
        argument = (Object) dialog;
    }

    public DispatchRunnable(Context context, RewardDialog dialog) {
        type = 20;
        target = (Object) context;
        argument = (Object) dialog;
    }

    /**
     * The third parameter tells this overload apart from the case-20 constructor with the same
     * first two types, and it selects the half-height confetti area.
     */
    public DispatchRunnable(Context context, RewardDialog dialog, android.support.v4.media.a_2 t) {
        type = 21;
        target = (Object) context;
        argument = (Object) dialog;
    }

    /**
     * The string is what gets appended under the question text, and it only shows when that text
     * contains a /// marker.
     */
    public DispatchRunnable(ExerciseQuestionFragment question, String object) {
        type = 22;
        target = (Object) question;
        argument = (Object) object;
    }

    public DispatchRunnable(Exercise8Fragment exercise8Fragment, TextView object) {
        type = 23;
        target = (Object) exercise8Fragment;
        argument = (Object) object;
    }

    public DispatchRunnable(TabVideosFragment fragment, Word object) {
        type = 24;
        target = (Object) fragment;
        argument = (Object) object;
    }

    /**
     * Type 25 has no case label, so this pair is handled by the default branch, which scrolls to
     * the mission's last task.
     */
    public DispatchRunnable(MissionsAdapter adapter, Mission object) {
        type = 25;
        target = (Object) adapter;
        argument = (Object) object;
    }
}
