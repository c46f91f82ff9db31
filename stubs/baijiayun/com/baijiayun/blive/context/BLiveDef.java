// Stand-in for the BaijiaYun BLive SDK's BLiveDef (not served): the role ReportManager compares with.
package com.baijiayun.blive.context;

public class BLiveDef {

    public enum BLiveRoleType {
        BLiveRoleAudience(1);

        private final int type;

        BLiveRoleType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
