/*
 * Pairs a display label with an abstract execute action that takes any number of string arguments.
 */
package io.android.textory.app.activity.main;

public abstract class MyInfoCommand {
    public String label;

    public MyInfoCommand(String label) {
        this.label = label;
    }

    public abstract void execute(String... params);
}
