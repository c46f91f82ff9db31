/*
 * Runs a press-to-talk recording overlay driven by touch events passed in from an outside button.
 * Pressing down starts recording and holds a wake lock. Moving above the button's top shows a
 * cancel hint, and releasing there discards the recording, while releasing elsewhere ends it and
 * hands the file path and length to the stored callback. One Handler does all the timed work: a
 * one-second tick counts down from 60 and ends recording at zero, and a 200 ms runnable polls the
 * microphone level to pick one of four images. Every ending path hides the view, which clears all
 * pending handler work.
 */
package com.android.tuhukefu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.VoiceRecorder;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowVoicePlayer;
import com.dortemex.kefu.R;

/**
 * 录音按钮
 */
public class VoiceRecorderView extends RelativeLayout {
    /**
     * Countdown start in seconds; time is reset to this by start, end and discard.
     */
    private static final int MAX_LENGTH_TIME = 60;//最大录音时间（60秒）
    private Context context;
    /**
     * Seconds left, lowered by one on each MSG_WHAT_UPDATE_TEXT. Once it reaches 10, digits
     * replace the mic images.
     */
    private int time = MAX_LENGTH_TIME;
    private TextView tv_countdown;
    private TextView tv_press_to_speak;
    private TextView tv_recording_hint;
    private Activity activity;
    private Drawable[] micImages;
    private VoiceRecorder voiceRecorder;
    private PowerManager.WakeLock wakeLock;
    public static final int MSG_WHAT_UPDATE_BACKGROUND = 0x0001;//更新图片
    public static final int MSG_WHAT_UPDATE_TEXT = 0x0002;//更新时间
    public static final int MSG_WHAT_CANCEL = 0x0003;//去取消
    public static final int MSG_WHAT_SPEAK_SHORT = 0x0004;//说话时间太短
    public static final int MSG_WHAT_SET_INVISIBLE = 0x0005;//隐藏
    /**
     * True while the finger is above the button. It keeps the countdown digits and mic images from
     * overwriting the cancel icon.
     */
    private boolean isCanceling;
    /**
     * Set when the countdown ends the recording by itself, so the later ACTION_UP does not end it
     * a second time. startRecording clears it.
     */
    private boolean autoEnd;
    /**
     * Bound to the looper of the thread that constructs the view. All countdown, level and hint
     * updates go through it in order.
     */
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_WHAT_UPDATE_BACKGROUND:// 更新波浪
                // Mic images show only while not cancelling and before the last ten seconds. An
                // arg1 beyond the four images is ignored.
                if (!isCanceling && time > 10) {
                    if (msg.arg1 < micImages.length) {
                        updateCountdownView(micImages[msg.arg1]);
                    }
                }
                break;
            case MSG_WHAT_UPDATE_TEXT://更新时间
                // A self-rescheduling tick. From 60, the 50th tick leaves 10 and the digits
                // appear. The tick that finds time already at 0 ends the recording with autoEnd
                // set instead of rescheduling.
                if (time > 0) {
                    time--;
                    if (time < 11 && !isCanceling) {
                        tv_countdown.setBackgroundResource(0);
                        tv_countdown.setText(time + "");
                    }
                    sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TEXT, 1000);
                } else {
                    autoEnd = true;
                    endRecording();
                }
                break;
            case MSG_WHAT_CANCEL://取消
                updateCountdownView(getResources().getDrawable(R.drawable.kefu_cancel_send_voice));
                break;
            case MSG_WHAT_SPEAK_SHORT://录音时间太短
                updateCountdownView(getResources().getDrawable(R.drawable.kefu_record_speak_short));

                tv_recording_hint.setText("    说话时间太短    ");
                tv_recording_hint.setBackgroundColor(0);
                // The too-short image and text stay for one second, then the view hides.
                sendEmptyMessageDelayed(MSG_WHAT_SET_INVISIBLE, 1000);
                break;
            case MSG_WHAT_SET_INVISIBLE:
                setViewInvisible();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Clears the text first so leftover countdown digits do not sit over the image.
     */
    private void updateCountdownView(Drawable drawable) {
        tv_countdown.setText("");
        tv_countdown.setBackground(drawable);
    }

    private VoiceRecorderCallback voiceRecorderCallback;

    /**
     * Reposted by updateMicStatus every 200 ms while recording. setViewInvisible removes it.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public VoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化相关view和数据
     */
    private void init(Context c) {
        // Only the countdown and hint views come from this layout. The press-to-speak label has to
        // be supplied through setTv_press_to_speak.
        this.context = c;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.kefu_layout_voice_recorder, this);
        tv_countdown = (TextView) view.findViewById(R.id.countdown);
        tv_recording_hint = (TextView) view.findViewById(R.id.recording_hint);
        voiceRecorder = new VoiceRecorder();
        micImages = new Drawable[]{getResources().getDrawable(R.drawable.kefu_record_animate_01),
                getResources().getDrawable(R.drawable.kefu_record_animate_02),
                getResources().getDrawable(R.drawable.kefu_record_animate_03),
                getResources().getDrawable(R.drawable.kefu_record_animate_04)};

        // Screen-dim wake lock, taken in startRecording and released on stop, discard or a failed
        // start.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "com.android.tuhukefu:tuhu");
    }

    /**
     * 按住说话监听
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, VoiceRecorderCallback recorderCallback) {
        // Returns true for down, move and up so the button keeps receiving the gesture. Any other
        // action, such as a cancel, discards the recording and returns false.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            try {
                // Stored on each press and used later by endRecording.
                voiceRecorderCallback = recorderCallback;
                KeFuChatRowVoicePlayer instance = KeFuChatRowVoicePlayer.getInstance(context);
                // Stops any playing voice message so playback and recording do not run together.
                if (instance.isPlaying()) {
                    instance.stop();
                }
                v.setPressed(true);
                startRecording();
            } catch (Exception e) {
                // A failure here only clears the pressed state. startRecording handles its own
                // errors.
                v.setPressed(false);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            // Event Y is relative to the touched view, so a negative value means the finger is
            // above its top edge. ACTION_UP uses the same test to choose between discarding and
            // sending.
            if (event.getY() < 0) {
                showReleaseToCancelHint();
            } else {
                showMoveUpToCancelHint();
            }
            return true;
        case MotionEvent.ACTION_UP:
            v.setPressed(false);
            if (event.getY() < 0) {
                discardRecording();
            } else {
                // If the countdown already ended the recording, releasing does nothing more.
                if (!autoEnd) {//手动结束录音
                    endRecording();
                }
            }
            return true;
        default:
            discardRecording();
            return false;
        }
    }

    /**
     * 当前录音结束后隐藏
     */
    private void endRecording() {
        try {
            // Reset so the next recording counts down from 60 again.
            time = MAX_LENGTH_TIME;
            int length = stopRecoding();
            // The no-permission code 401 shows a toast, any other positive length goes to the
            // callback with the file path, and anything else shows the "too short" hint.
            // Exceptions hide the view and show a toast.
            if (length > 0 && length != 401) {
                if (voiceRecorderCallback != null) {
                    voiceRecorderCallback.onVoiceRecordComplete(getVoiceFilePath(), length);
                }
                // Hiding removes all pending handler messages, which stops both the tick and the
                // level polling.
                micImageHandler.sendEmptyMessage(MSG_WHAT_SET_INVISIBLE);
            } else if (length == 401) {
                KeFuCommonUtils.showShortToast(activity, "无录音权限");
                micImageHandler.sendEmptyMessage(MSG_WHAT_SET_INVISIBLE);
            } else {
                //录音似乎完全没有时间
                micImageHandler.sendEmptyMessage(MSG_WHAT_SPEAK_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            micImageHandler.sendEmptyMessage(MSG_WHAT_SET_INVISIBLE);
            KeFuCommonUtils.showShortToast(activity, "录音异常，请重新操作或发送文字消息");
        }
    }

    private void setViewInvisible() {
        setVisibility(INVISIBLE);
        // The null token removes every pending message and runnable, including the countdown tick
        // and mutable mUpdateMicStatusTimer.
        micImageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开启录音
     */
    public void startRecording() {
        // Without external storage, nothing starts and the view keeps its current state.
        if (!KeFuCommonUtils.isSdcardExist()) {
            KeFuCommonUtils.showShortToast(activity, "发送语音需要sdcard支持");
            return;
        }
        try {
            // The ten-minute timeout frees the lock even if neither stop nor discard runs.
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            this.setVisibility(View.VISIBLE);
            tv_press_to_speak.setText("松开 结束");
            tv_recording_hint.setText("手指上滑 取消发送");
            tv_recording_hint.setBackgroundColor(0);
            voiceRecorder.startRecording();
            // The first level read also starts the 200 ms polling loop.
            updateMicStatus();
            time = MAX_LENGTH_TIME;
            autoEnd = false;
            isCanceling = false;
            // Starts the countdown at once; the first tick takes time from 60 to 59.
            micImageHandler.sendEmptyMessage(MSG_WHAT_UPDATE_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes a partial start: releases the lock, discards the partial file and hides the
            // view.
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.discardRecording();
            micImageHandler.sendEmptyMessage(MSG_WHAT_SET_INVISIBLE);
            KeFuCommonUtils.showShortToast(activity, "发送语音需要sdcard支持");
        }
    }

    private void updateMicStatus() {
        if (voiceRecorder.getRecorder() != null && voiceRecorder.isRecording()) {
            // With integer division, a peak amplitude of 3000 gives ratio 10 and 20 dB, which is
            // image 2. Ratios of 1 or less stay at 0 dB, which is image 0.
            int ratio = voiceRecorder.getRecorder().getMaxAmplitude() / 300;
            double db = 0;// 分贝
            if (ratio > 1) db = 20 * Math.log10(ratio);

            // Reposted only while the recorder reports recording, so the loop stops once recording
            // stops.
            micImageHandler.postDelayed(mUpdateMicStatusTimer, 200);
            Message msg = micImageHandler.obtainMessage();
            msg.what = MSG_WHAT_UPDATE_BACKGROUND;
            // Levels of 40 dB and above both map to index 3, the last of the four images.
            if (db < 10) {
                msg.arg1 = 0;
            } else if (10 <= db && db < 20) {
                msg.arg1 = 1;
            } else if (20 <= db && db < 40) {
                msg.arg1 = 2;
            } else if (40 <= db && db < 60) {
                msg.arg1 = 3;
            } else if (db >= 60) {
                msg.arg1 = 3;
            }
            micImageHandler.sendMessage(msg);
        }
    }

    /**
     * 准备取消录制
     */
    public void showReleaseToCancelHint() {
        isCanceling = true;
        tv_recording_hint.setText("松开手指 取消发送");
        // The cancel icon goes through the handler, so it is queued in order behind updates
        // already posted.
        micImageHandler.sendEmptyMessage(MSG_WHAT_CANCEL);
        tv_recording_hint.setBackgroundResource(R.drawable.kefu_recording_text_hint_bg);
    }

    /**
     * 滑动离开取消录制
     */
    public void showMoveUpToCancelHint() {
        // Restores the first mic image at once instead of waiting for the next 200 ms poll.
        isCanceling = false;
        tv_recording_hint.setText("手指上滑 取消发送");
        Message msg = micImageHandler.obtainMessage();
        msg.what = MSG_WHAT_UPDATE_BACKGROUND;
        msg.arg1 = 0;
        micImageHandler.sendMessage(msg);

        tv_recording_hint.setBackgroundColor(0);
    }

    /**
     * 丢弃当前录制
     */
    public void discardRecording() {
        // When nothing is recording, this only resets the lock, label, timer and view.
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
            }
            if (tv_press_to_speak != null)
                tv_press_to_speak.setText("按住 说话");
            time = MAX_LENGTH_TIME;
            micImageHandler.sendEmptyMessage(MSG_WHAT_SET_INVISIBLE);
        } catch (Exception e) {
            micImageHandler.sendEmptyMessage(MSG_WHAT_SET_INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     */
    public int stopRecoding() {
        // Restores the idle label and releases the wake lock before stopping. Errors from the
        // recorder are not caught here; endRecording catches them.
        if (tv_press_to_speak != null)
            tv_press_to_speak.setText("按住 说话");

        if (wakeLock.isHeld()) wakeLock.release();
        // endRecording reads a positive result other than 401 as the recorded length.
        return voiceRecorder.stopRecoding();
    }

    /**
     * Path reported by the recorder for the last recording; endRecording passes it to the
     * callback.
     */
    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }

    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }

    /**
     * Label that switches between the idle text and the release-to-finish text. The stop and
     * discard paths skip it while it is null.
     */
    public void setTv_press_to_speak(TextView tv_press_to_speak) {
        this.tv_press_to_speak = tv_press_to_speak;
    }

    /**
     * Receives the result only when endRecording gets a positive length other than 401.
     */
    public interface VoiceRecorderCallback {
        /**
         * 录制完成之后的回调
         *
         * @param voiceFilePath 录制好的语音文件路径
         * @param voiceTimeLength 录制的语音长度
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
