/*
 * Keeps a goal row as a list of variables ordered by ascending id, each carrying a nine-entry
 * strength vector compared from index 8 down to 0. addToGoal and updateFromRow write those vectors
 * and add or remove variables through insertRow and removeRow, which keep each variable's inGoal
 * flag in step with membership. pickPivot then scans the list for the lexicographically smallest
 * vector among variables not flagged in the caller's array. Every method points the one shared
 * cursor at the variable it is working on, so its value only means something within a single call.
 */
package solver;

import java.util.Arrays;
import java.util.Comparator;

public class PriorityGoal extends Row {
    /**
     * Count of live entries at the front of rows; slots at or past it are ignored.
     */
    public int size;
    /**
     * Variables in the goal, kept sorted by id in rows[0..size); starts with room for 128 and
     * doubles when full.
     */
    public Variable rows[];
    /**
     * Work array used only by insertRow to sort a copy of the live entries.
     */
    public Variable scratch[];
    /**
     * Shared pointer to the variable currently being read or written; toString prints through it.
     */
    public Cursor cursor;

    public PriorityGoal(Scope scope) {
        super(scope);
        this.rows = new Variable[128];
        this.scratch = new Variable[128];
        this.size = 0;
        this.cursor = new Cursor(this);
    }

    // Picks the smallest strength vector, compared from the highest strength down; the first pick must be negative
    @Override
    public Variable pickPivot(System mLinearSystem, boolean[] mArrayBoolean) {
        // Stays null until some variable's highest nonzero strength entry is negative.
        Variable pivotCandidate = null;
        int pivotIndex = -1;

        for(int i = 0; i < this.size; ++i) {
            Variable candidate = this.rows[i];
            // The caller's array is indexed by variable id, so it must be longer than the largest
            // id in the list.
            if(!mArrayBoolean[candidate.id]) {
                this.cursor.row = candidate;
                boolean flag = false;
                if(pivotCandidate == null) {
                    // Scanning from index 8 down, the first nonzero entry decides: a vector whose
                    // top nonzero entry is -2 qualifies, while one whose top nonzero entry is
                    // positive, or an all-zero vector, does not.
                    int j = 8;
                    while(j >= 0) {
                        float value = this.cursor.row.strengthVector[j];
                        if(value > 0.0f) {
                            break;
                        }
                        if(value < 0.0f) {
                            flag = true;
                            break;
                        }
                        flag = false;
                        --j;
                    }
                    if(flag) {
                        pivotCandidate = this.rows[i];
                        pivotIndex = i;
                        continue;
                    }
                }
                else {
                    // The first differing entry from index 8 down decides, and equal vectors keep
                    // the earlier variable; e.g. best -1 at index 3 and candidate -2 there with
                    // zeros above gives -2 < -1, so the candidate wins.
                    int j = 8;
                    while(j >= 0) {
                        float bestValue = pivotCandidate.strengthVector[j];
                        float value = this.cursor.row.strengthVector[j];
                        if(value != bestValue) {
                            if(value < bestValue) {
                                flag = true;
                            }
                            else {
                                flag = false;
                            }
                            break;
                        }
                        flag = false;
                        --j;
                    }
                    if(flag) {
                        pivotCandidate = this.rows[i];
                        pivotIndex = i;
                        continue;
                    }
                }
            }
        }

        // Null when no unflagged variable qualified.
        return pivotIndex == -1 ? null : this.rows[pivotIndex];
    }

    @Override
    public void addToGoal(Variable mVariable) {
        this.cursor.row = mVariable;
        // The vector becomes a unit entry at the variable's strength, so strength must index
        // strengthVector; e.g. strength 3 gives 1.0 at index 3 and zeros elsewhere.
        Arrays.fill(mVariable.strengthVector, 0.0f);
        mVariable.strengthVector[mVariable.strength] = 1.0f;
        this.insertRow(mVariable);
    }

    @Override
    public void clear() {
        // Only the count and constant are reset; entries left in rows become unreachable.
        this.size = 0;
        this.constantValue = 0.0f;
    }

    @Override
    public boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public void updateFromRow(System mLinearSystem, Row mBase, boolean removeFromDefinition) {
        // The pivot is the variable the base row is defined for; without one nothing is
        // substituted.
        Variable pivotCandidate = mBase.variable;
        if(pivotCandidate == null) {
            return;
        }
        // Each base-row variable, with coefficient value, picks up value times the pivot's
        // strength vector.
        Row.VariableList variableEnum = mBase.variables;
        int i = variableEnum.size();
        for(int j = 0; j < i; ++j) {
            Variable variable = variableEnum.getVariable(j);
            float value = variableEnum.getValue(j);
            this.cursor.row = variable;
            boolean inGoal = variable.inGoal;
            boolean flag = true;
            // A goal member accumulates the scaled pivot vector entry by entry, entries under 1e-4
            // in magnitude snap to 0, and flag stays true only if all nine end at 0; e.g. 0.5 plus
            // 1.0 times -0.5 gives 0.
            if(inGoal) {
                int k = 0;
                while(true) {
                    if(k < 9) {
                        float[] values = this.cursor.row.strengthVector;
                        values[k] += pivotCandidate.strengthVector[k] * value;
                        if(Math.abs(this.cursor.row.strengthVector[k]) < 1e-4f) {
                            this.cursor.row.strengthVector[k] = 0.0f;
                        }
                        else {
                            flag = false;
                        }
                        ++k;
                    }
                    else {
                        break;
                    }
                }
                // A vector that dropped to zero leaves the goal
                if(flag) {
                    this.removeRow(this.cursor.row);
                }
                // Cleared so a variable handled here is not inserted again below.
                flag = false;
            }
            else {
                // A non-member gets its vector overwritten with value times the pivot vector, tiny
                // products snapped to 0, and is then inserted even if every entry is zero.
                for(int k = 0; k < 9; ++k) {
                    if(pivotCandidate.strengthVector[k] != 0.0f) {
                        float mv = value * pivotCandidate.strengthVector[k];
                        if(Math.abs(mv) < 1e-4f) {
                            mv = 0.0f;
                        }
                        this.cursor.row.strengthVector[k] = mv;
                    }
                    else {
                        this.cursor.row.strengthVector[k] = 0.0f;
                    }
                }
            }

            if(flag) {
                this.insertRow(variable);
            }

            // The constant absorbs the base constant scaled by each coefficient, once per base-row
            // variable.
            this.constantValue += mBase.constantValue * value;
        }

        // The pivot has been substituted out, so it leaves the goal; if absent this does nothing.
        this.removeRow(pivotCandidate);
    }

    public final void insertRow(Variable variable) {
        if(this.size + 1 > this.rows.length) {
            this.rows = Arrays.copyOf(this.rows, this.rows.length * 2);
            this.scratch = Arrays.copyOf(this.rows, this.rows.length * 2);
        }
        this.rows[this.size] = variable;
        ++this.size;
        // Order only breaks when the new id is below the previous last id; then the live prefix is
        // sorted through scratch and copied back, e.g. ids [2, 5] plus 3 become [2, 5, 3], then
        // [2, 3, 5].
        if(this.size > 1 && this.rows[this.size - 2].id > variable.id) {
            for(int i = 0; i < this.size; ++i) {
                this.scratch[i] = this.rows[i];
            }
            Arrays.sort(this.scratch, 0, this.size, new Comparator() {
                @Override  //java.util.Comparator
                public int compare(Object first, Object second) {
                    Variable firstVariable = (Variable)first;
                    Variable secondVariable = (Variable)second;
                    return firstVariable.id - secondVariable.id;
                }
            });
            for(int i1 = 0; i1 < this.size; ++i1) {
                this.rows[i1] = this.scratch[i1];
            }
        }
        // Marks membership, which updateFromRow reads, and registers this goal with the variable.
        variable.inGoal = true;
        variable.addToRow(this);
    }

    public final void removeRow(Variable variable) {
        // Matches by reference and shifts later entries left; an absent variable leaves list and
        // flag untouched.
        for(int i = 0; i < this.size; ++i) {
            if(this.rows[i] == variable) {
                for(int j = i; j < this.size - 1; ++j) {
                    this.rows[j] = this.rows[j + 1];
                }
                --this.size;
                variable.inGoal = false;
                return;
            }
        }
    }

    @Override  //java.lang.Object
    public String toString() {
        String s = "";
        s += " goal -> (" + this.constantValue + ") : ";
        for(int i = 0; i < this.size; ++i) {
            this.cursor.row = this.rows[i];
            s += this.cursor + " ";
        }
        return s;
    }

    /**
     * Compares its variable with others by id and prints that variable's strength vector.
     */
    public class Cursor implements Comparable {
        public Variable row;

        /**
         * The goal argument is not stored; row starts null.
         */
        public Cursor(PriorityGoal goal) {
            this.row = null;
        }

        @Override
        public int compareTo(Object obj) {
            // Orders by id difference; row must be set first.
            return this.row.id - ((Variable)obj).id;
        }
        @Override  //java.lang.Object
        public String toString() {
            // Prints the nine entries only when row is set, then the variable itself.
            String s = "[ ";
            if(this.row != null) {
                for(int i = 0; i < 9; ++i) {
                    s += this.row.strengthVector[i] + " ";
                }
            }
            return s + "] " + this.row;
        }
    }

}
