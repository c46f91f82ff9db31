package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * A search suggestion: its text and, for goods, the id searched with it (read as fields).
 */
public class SuggestSearch implements Serializable {
    public String name;
    public int id;
}
