/*
 * Holds one int count, which reads 0 until it is set.
 */
package com.norvedex.core.model;

import java.util.*;

public class QpbocTradeCount {
    private int count;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
