// Stands in for com.landicorp.robert.comm.setting.AudioCommParam of the Landi comm library (audio-jack settings).
package com.landicorp.robert.comm.setting;

public class AudioCommParam {
}
