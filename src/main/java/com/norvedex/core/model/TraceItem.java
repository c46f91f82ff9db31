package com.norvedex.core.model;

/**
 * An entry of the trade record list: a record, or a section header.
 */
public interface TraceItem {
    boolean isSection();
}
