/*
 * Holds an int value and a boolean flag. The value is fixed at construction, and only reset()
 * changes it, setting -1 and clearing the flag together under the object's lock.
 */
package com.valvalio.nemopuzzle;

public class FlaggedValue {

    private static final String TAG = FlaggedValue.class.getName();

    private int value = -1;

    private boolean flag = false;

    public FlaggedValue(int initialValue) {
        this.value = initialValue;
        this.flag = false;
    }

    protected final int getValue() {
        return value;
    }

    protected final void setFlag(boolean flag) {
        this.flag = flag;
    }

    protected final boolean isFlag() {
        return flag;
    }

    protected final synchronized void reset() {
        value = -1;
        flag = false;
    }

}
