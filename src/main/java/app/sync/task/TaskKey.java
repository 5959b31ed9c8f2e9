/*
 * Serializable identity of a task: a client's instance id plus the worker class's simple name.
 * Equality and hash cover both fields, nulls included; for example, "Main_42" with
 * app.task.FooTask prints as "Main_42:FooTask".
 */
package app.sync.task;

import java.io.Serializable;

public class TaskKey implements Serializable {
    public String name;
    public String className;

    public TaskKey(String name, Class taskClass) {
        this.name = name;
        try {
            // Keeps the text after the last dot; a name without a dot gives -1 + 1 = 0, which
            // keeps the whole name.
            this.className = taskClass.getName().substring(taskClass.getName().lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            this.className = taskClass.getName();
        }
    }

    /**
     * Leaves both fields null; two such keys are equal and hash to 0.
     */
    public TaskKey() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        TaskKey key = (TaskKey) o;
        if (name != null ? !name.equals(key.name) : key.name != null) return false;
        return className != null ? className.equals(key.className) : key.className == null;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 31 * 0 + 0 = 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (className != null ? className.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return name + ":" + className;
    }
}
