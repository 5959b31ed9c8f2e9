package app.common.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Names a fragment or dialog by its path from the root: "root/child/0". A key made under another
 * key extends a copy of that key's path, and each element of the copy links down to the next one
 * (tag), so a result handed to the top element (param) can be passed down level by level.
 * Equality and hash use the path names only.
 */
public class FragmentKey implements Serializable, Cloneable {

    public String name;
    /** The next element down the path; null at the end. */
    public FragmentKey tag;
    /** The top element of this key's path. */
    public FragmentKey param;

    public FragmentKey(String name) {
        this.name = name;
        this.param = this;
    }

    /**
     * Appends this key below outer, which should be a copy (clone) of the key it stands for.
     */
    public FragmentKey(String name, FragmentKey outer) {
        this.name = name;
        this.param = outer.param;
        outer.tag = this;
    }

    public FragmentKey child(String name) {
        return new FragmentKey(name, clone());
    }

    /**
     * Copies the path from the top down to this key; the copy of this key links down to nothing.
     */
    @Override
    public FragmentKey clone() {
        FragmentKey copy = null;
        for (FragmentKey key = param; key != null; key = key.tag) {
            copy = copy == null ? new FragmentKey(key.name) : new FragmentKey(key.name, copy);
            if (key == this)
                break;
        }
        return copy;
    }

    public static void attach(Fragment fragment, FragmentKey key) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        args.putSerializable("DialogTag", key);
    }

    public static FragmentKey fromFragment(Fragment fragment) {
        Bundle args = fragment.getArguments();
        return args != null ? (FragmentKey) args.getSerializable("DialogTag") : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FragmentKey)) return false;
        return toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder path = new StringBuilder();
        for (FragmentKey key = param; key != null; key = key.tag) {
            if (path.length() > 0)
                path.append('/');
            path.append(key.name);
            if (key == this)
                break;
        }
        return path.toString();
    }
}
