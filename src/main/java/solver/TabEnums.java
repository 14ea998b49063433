/*
 * Treats small ints as codes for fixed sets of named values: 1 to 5 for main screen sections, 1 to
 * 2 for home tab sections, and sets of 1 to 3 or 1 to 4 that map to colours, icons and flags. Each
 * mapping method checks its codes in turn and throws NullPointerException through throw null for
 * any code outside its set, including 0. parseFragment and parseBranchFragment turn names back
 * into codes, so parseFragment(nameOf(k)) returns k for k from 1 to 5. getIds caches the array of
 * all five main-screen codes.
 */
package solver;

import com.synoza.fassaha.R;

import java.util.Objects;

public class TabEnums {
    /**
     * Lazily built array of codes 1 to 5; values() hands out clones of it.
     */
    public static int[] cache;

    // Ordinals of the main screen fragment names, created once
    public synchronized static int[] getIds() {
        // Synchronized so concurrent first calls build and publish one array.
        int[] result = cache;
        if(result == null) {
            result = cache = TabEnums.createIdentity(5);
        }
        return result;
    }

    public static boolean equalsValue(int assignmentOperator, int rhs) {
        // 0 means no value here and throws NullPointerException.
        if(assignmentOperator == 0) {
            throw null;
        }

        return assignmentOperator == rhs;
    }

    public static int ordinalMinusOne(int assignmentOperator) {
        if(assignmentOperator == 0) {
            throw null;
        }

        // Turns a 1-based code into a 0-based position, e.g. 3 gives 2.
        return assignmentOperator - 1;
    }

    public static int com$synoza$ui$main$MainScreen$FragmentName$s$valueOf(String s) {
        return parseFragment(s);
    }

    public static int[] com$synoza$ui$main$MainScreen$FragmentName$s$values() {
        // A clone, so callers cannot change the cached array.
        return getIds().clone();
    }

    public static int com$synoza$ui$main$tabs$home$HomeTabFragment$FragmentName$s$valueOf(String s) {
        return parseBranchFragment(s);
    }

    // Fills the array with 1..size
    public static int[] createIdentity(int size) {
        // E.g. size 5 gives [1, 2, 3, 4, 5]; size 0 gives an empty array.
        int[] result = new int[size];
        int i = 0, id = 1;
        for(; i < size;) {
            result[i] = id;
            i++;
            id++;
        }
        return result;
    }

    public static String nameOf(int assignmentOperator) {
        if(assignmentOperator == 1) {
            return "HOME";
        }
        if(assignmentOperator == 2) {
            return "DICTIONARY";
        }
        if(assignmentOperator == 3) {
            return "HOMEWORK";
        }
        if(assignmentOperator == 4) {
            return "MISSIONS";
        }
        if(assignmentOperator == 5) {
            return "EVENTS";
        }
        else {
            throw null;
        }
    }

    public static String branchNameOf(int assignmentOperator) {
        if(assignmentOperator == 1) {
            return "HOME";
        }
        if(assignmentOperator == 2) {
            return "BRANCHES_TREE";
        }
        else {
            throw null;
        }
    }

    public static int homeworkColor(int assignmentOperator) {
        // Codes 1 and 2 share the ready colour, 3 and 4 the recorded colour.
        if(assignmentOperator == 1) {
            return R.color.homework_audio_status_ready;
        }
        if(assignmentOperator == 2) {
            return R.color.homework_audio_status_ready;
        }
        if(assignmentOperator == 3) {
            return R.color.homework_audio_status_recorded;
        }
        if(assignmentOperator == 4) {
            return R.color.homework_audio_status_recorded;
        }
        else {
            throw null;
        }
    }

    public static int wordBackground(int assignmentOperator) {
        // Codes 1 to 3 pick normal, selected and wrong; wordText uses the same codes for text
        // colour.
        if(assignmentOperator == 1) {
            return R.color.exercise8_word_background_normal;
        }
        if(assignmentOperator == 2) {
            return R.color.exercise8_word_background_selected;
        }
        if(assignmentOperator == 3) {
            return R.color.exercise8_word_background_wrong;
        }
        else {
            throw null;
        }
    }

    public static int tabItemId(int assignmentOperator) {
        // Same code order as nameOf.
        if(assignmentOperator == 1) {
            return R.id.tabItemHome;
        }
        if(assignmentOperator == 2) {
            return R.id.tabItemDictionary;
        }
        if(assignmentOperator == 3) {
            return R.id.tabItemHomework;
        }
        if(assignmentOperator == 4) {
            return R.id.tabItemMissions;
        }
        if(assignmentOperator == 5) {
            return R.id.tabItemEvents;
        }
        else {
            throw null;
        }
    }
    public static int recordIcon(int assignmentOperator) {
        // Codes 2 and 4 share the stop icon.
        if(assignmentOperator == 1) {
            return R.drawable.ic_microphone;
        }
        if(assignmentOperator == 2) {
            return R.drawable.ic_stop_recording;
        }
        if(assignmentOperator == 3) {
            return R.drawable.ic_play_button;
        }
        if(assignmentOperator == 4) {
            return R.drawable.ic_stop_recording;
        }
        else {
            throw null;
        }
    }

    public static int toCode(int assignmentOperator) {
        // Maps 1 to 4 to themselves; only the range check has an effect.
        if(assignmentOperator == 1) {
            return 1;
        }
        if(assignmentOperator == 2) {
            return 2;
        }
        if(assignmentOperator == 3) {
            return 3;
        }
        if(assignmentOperator == 4) {
            return 4;
        }
        else {
            throw null;
        }
    }

    public static boolean isTerminal(int assignmentOperator) {
        // True only for codes 4 and 5.
        if(assignmentOperator == 1) {
            return false;
        }
        if(assignmentOperator == 2) {
            return false;
        }
        if(assignmentOperator == 3) {
            return false;
        }
        if(assignmentOperator == 4) {
            return true;
        }
        if(assignmentOperator == 5) {
            return true;
        }
        else {
            throw null;
        }
    }

    public static int wordText(int assignmentOperator) {
        if(assignmentOperator == 1) {
            return R.color.exercise8_word_text_normal;
        }
        if(assignmentOperator == 2) {
            return R.color.exercise8_word_text_selected;
        }
        if(assignmentOperator == 3) {
            return R.color.exercise8_word_text_wrong;
        }
        else {
            throw null;
        }
    }

    public static int parseFragment(String s) {
        // Null throws NullPointerException with the message Name is null; matching is exact and
        // case-sensitive.
        Objects.requireNonNull(s, "Name is null");
        if(s.equals("HOME")) {
            return 1;
        }
        if(s.equals("DICTIONARY")) {
            return 2;
        }
        if(s.equals("HOMEWORK")) {
            return 3;
        }
        if(s.equals("MISSIONS")) {
            return 4;
        }
        if(s.equals("EVENTS")) {
            return 5;
        }

        String s1 = "com.synoza.ui.main.MainScreen.FragmentName.";
        String s2 = "No enum constant ";
        // Unknown names throw IllegalArgumentException whose message joins the prefix, the
        // qualified type name and the given name.
        throw new IllegalArgumentException(s2.concat(s1.concat(s)));
    }

    public static int parseBranchFragment(String s) {
        Objects.requireNonNull(s, "Name is null");
        if(s.equals("HOME")) {
            return 1;
        }
        if(s.equals("BRANCHES_TREE")) {
            return 2;
        }

        String s1 = "com.synoza.ui.main.tabs.home.HomeTabFragment.FragmentName.";
        String s2 = "No enum constant ";
        // Same error format, with the home tab type name.
        throw new IllegalArgumentException(s2.concat(s1.concat(s)));
    }

}
