// Stand-in for the BaijiaYun SDK's LPConstants (not served): the user type the live-show view model compares with.
package com.baijiayun.livebase.context;

public class LPConstants {

    public enum LPUserType { Student, Teacher, Assistant }
}
