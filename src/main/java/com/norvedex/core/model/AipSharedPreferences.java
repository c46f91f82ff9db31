package com.norvedex.core.model;

import java.util.*;

public class AipSharedPreferences {
    private String count;
    private String amount;

    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}
