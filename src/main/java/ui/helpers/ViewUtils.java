/*
 * Static helpers for UI code: launching coroutines in fragment, fragment-view or host lifecycle
 * scopes, blocking on a task, converting dp, sp and dimension resources to pixels, colour
 * arithmetic, progress display, combinatorics, unsigned comparison and small string formatting.
 * The methods keep no shared state, and each call stands on its own apart from a few internal
 * chains. For progress, animateProgressChange first paints the old value through
 * updateProgressView and then calls animateProgress, and both pick their colour band through
 * progressColor. awaitTask ends in getTaskResult, and countCombinations is built from binomial.
 */
package ui.helpers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.r_2;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.synoza.models.branchesTree.DeckExam;
import com.synoza.models.branchesTree.DeckList;

import app.audio.KeyedValue;
import app.audio.SavedStateValue;
import app.functions.BinaryFunction;
import app.progress.ProgressColorAnimator;

import scope.ExtensionsKt;
import scope.LifecycleScopes;

import support.LatchHolder;
import support.LifecycleHost;

import tuples.Pair2;

import collections.MapUtils;

import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskListenerAdapter;

import coroutines.CoroutineContext;
import coroutines.MainDispatchers;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import coroutines.BuildersKt;

import kotlinx.coroutines.CoroutineStart;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import theme.ThemeAttrs;

import ranges.IntRange;

import intrinsics.Intrinsics;
import interpolators.SmoothInterpolator;

import jobs.CoroutineJob;

import evaluators.ArgbEvaluatorHolder;

import colors.ColorUtils;
import math.MathUtils;

/**
 * Helpers for views, fragments, colours, coroutines and tasks.
 */
public class ViewUtils {

    /**
     * Launches this block in the fragment's view lifecycle scope.
     */
    public static CoroutineJob launchInFragmentViewScope$default(
                                                                          Fragment fragment,
                                                                          CoroutineContext coroutineContext,
                                                                          CoroutineStart coroutineStart,
                                                                          BinaryFunction block,
                                                                          int mask) {
        // Mask bit 1 means the caller left the context out, so Main is used and any passed value
        // is ignored.
        if ((mask & 1) != 0)
        {
            coroutineContext = MainDispatchers.Main;
        }
        // Mask bit 2 means the start mode was left out, so DEFAULT replaces whatever was passed.
        if ((mask & 2) != 0)
        {
            coroutineStart = CoroutineStart.DEFAULT;
        }
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        Intrinsics.checkNotNullParameter(coroutineStart, "start");
        // Uses the view lifecycle rather than the fragment's own, and androidx throws
        // IllegalStateException here if the fragment currently has no view.
        LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        return BuildersKt.launch(
                ExtensionsKt.lifecycleScope(viewLifecycleOwner),
                coroutineContext,
                coroutineStart,
                block);
    }


    public static void checkMainThread() {
        // A thread with no Looper gets null from myLooper(), which never equals the main looper,
        // so it throws as well.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }


    public static <ResultT> ResultT
    getTaskResult(Task task)
            throws ExecutionException
    {
        // Returns without locking when the task reports completion; otherwise it reads the stored
        // exception under the task's lock and wraps it, so callers should reach this only once the
        // task has finished.
        if (task.isComplete())
        {
            return (ResultT) task.getResult();
        }

        Exception exception = null;
        synchronized (task.lock)
        {
            exception = task.exception;
        }
        // If no exception was stored, the ExecutionException has a null cause.
        throw new ExecutionException(exception);
    }

    public static final ValueAnimator animateProgress(View progressView, float oldCorrect, float newCorrect) {
        // Both end colours are fixed up front from their bands, so a change from 25 to 75 goes
        // from the 0–29 colour to the 70–99 colour without passing the 30–69 one.
        int oldColor = progressColor(oldCorrect);
        int newColor = progressColor(newCorrect);
        ArgbEvaluatorHolder evaluator = ArgbEvaluatorHolder.INSTANCE;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(oldCorrect, newCorrect);
        // The listener gets the ARGB evaluator, both end colours and the view, and it runs on
        // every animation frame.
        valueAnimator.addUpdateListener(new ProgressColorAnimator(evaluator, oldColor, newColor, progressView));
        valueAnimator.setInterpolator(new SmoothInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.start();
        return valueAnimator;
    }

    public static final ValueAnimator animateProgressChange(View progressView,
                                                            TextView percentTxt,
                                                            DeckList old,
                                                            DeckList new_) {
        // Only old is null-checked; a null new_ fails on the field read below.
        Intrinsics.checkNotNullParameter(old, "old");
        // Paints the old percentage but the new exam text first, so the view starts from the old
        // value before the animation runs to the new one.
        updateProgressView(progressView, percentTxt, old.percent, new_.exam);
        return animateProgress(progressView, old.percent, new_.percent);
    }

    /**
     * Shows either the exam score or the rounded percentage and applies the
     * percentage to a circular or linear progress view.
     */
    public static final void updateProgressView(View progressView,
                                                TextView percentTxt,
                                                float percent,
                                                DeckExam exam) {
        // An exam takes priority over the percentage, for example passed 7 and total 10 shows
        // "7/10".
        if (exam != null) {
            String text = exam.passed + "/" + exam.total;
            if (percentTxt != null) {
                percentTxt.setText(text);
            }
        } else {
            // For example, 42.6 is rounded and shows as "43%".
            String text = MathUtils.roundToInt(percent) + "%";
            if (percentTxt != null) {
                percentTxt.setText(text);
            }
        }
        // The circular bar gets the unrounded float plus a band colour, and the linear indicator
        // only gets the rounded integer with no colour; any other view type gets only its text.
        if (progressView instanceof CircularSeekBar) {
            CircularSeekBar seekBar = (CircularSeekBar) progressView;
            int color = progressColor(percent);
            seekBar.setCircleProgressColor(color);
            seekBar.setPointerColor(color);
            seekBar.setProgress(percent);
        } else if (progressView instanceof LinearProgressIndicator) {
            ((LinearProgressIndicator) progressView).setProgress(MathUtils.roundToInt(percent));
        }
    }


    /**
     * Blocks until the task has completed and returns its result.
     */
    public static <ResultT> ResultT
    awaitTask(Task task)
            throws InterruptedException, ExecutionException
    {
        // Completion is read under the task's lock, so the check is consistent with whatever
        // writes the completion flag.
        Objects.requireNonNull(task, "Task must not be null");
        boolean complete = false;
        synchronized (task.lock)
        {
            complete = task.completed;
        }

        if (complete)
        {
            return getTaskResult(task);
        }

        LatchHolder latch = new LatchHolder(9);
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnCompleteListener(executor, latch);
        task.listeners.add(new TaskListenerAdapter<>(executor, latch));
        task.flush();

        ((CountDownLatch) latch.latch).await();

        return getTaskResult(task);
    }

    public static int binomial(int n, int m) {
        // Switches to the smaller of m and n−m, so the loop multiplies as few factors as possible.
        int smaller = n - m;
        if (smaller > m) {
            int larger = smaller;
            smaller = m;
            m = larger;
        }
        int result = 1;
        int divisor = 1;
        // Multiplies n down to the larger part plus one and divides by 1, 2, … in step; after k
        // steps the value is a product of k consecutive integers over k!, so each division is
        // exact. Example binomial(5,2): smaller=2, m=3, 5/1=5, then 5·4/2=10.
        while (n > m) {
            result *= n;
            if (divisor <= smaller) {
                result /= divisor;
                divisor++;
            }
            n--;
        }
        // Finishes any divisions left once fewer factors remain than the smaller part;
        // intermediate products are int and can overflow for large n.
        while (divisor <= smaller) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    /**
     * Scales the alpha component of the given color by {@code alpha / 255}.
     */
    public static int withAlpha(int color, int alpha) {
        // Integer math: colour alpha 128 with alpha 128 gives 128·128/255 = 64, and a fully opaque
        // colour simply takes the given alpha.
        return ColorUtils.colorWithAlpha(color, alpha * Color.alpha(color) / 255);
    }

    /**
     * Composites {@code overlay}, with its alpha scaled by {@code overlayAlpha},
     * over {@code background}.
     */
    public static int layerColor(int background, int overlay, float overlayAlpha) {
        // Float scaling is rounded, so overlay alpha 200 with overlayAlpha 0.5 gives 100 before
        // compositing.
        return ColorUtils.compositeColors(ColorUtils.colorWithAlpha(overlay, Math.round(Color.alpha(overlay) * overlayAlpha)), background);
    }

    public static final float spToPxView(View view, float f) {
        // scaledDensity includes the user's font-size setting; with 3.0, 14 sp becomes 42 px.
        return view.getContext().getResources().getDisplayMetrics().scaledDensity * f;
    }


    public static final float spToPxFragment(Fragment fragment, float f) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        return f * fragment.l0().getResources().getDisplayMetrics().scaledDensity;
    }

    public static final int dimenPixelSize(Context context, int resId) {
        // getDimensionPixelSize rounds the value to whole pixels, while dimenView and
        // dimenFragment return the unrounded float from getDimension.
        return context.getResources().getDimensionPixelSize(resId);
    }


    public static final int dimenPixelSizeView(View view, int resId) {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return dimenPixelSize(context, resId);
    }


    public static final int dimenPixelSizeFragment(Fragment fragment, int resId) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        return dimenPixelSize(fragment.l0(), resId);
    }

    public static final float dimenView(View view, int resId) {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return context.getResources().getDimension(resId);
    }


    public static final float dimenFragment(Fragment fragment, int resId) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        return fragment.l0().getResources().getDimension(resId);
    }

    public static final float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static final int dpToPx(Context context, int dp) {
        // The cast truncates: density 2.625 and 10 dp give 26 px, not 26.25.
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    public static final int dpToPxView(View view, int dp) {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return dpToPx(context, dp);
    }

    public static final int dpToPxFragment(Fragment fragment, int dp) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        return dpToPx(fragment.l0(), dp);
    }

    /**
     * Resolves a theme color, falling back to {@code fallback} when the
     * attribute cannot be resolved.
     */
    public static int getThemeColor(Context context, int attrResId, int fallback) {
        TypedValue typedValue = ThemeAttrs.resolve(context, attrResId);
        // The raw data word of the resolved attribute is returned, and fallback is used only when
        // resolve gives null.
        return typedValue != null ? typedValue.data : fallback;
    }

    public static int getThemeColorForView(
            View view, int attrResId) {
        // Passes the view's canonical class name along with its context to the colour lookup.
        return ThemeAttrs.getColor(view.getContext(), attrResId, view.getClass().getCanonicalName());
    }

    /**
     * Returns the color of the band that contains the rounded percentage,
     * or 0 when no band matches.
     */
    public static final int progressColor(float f) {
        // The table is rebuilt on each call, and its four ranges are disjoint and cover 0 to 100,
        // so the order of iteration cannot change the result.
        Map<IntRange, Integer> states = MapUtils.mapOf(
                new Pair2(new IntRange(0, 29), Color.parseColor("#D23200")),
                new Pair2(new IntRange(30, 69), Color.parseColor("#DE781A")),
                new Pair2(new IntRange(70, 99), Color.parseColor("#F3C100")),
                new Pair2(new IntRange(100, 100), Color.parseColor("#1A854B"))
        );

        Iterator<IntRange> keys = states.keySet().iterator();
        IntRange key;
        while (true) {
            if (keys.hasNext()) {
                key = keys.next();
                IntRange intRange = key;
                // The input is rounded before the range check, so 69.6 becomes 70 and falls into
                // the 70–99 band.
                if (intRange.start <= MathUtils.roundToInt(f) && MathUtils.roundToInt(f) <= intRange.end)
                    break;
            } else {
                key = null;
                break;
            }
        }
        IntRange intRange2 = key;
        // A rounded value below 0 or above 100 matches no band and returns 0.
        if (intRange2 == null)
            return 0;

        Integer num1 = (Integer) states.get(intRange2);
        if (num1 != null) {
            return num1;
        }
        return 0;
    }


    public static int countCombinations(int[] group, int minGroupSize, boolean requireSequentialOnStartPermutation) {
        // total is the sum of all entries and shrinks below as each leading group is fixed.
        int total = 0;
        for (int num : group) {
            total += num;
        }
        int numGroups = group.length;
        int countings = 0;
        int currentlyUsed = 0;
        // The last group is never varied, since the earlier groups and the total leave only one
        // value for it.
        for (int i = 0; i < numGroups - 1; ++i) {
            int usedTracker = (1 << i);
            currentlyUsed |= usedTracker;
            int j;
            // Tries each value j smaller than the current group's actual size and counts the
            // arrangements of what remains among the later groups.
            for (j = 1; j < (group[i]); j++) {
                int total1 = (total - j);
                int groups1 = (numGroups - i - 1);
                // binomial(total1−1, groups1−1) is the stars-and-bars count of ways to split
                // total1 into groups1 positive parts, for example 4 into 2 parts gives
                // binomial(3,1)=3.
                int forAllOtherGroups = binomial(total1 - 1, groups1 - 1);
                // The bit for group i is set before its j loop and cleared after each j, so this
                // test depends on the iteration as well as the flag.
                if (requireSequentialOnStartPermutation && currentlyUsed == 0 && total1 - groups1 >= groups1) {
                    forAllOtherGroups -= binomial(total1 - groups1 - 1, groups1 - 1);
                }
                if (groups1 > 1) {
                    int subractForSameValues = 0;
                    // For each value fix above minGroupSize, counts the splits of the rest into
                    // one fewer group, and the sum is multiplied by the number of later groups
                    // before it is subtracted.
                    for (int fix = total1 - groups1 + 1; fix > minGroupSize; fix--) {
                        subractForSameValues += binomial(total1 - fix - 1, groups1 - 2);
                    }
                    forAllOtherGroups -= ((numGroups - i - 1) * subractForSameValues);
                } else if (total1 > minGroupSize) {
                    forAllOtherGroups -= 1;
                }
                countings += forAllOtherGroups;
                currentlyUsed &= ~usedTracker;
            }
            // After the loop j equals group[i] when the group is at least 1, so this removes the
            // fixed group's size from the running total.
            total -= (j);
        }
        return countings;
    }

    /**
     * Finds the {@link TextView} inside the toolbar whose visible
     * text equals {@code title}. Returns {@code null} if no child
     * has a matching text.
     */
    public static TextView findTitleView(Toolbar toolbar, CharSequence title)
    {
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = toolbar.getChildAt(i);
            // Only direct children are checked, so a title nested inside a child layout is not
            // found.
            if (child instanceof TextView)
            {
                TextView tv = (TextView) child;
                // TextUtils.equals compares the text by content and treats two nulls as equal.
                if (TextUtils.equals(tv.getText(), title))
                {
                    return tv;
                }
            }
        }
        return null;
    }

    /**
     * Launches this block in the fragment's lifecycle scope.
     */
    public static CoroutineJob launchInFragmentScope$default(
            Fragment fragment,
            CoroutineContext coroutineContext,
            CoroutineStart coroutineStart,
            BinaryFunction block,
            int mask) {
        // Same mask rules as the view-scope variant, but the scope comes from the fragment itself
        // rather than its view lifecycle.
        if ((mask & 1) != 0) {
            coroutineContext = MainDispatchers.Main;
        }
        if ((mask & 2) != 0) {
            coroutineStart = CoroutineStart.DEFAULT;
        }
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        Intrinsics.checkNotNullParameter(coroutineStart, "start");
        return BuildersKt.launch(
                ExtensionsKt.lifecycleScope(fragment),
                coroutineContext,
                coroutineStart,
                block);
    }

    /**
     * Launches this block in the scope of the host's lifecycle.
     */
    public static CoroutineJob launchInActivityScope$default(
            LifecycleHost host,
            CoroutineContext coroutineContext,
            CoroutineStart coroutineStart,
            BinaryFunction block,
            int mask) {
        if ((mask & 1) != 0) {
            coroutineContext = MainDispatchers.Main;
        }
        if ((mask & 2) != 0) {
            coroutineStart = CoroutineStart.DEFAULT;
        }
        Intrinsics.checkNotNullParameter(host, "<this>");
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        Intrinsics.checkNotNullParameter(coroutineStart, "start");
        // Uses the host's lifecycle field directly, and the scope is built from that lifecycle.
        r_2 lifecycle = host.lifecycle;
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        return BuildersKt.launch(
                LifecycleScopes.coroutineScope(lifecycle),
                coroutineContext,
                coroutineStart,
                block);
    }

    public static final int compareUnsignedInt(int flag1, int flag2) {
        // Flipping the sign bit maps unsigned order onto signed order: −1 (all bits set) becomes
        // Integer.MAX_VALUE and 1 becomes MIN_VALUE+1, so −1 compares as greater.
        int flag1_ = flag1 ^ Integer.MIN_VALUE;
        int flag2_ = flag2 ^ Integer.MIN_VALUE;
        return Intrinsics.compare(flag1_, flag2_);
    }

    public static final int compareUnsignedLong(long first, long second) {
        long flippedFirst = first ^ Long.MIN_VALUE;
        long flippedSecond = second ^ Long.MIN_VALUE;
        // Returns exactly −1, 0 or 1 after the same sign-bit flip.
        return flippedFirst < flippedSecond ? -1 : flippedFirst == flippedSecond ? 0 : 1;
    }

    public static int hashLong(long value) { // same result as Long.hashCode(long)
        // Folds the high half into the low half, so 1L<<32 hashes to 1.
        return (int) (value ^ (value >>> 32));
    }

    public static final String formatDecimals(Number number, int decimals) {
        Intrinsics.checkNotNullParameter(number, "<this>");
        // Formats in the default locale, so the decimal separator may be a comma; for example
        // 3.14159 with 2 gives "3.14". A %f conversion needs a floating-point or BigDecimal value,
        // and a boxed Integer makes String.format throw.
        String format = String.format("%." + decimals + 'f', Arrays.copyOf(new Object[]{number},
                1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        return format;
    }

    public static final <T> String joinLimited(Collection<? extends T> collection, int limit) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Iterator<? extends T> iterator = collection.iterator();
        int index = 0;
        String result = "";
        while (iterator.hasNext()) {
            T next = iterator.next();
            int nextIndex = index + 1;
            // Guards against the index wrapping past Integer.MAX_VALUE.
            if (index < 0) {
                MathUtils.throwIndexOverflow();
                throw null;
            }
            // With limit 2, the list a, b, c, d gives "a, b...". Limit 0 gives "..." for any
            // non-empty collection, and a negative limit never matches, so everything is joined.
            if (index == limit) {
                return result + "...";
            } else if (index == 0) {
                result = result + next;
            } else if (index != collection.size()) {
                result = result + ", " + next;
            }
            index = nextIndex;
        }
        return result;
    }

    public static final String toStringOrEmpty(Object obj) {
        String text;
        // Both a null object and a toString() that returns null give "".
        return ((obj == null || (text = obj.toString()) == null) ? "" : text);
    }

    /**
     * Creates a saved-state backed value for {@code key}.
     */
    public static KeyedValue create(a0_2 owner, String key, Object defaultValue, int mask) {
        // The mask is not read here; the owner, key and default value go straight to the new
        // saved-state value.
        return new SavedStateValue<>(owner, key, defaultValue);
    }


    public static final String toStringOrNull(Object obj) {
        // Unlike toStringOrEmpty, a null object gives null here.
        if (obj != null) {
            return obj.toString();
        }
        return null;
    }

}
