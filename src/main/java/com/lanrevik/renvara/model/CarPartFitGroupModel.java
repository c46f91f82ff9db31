/*
 * Holds a reply with three string fields and a list of GroupList entries, each naming a node with
 * a children flag and its param, token and partId strings. clone defers to Object.clone, which
 * gives a shallow copy. The clone shares the same list object as the original, so adding or
 * removing entries through one shows in the other.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CarPartFitGroupModel implements Serializable, Cloneable {
    /**
     * Kept as a string exactly as set; nothing here parses it.
     */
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

    /**
     * Callable only because the class implements Cloneable; without that, Object.clone throws
     * CloneNotSupportedException. It returns Object, so callers must cast the result back.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static class GroupList implements Serializable {
        private String name;
        /**
         * A primitive, so it reads false when never set rather than null.
         */
        private boolean hasChildren;
        private String param;
        private String token;
        private String partId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isHasChildren() {
            return hasChildren;
        }

        public void setHasChildren(boolean hasChildren) {
            this.hasChildren = hasChildren;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPartId() {
            return partId;
        }

        public void setPartId(String partId) {
            this.partId = partId;
        }
    }
}
