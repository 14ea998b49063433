/*
 * Holds four untyped fields whose meaning depends on the constructor that built it. Built from a
 * parent scope and an evaluator, it binds names: values holds local bindings, locked holds names
 * that define and assign leave untouched, and lookup, contains and assign walk the parent chain.
 * Built from a Throwable, it records the message, class name, mapped stack trace and a nested
 * Scope for the cause. Built from an int kind, it holds a dependency graph or pools, and addNode
 * and visit work on the graph kept in evaluator.
 */
package solver;

import android.util.SparseArray;

import androidx.appcompat.widget.y_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import q5.m_2;

public class Scope {
    public Object parent;
    public Object evaluator;

    public Object values;
    public Object locked;

    public Scope(Scope scope, y_2 evaluator) {
        this.values = new HashMap();
        this.locked = new HashMap();
        this.parent = scope;
        this.evaluator = evaluator;
    }

    public void addNode(Object obj) {
        // Adds obj with a null edge list only when e on the evaluator returns a negative value for
        // it.
        if(((r.h_2)this.evaluator).e(obj) >= 0) return;
        ((r.h_2)this.evaluator).put(obj, null);
    }

    /**
     * Depth-first topological sort: a node is appended only after every node in its edge list, so
     * A -> [B] yields [B, A]; finished nodes are skipped and a node still in visiting means a
     * cycle.
     */
    public void visit(Object obj, ArrayList sorted, HashSet visiting) {
        if(sorted.contains(obj)) {
            return;
        }

        if(visiting.contains(obj)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        visiting.add(obj);
        ArrayList edges = (ArrayList)((r.h_2)this.evaluator).getOrDefault(obj, null);
        if(edges != null) {
            int v = edges.size();
            for(int i = 0; i < v; ++i) {
                this.visit(edges.get(i), sorted, visiting);
            }
        }

        // Removed before appending so later paths through this node treat it as finished, not as a
        // cycle.
        visiting.remove(obj);
        sorted.add(obj);
    }

    public ArrayList getList() {
        // Falls back to a new empty list when b() on parent returns null.
        ArrayList list = (ArrayList)((k0.c_2)this.parent).b();
        if(list == null) {
            list = new ArrayList();
        }
        return list;
    }

    public void fillList(ArrayList list) {
        list.clear();
        ((k0.c_2)this.parent).a(list);
    }

    public Scope createChild() {
        // The child shares the evaluator and reads names through this scope, but its own bindings
        // and locks start empty.
        return new Scope(this, (y_2)this.evaluator);
    }

    public m_2 evaluate(m_2 node) {
        return ((y_2)this.evaluator).n(this, node);
    }

    public m_2 evaluateAll(com.google.android.gms.internal.measurement.a_2 statements) {
        // Evaluates statements in the order of the indices from s() and returns the first q5.e_2
        // result at once; otherwise the last result, or m_2.f_3 when there are none.
        m_2 result = m_2.f_3;
        Iterator iterator = statements.s();
        while(iterator.hasNext()) {
            result = ((y_2)this.evaluator).n(this, statements.q(((Integer)iterator.next()).intValue()));
            if(result instanceof q5.e_2) {
                return result;
            }
        }
        return result;
    }

    public m_2 lookup(String s) {
        // Absent from the whole chain, a name throws IllegalArgumentException.
        if(((Map)this.values).containsKey(s)) {
            return (m_2)((Map)this.values).get(s);
        }
        else {
            if(this.parent != null) {
                return ((Scope)this.parent).lookup(s);
            }
            throw new IllegalArgumentException(String.format("%s is not defined", new Object[]{s}));
        }
    }

    public void define(String s, m_2 value) {
        // A null value removes the local binding, so values never maps a name to null.
        if(((Map)this.locked).containsKey(s)) {
            return;
        }

        if(value == null) {
            ((Map)this.values).remove(s);
            return;
        }

        ((Map)this.values).put(s, value);
    }

    public void assign(String s, m_2 value) {
        // A name only known further up is assigned in the scope that holds it
        if(!((Map)this.values).containsKey(s)
      && this.parent != null
      && ((Scope)this.parent).contains(s)) {
            ((Scope)this.parent).assign(s, value);
            return;
        }

        // Locks are checked only in the scope where the name is written.
        if(((Map)this.locked).containsKey(s)) {
            return;
        }

        if(value == null) {
            ((Map)this.values).remove(s);
        }
        else {
            ((Map)this.values).put(s, value);
        }
    }

    public boolean contains(String s) {
        if(((Map)this.values).containsKey(s)) {
            return true;
        }
        return this.parent == null ? false : ((Scope)this.parent).contains(s);
    }

    public Scope(Throwable throwable, e8.b_2 traceMapper) {
        this.parent = throwable.getLocalizedMessage();
        this.evaluator = throwable.getClass().getName();
        this.values = traceMapper.a(throwable.getStackTrace());
        Throwable cause = throwable.getCause();
        // Each cause gets its own nested Scope, ending with locked null.
        this.locked =  cause != null ? new Scope(cause, traceMapper) : null;
    }

    // Kind 1 builds a dependency graph, kind 2 a set of maps, any other kind object pools
    public Scope(int kind) {
        switch(kind) {
            case 1:
                this.parent = new Pool(10, 1);
                this.evaluator = new r.h_2();
                this.values = new ArrayList();
                this.locked = new HashSet();
                break;
            case 2:
                this.parent = new r.a_2();
                this.evaluator = new SparseArray();
                this.values = new r.e_2();
                this.locked = new r.a_2();
                break;
            default:
                this.parent = new Pool(256, 0);
                this.evaluator = new Pool(256, 0);
                this.values = new Pool(256, 0);
                this.locked = new Variable[32];
                break;
        }
    }
}
