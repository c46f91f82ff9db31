package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * AUTODOC
 */
public class CarPartFitGroupModel implements Serializable {
    private String access_time;
    private String level;
    private String channel;
    private List<GroupList> list;

    public String getAccess_time() {
        return access_time;
    }

    public void setAccess_time(String access_time) {
        this.access_time = access_time;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<GroupList> getList() {
        return list;
    }

    public void setList(List<GroupList> list) {
        this.list = list;
    }

    public static class GroupList implements Serializable {
    }
}
