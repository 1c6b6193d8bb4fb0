/*
 * Serializable holder of two strings, state and tag, whose toString prints both in quotes.
 */
package com.zendalia.wzry.mode;

import java.io.Serializable;

public class StateInfo implements Serializable {
    public String state;
    public String tag;

    @Override
    public String toString() {
        return "StateInfo{" +
                "state='" + state + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
