/*
 * Base for runnables whose identity is the integer id alone: two instances of the same concrete
 * class with equal ids are equal and hash alike, so a set keeps only one of them.
 */
package app.task.service;

public abstract class KeyedRunnable implements Runnable
{
    public int id;

    public KeyedRunnable(int delayedId){
        this.id = delayedId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ( o == null ){
            return false;
        }
        if ( getClass() != o.getClass() ){
            return false;
        }
        KeyedRunnable keyedRunnable = (KeyedRunnable)o;
        return id == keyedRunnable.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
