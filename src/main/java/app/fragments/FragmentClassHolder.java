/*
 * Describes a fragment by its class so that it can be instantiated on demand; equality and hash
 * use only the class, so holders with the same class match as map keys whatever their tag.
 */
package app.fragments;

import app.text.TextBuilder;

public class FragmentClassHolder<Param, Result> {

    public Class<? extends PresenterOwner<Param, Result>> fragmentClass;
    public String tag;

    public FragmentClassHolder(Class<? extends PresenterOwner<Param, Result>> fragmentClass) {
        this.fragmentClass = fragmentClass;
        // A null class falls back to the fixed tag "holder".
        this.tag = fragmentClass != null
                ? TextBuilder.buildTag(fragmentClass, new StringBuilder(), "Holder") :
                "holder";
    }

    public PresenterOwner createFragment() {
        PresenterOwner<Param, Result> fragment = null;
        if (fragmentClass != null) {
            // Needs an accessible no-argument constructor; any failure is printed and null is
            // returned.
            try {
                fragment = (PresenterOwner<Param, Result>) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FragmentClassHolder.class != o.getClass()) return false;

        FragmentClassHolder that = (FragmentClassHolder) o;

        return fragmentClass != null ? fragmentClass.equals(that.fragmentClass) : that.fragmentClass == null;

    }

    @Override
    public int hashCode() {
        return fragmentClass != null ? fragmentClass.hashCode() : 0;
    }
}
