/*
 * Runs a customer-service chat screen. It reads the agent and parameter objects from the fragment
 * arguments, fills the header and input areas, loads server history, opens a conversation with the
 * assigned agent, and then sends and receives text, image, voice, video and command messages. The
 * in-memory messages list is what messageList draws: history is put at the front, while live and
 * sent messages go at the end, and perCheck drops repeats by message id. Sends are ignored until
 * startChatSessionIsEnd turns true in refreshSelectLast, which runs when the start-chat-session
 * request in onConversationInit comes back. Command messages can move the chat to another agent,
 * recall messages, open URLs or the order picker, or ask for a rating; destroy runs at most once,
 * ends a started server session and removes the listeners.
 */
package com.android.tuhukefu.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.KeFuSessionManager;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.CmdBaseBean;
import com.android.tuhukefu.bean.CommodityInfoBean;
import com.android.tuhukefu.bean.DynamicForm;
import com.android.tuhukefu.bean.DynamicOrderBtnBean;
import com.android.tuhukefu.bean.EmojiconBean;
import com.android.tuhukefu.bean.ErrorBean;
import com.android.tuhukefu.bean.HistoryMessage;
import com.android.tuhukefu.bean.InputTipsBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.bean.OrderInfoBean;
import com.android.tuhukefu.bean.QuickMsgBean;
import com.android.tuhukefu.bean.RobotMenuBean;
import com.android.tuhukefu.bean.SelfHelpMenuBean;
import com.android.tuhukefu.bean.ShortcutMenuBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.common.KeFuURLConstant;
import com.android.tuhukefu.db.InputTipsDao;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.android.tuhukefu.listener.ConnectionListener;
import com.android.tuhukefu.listener.HostSetMessageListener;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.listener.KeFuMessageListener;
import com.android.tuhukefu.listener.KeyBoardListener;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.utils.KeFuSystemAPPUtil;
import com.android.tuhukefu.utils.NavBarUtils;
import com.android.tuhukefu.utils.PermissionUtils;
import com.android.tuhukefu.utils.track.SensorLogLifeCycle;
import com.android.tuhukefu.utils.track.SensorUtil;
import com.android.tuhukefu.widget.KeFuAlertDialog;
import com.android.tuhukefu.widget.KeFuChatExtendMenu;
import com.android.tuhukefu.widget.KeFuChatInputMenu;
import com.android.tuhukefu.widget.KeFuChatMessageList;
import com.android.tuhukefu.widget.KeFuDynamicFromCardView;
import com.android.tuhukefu.widget.KeFuInputTipsPopWindow;
import com.android.tuhukefu.widget.KeFuQuickMenuView;
import com.android.tuhukefu.widget.VoiceRecorderView;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowVoicePlayer;
import com.android.tuhukefu.widget.dialogframent.KeFuOrderChooseDialogFragment;
import com.android.tuhukefu.widget.dialogframent.LongClickMenuDialogFragment;
import com.android.tuhukefu.widget.dialogframent.SatisfactionSurveyDialogFragment;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.PathUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMsgBody;
import com.dortemex.android.lib.tigertalk.http.listener.OnHttpListener;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.model.TTApiRes;
import com.dortemex.android.lib.tigertalk.sdk.model.TTLoseMsg;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.dortemex.kefu.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The manager delivers messages and host-set content to this fragment through the two listener
 * interfaces. onCreate registers them, and destroy removes them again.
 */
public class ChatFragment extends KeFuBaseRxFragment implements KeFuMessageListener, HostSetMessageListener {
    /**
     * These ids for the extend-menu items are passed to inputMenu in registerExtendMenuItem.
     * MyItemClickListener maps them back to actions.
     */
    private static final int ITEM_PICTURE = 1;
    private static final int ITEM_TAKE_PICTURE = 2;
    private static final int ITEM_VIDEO = 3;
    private static final int ITEM_COMMENT = 4;
    /**
     * 拍照
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    /**
     * 打开相册
     */
    private static final int REQUEST_CODE_LOCAL = 2;
    /**
     * Used only as the request code for the audio permission check, so onRequestPermissionsResult
     * can pick the matching failure toast.
     */
    private static final int REQUEST_CODE_RECORDING = 3;
    /**
     * Serves as both the permission request code and the VideoRecordActivity request code.
     * requestPermission compares against the literal 4, which equals this value.
     */
    public static final int REQUEST_CODE_VIDEO = 4;
    private final String TAG = getClass().getName();
    /**
     * These three lists run in parallel. Index i in each describes the same extend-menu item, so
     * they must always be appended together.
     */
    private final List<Integer> itemStrings = new ArrayList<>();
    private final List<Integer> itemDrawables = new ArrayList<>();
    private final List<Integer> itemIds = new ArrayList<>();
    private View mView;
    private ListView listView;
    private KeFuChatMessageList messageList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ClipboardManager clipboard;
    private KeFuChatInputMenu inputMenu;
    private VoiceRecorderView voiceRecorderView;
    private InputMethodManager inputMethodManager;
    private ImageView ivEndSession;
    private RelativeLayout rlVoicePlayingHint;
    /**
     * 照相机拍照得到的图片
     */
    private File cameraFile;
    private ProgressDialog progressDialog;
    private String toChatUsername;
    private String skillsGroupId;
    /**
     * Set by a long press on a text bubble and read by the copy action in showMenuDialog.
     */
    private KeFuMessage contextMenuMessage;
    private MyItemClickListener extendMenuItemClickListener;
    /**
     * Turns true once onConversationInit has run. Until then, sendMessage, onMessageChanged and
     * onResume skip their list refreshes.
     */
    private boolean isMessageListInited;
    private KeFuSession keFuSession;
    /**
     * Chooses END_CHAT_CONNECTION instead of END_CHAT_SESSION when destroy ends the server
     * session. The end-session button sets it, and so does the unconfirmed answer of the back-up
     * dialog.
     */
    private boolean isNeedEndChatConnection;
    /**
     * Set by a command-driven transfer and cleared in refreshSelectLast.
     */
    private boolean isSwitch;
    /**
     * Reset when a conversation opens and on every transfer. It goes to
     * KeFuCommonUtils.isShowScore together with messageCount.
     */
    private long chatStartTime;
    private KeFuParams params;
    private TextView tvTitle;
    private TextView tvOfflineHint;
    private TextView tvBottomOnlineKeFu;
    private ImageView ivAvatar;
    private ImageView ivServiceTag;
    private KeFuQuickMenuView quickMenuView;
    private KeFuDynamicFromCardView dynamicFromCardView;
    private KeFuInputTipsPopWindow popWindow;
    /**
     * Shared by reference with messageList through setMessages, so every add, set or clear here
     * must be followed by a notify or refresh for the list to show it.
     */
    private List<KeFuMessage> messages = new ArrayList<>();
    /**
     * Counts messages received from, and sent to, the current agent. transferKeFu resets it to 0.
     */
    private int messageCount = 0;
    private boolean backIsNeedShowScore = true; //是否可弹出评分
    private boolean isHaveScore = false; //是否已经评过分
    private boolean startChatSessionIsEnd; //开始会话接口是否调用结束
    private KeFuInfo keFuInfo;
    private SensorLogLifeCycle sensorLogLifeCycle;
    private boolean isBackground;
    private boolean isLogOut;
    /**
     * Written inside the permission callback and returned by requestAudioPermission, so it is true
     * only when that callback ran before the call returned.
     */
    private boolean isHasAudioPermission;
    private String mNoKeFuHint;
    /**
     * Tracks whether the black overlay from screenOff is showing. The speakerphone listener reads
     * it to decide whether to restore the screen and show the playing hint.
     */
    private boolean isScreenOff = false;
    /**
     * True only when the SDK type equals "newim". When false, CMD messages arriving through
     * onMessageReceived are parsed, and onMessageChanged matches entries by TT client message id.
     */
    private boolean isHuanXin = true;
    /**
     * When true, getHistoryMessages does not add the history TIP row. Lazy mode sets it, and the
     * bottom online-agent button clears it.
     */
    boolean noHistoryTip = false;
    /**
     * Ensures the no-agent message built from mNoKeFuHint goes into the list at most once,
     * whichever history callback runs first.
     */
    boolean hasAddNoKeFuTip = false;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new MyHandler(this);
    /**
     * Makes destroy a no-op after its first run. It can run from both onPause, when the activity
     * is finishing, and onDestroy.
     */
    private boolean isDestroyed = false;

    private final ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void userLoginAnotherDevice() {
            if (isContextDestroyed()) {
                return;
            }
            // In the background the dialog is deferred: isLogOut makes onResume show it. In the
            // foreground it is posted to the UI thread, because the callback thread is not known
            // to be the main one.
            if (ChatFragment.this.isBackground) {
                isLogOut = true;
            } else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLogOutHint();
                        }
                    });
                }
            }
        }
    };

    /**
     * Arguments must carry "params" as a KeFuParams and may carry "keFuInfo". initArguments closes
     * the activity when params is missing.
     */
    static ChatFragment newInstance(Bundle bundle) {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are registered before any view exists, so callbacks can arrive before
        // initView. destroy unregisters them.
        KeFuManager.getInstance().registerConnectionListener(connectionListener);
        KeFuManager.getInstance().addMessageListener(this);
        KeFuManager.getInstance().addHostSetMessageListener(this);
        sensorLogLifeCycle = SensorUtil.getInstance();
        sensorLogLifeCycle.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kefu_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // initView must run before initArguments, because initArguments writes to tvTitle,
        // inputMenu and other views that initView looks up.
        initView();
        initArguments();
    }

    void initArguments() {
        // Decided once per screen from the client's SDK type string.
        isHuanXin = TextUtils.equals(KeFuClient.getInstance().getSDK_TYPE(), "newim");
        Bundle intent = getArguments();
        if (intent == null) {
            showToast("客服信息不能为空");
            closeActivity();
            return;
        }
        keFuInfo = (KeFuInfo) intent.getSerializable("keFuInfo");
        params = (KeFuParams) intent.getSerializable("params");
        // The manager receives the params before the null check, so it gets null too when the
        // argument is missing.
        KeFuManager.getInstance().setKeFuParams(params);


        if (params == null) {
            showToast("客服信息不能为空");
            closeActivity();
            return;
        }
        // Clears entries left from an earlier pass, so re-entry does not add history twice.
        if (messages != null && messages.size() > 0) {
            messages.clear();
        }

        // History is requested before any agent is set up. The last argument passes the lazy-agent
        // flag as isContainThisKefu, which also decides whether an empty result shows the
        // no-history hint.
        getHistoryMessages("", params.getSkillsGroupId(), false, params.isLazyGetKeFu());

        // Three outcomes: with a group id the chat opens at once; in lazy mode only the bottom
        // online-agent button is shown; otherwise the no-agent state is shown with the params
        // hint.
        if (keFuInfo != null && !TextUtils.isEmpty(keFuInfo.getGroupId())) {
            setUpData();
        } else {
            if (params.isLazyGetKeFu()) {
                noHistoryTip = true;
                tvTitle.setText(params.getBusinessLineName());
                tvOfflineHint.setVisibility(View.GONE);
                inputMenu.setVisibility(View.GONE);
                quickMenuView.setVisibility(View.GONE);
                tvBottomOnlineKeFu.setVisibility(View.VISIBLE);
            } else {
                showNoKeFuHint(params.getNoKeFuHint());
            }
        }
    }

    /**
     * An empty msg keeps any earlier mNoKeFuHint. getHistoryMessages later adds the stored hint to
     * the list as a NOKEFU row, so this method only changes the views.
     */
    private void showNoKeFuHint(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            this.mNoKeFuHint = msg;
        }
        tvTitle.setText("无当班客服");
        ivAvatar.setVisibility(View.GONE);
        ivServiceTag.setVisibility(View.GONE);
        tvOfflineHint.setGravity(Gravity.LEFT);
        tvOfflineHint.setVisibility(View.GONE);
        inputMenu.setVisibility(View.GONE);
        quickMenuView.setVisibility(View.GONE);
        tvBottomOnlineKeFu.setVisibility(View.GONE);

    }

    private void setUpData() {
        // Caches the agent info under its IM username, so other code can look it up by the message
        // sender.
        KeFuCache.getInstance().putKeFuInfo(keFuInfo.getImUsername(), keFuInfo);

        // toChatUsername is the address for every outgoing message and the filter for incoming
        // ones, so it must be set before onConversationInit.
        toChatUsername = keFuInfo.getImUsername();
        skillsGroupId = keFuInfo.getGroupId();
        if (!TextUtils.isEmpty(keFuInfo.getServiceName())) {
            tvTitle.setText(keFuInfo.getServiceName());
        } else {
            tvTitle.setText(keFuInfo.getImNickname());
        }

        if (!TextUtils.isEmpty(keFuInfo.getAvatarUrl())) {
            ivAvatar.setVisibility(View.VISIBLE);
            KeFuImageLoaderUtils.displayWithCorner(getContext(), ivAvatar, keFuInfo.getAvatarUrl(), 14);
        } else {
            ivAvatar.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(keFuInfo.getServiceTagUrl())) {
            ivServiceTag.setVisibility(View.VISIBLE);
            KeFuImageLoaderUtils.displayWithCorner(getContext(), ivServiceTag, keFuInfo.getServiceTagUrl(), 2);
        } else {
            ivServiceTag.setVisibility(View.GONE);
        }
        // The end-session button is shown only when the agent info allows ending the connection.
        ivEndSession.setVisibility(keFuInfo.isShowEndChatConnection() ? View.VISIBLE : View.GONE);
        tvOfflineHint.setVisibility(View.GONE);
        tvBottomOnlineKeFu.setVisibility(View.GONE);
        inputMenu.setVisibility(View.VISIBLE);
        inputMenu.getPrimaryMenu().setChatMode();
        quickMenuView.setVisibility(View.VISIBLE);
        // Without an IM username no conversation opens, so startChatSessionIsEnd stays false and
        // sends are ignored.
        if (!TextUtils.isEmpty(toChatUsername)) {
            onConversationInit();
        }
    }

    private void showLoadingStatus() {

    }

    private void dismissVoiceHint() {
        rlVoicePlayingHint.setVisibility(View.GONE);
    }

    /**
     * Reached only through MESSAGE_REFRESH_SELECT_POS, with the target row in msg.arg1.
     */
    private void selectToPosition(int position) {
        messageList.setMessages(messages);
        messageList.notifyDataSetChanged();
        setMessagesSelection(position);
    }

    /**
     * Selects the last row, for example position 11 for 12 messages. An empty or null list is left
     * alone.
     */
    private void selectLast() {
        if (messages != null && messages.size() > 0) {
            setMessagesSelection(messages.size() - 1);
        }
    }

    /**
     * 刷新消息列表
     */
    private void refreshList() {
        // Messages are marked read only while the screen is in the foreground, which matches the
        // per-message rule in onMessageReceived.
        if (!isBackground) {
            KeFuManager.getInstance().markAllMessagesAsRead();
        }
        messageList.setMessages(messages);
        messageList.notifyDataSetChanged();
        // The offline hint is hidden once an agent is known and at least one message exists.
        if (tvOfflineHint.getVisibility() == View.VISIBLE && keFuInfo != null) {
            if (messages.size() > 0) {
                tvOfflineHint.setVisibility(View.GONE);
            }
        }
    }

    private void setMessagesSelection(final int position) {
        // Selection is posted so it runs after the list has handled the adapter change. Otherwise
        // it could target rows that are not laid out yet.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Shares the toast and close path of a missing argument, because without a live activity
        // none of the system services below can be fetched.
        if (isContextDestroyed()) {
            showToast("客服信息不能为空");
            closeActivity();
            return;
        }
        View statusBarView = mView.findViewById(R.id.view_status_bar);
        if (statusBarView != null) {
            // The placeholder view is sized to the real status bar height, so the header starts
            // below it.
            statusBarView.getLayoutParams().height = NavBarUtils.getStatusBarHeight(getContext());
        }
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        ivAvatar = (ImageView) mView.findViewById(R.id.iv_avatar);
        ivServiceTag = (ImageView) mView.findViewById(R.id.iv_service_tag);
        tvOfflineHint = (TextView) mView.findViewById(R.id.tv_offline_hint);
        ivEndSession = (ImageView) mView.findViewById(R.id.iv_end_session);
        ivEndSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedEndChatConnection = true;
                onBackPressed();
            }
        });
        messageList = (KeFuChatMessageList) mView.findViewById(R.id.message_list);
        rlVoicePlayingHint = (RelativeLayout) mView.findViewById(R.id.rl_voice_playing_hint);
        listView = messageList.getListView();

        // Returning false leaves the touch to the list, so it still scrolls while the keyboard and
        // extend menu close.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                hideSoftKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        // The list gets the fragment's handler, so list-side code can post the MESSAGE_ codes
        // handled by MyHandler.
        messageList.init(handler);

        // 初始化语音
        voiceRecorderView = (VoiceRecorderView) mView.findViewById(R.id.voice_recorder);
        voiceRecorderView.setActivity(getActivity());

        inputMenu = (KeFuChatInputMenu) mView.findViewById(R.id.input_menu);
        extendMenuItemClickListener = new MyItemClickListener();
        // 初始化扩展菜单
        registerExtendMenuItem();
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new KeFuChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // If the permission check did not succeed right away, the touch is not consumed
                // and no recording starts.
                if (!requestAudioPermission()) {
                    return false;
                }
                // The recorder is handed the primary menu's press-to-speak label before each touch
                // it handles.
                voiceRecorderView.setTv_press_to_speak(inputMenu.getPrimaryMenu().getTv_press_to_speak());
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event,
                        new VoiceRecorderView.VoiceRecorderCallback() {
                            @Override
                            public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                                sendVoiceMessage(voiceFilePath, voiceTimeLength);
                            }
                        });
            }

            @Override
            public void onBigExpressionClicked(EmojiconBean emojicon) {
            }

        });
        // 监听键盘变化
        inputMenu.setKeyBoardOrMenuChangeListener(new KeyBoardListener.KeyBoardOrMenuChangeListener() {
            @Override
            public void onKeyBoardOrMenuChange() {
                // Any keyboard or extend-menu change scrolls to the newest message, so the bottom
                // row stays in view.
                scrollToLast();
            }
        });
        tvBottomOnlineKeFu = mView.findViewById(R.id.tv_bottom_online_kefu);
        tvBottomOnlineKeFu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables the history TIP and asks for an agent with isBottomOnlineKeFu set.
                // getKeFuInfo then clears the list and reloads history whatever the result.
                noHistoryTip = false;
                getKeFuInfo(false, false, true);
            }
        });
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setRefreshLayoutListener();
        setListItemClickListener();
        mView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Speaker off turns on the black overlay, and speaker on removes it. The playing hint
        // shows for 2000 ms only when voice is playing and the overlay was on, because isScreenOff
        // is reset only after the check.
        KeFuChatRowVoicePlayer.getInstance(getContext()).setSpeakerphoneOnListener(new KeFuChatRowVoicePlayer.SpeakerphoneOnListener() {
            @Override
            public void onSpeakerChanged(boolean speakerOn, boolean isPlayVoice) {
                if (speakerOn) {
                    if (isScreenOff) {
                        screenOn();
                    }
                    if (rlVoicePlayingHint.getVisibility() == View.GONE && isPlayVoice && isScreenOff) {
                        rlVoicePlayingHint.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_DISMISS_VOICE_HINT, 2000);
                    }
                    isScreenOff = false;
                } else {
                    isScreenOff = true;
                    screenOff();
                }
            }
        });
        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlVoicePlayingHint.setVisibility(View.GONE);
            }
        });
        quickMenuView = mView.findViewById(R.id.quick_menu);
        // Typing is debounced by 300 ms, so quickly typing "abc" causes one search for "abc" 300
        // ms after the last key. The search runs on the main thread.
        RxTextView.afterTextChangeEvents(inputMenu.getPrimaryMenu().getEditText())
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        Editable editable = textViewAfterTextChangeEvent.editable();
                        String key = editable != null ? editable.toString() : "";
                        searchInputTips(key);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        dynamicFromCardView = mView.findViewById(R.id.dynamicFromCardView);
    }


    /**
     * A command-driven group change (isChangeGroup) shows no progress dialog. When an agent is
     * known, params is first pinned to its group. A reply with a non-empty IM username transfers
     * the chat; otherwise the no-agent state is shown with the server error text, or with no new
     * text.
     */
    private void getKeFuInfo(boolean selectNewKeFu, boolean isChangeGroup, boolean isBottomOnlineKeFu) {
        if(!isChangeGroup){
            progressDialog = getProgressDialog();
            progressDialog.setMessage("正在分配客服，请稍等...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        if (keFuInfo != null) {
            params.setSkillsGroupId(keFuInfo.getGroupId());
        }
        KeFuClient.getInstance().getKeFuInfo(params, KeFuManager.getInstance().getCurrentUser(),
                selectNewKeFu, new ResultCallback<ApiResponseBean<KeFuInfo>>() {
                    @Override
                    public void onSuccess(@NonNull ApiResponseBean<KeFuInfo> bean) {
                        if (isContextDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (bean != null && bean.isSuccess() && bean.getResult() != null && !TextUtils.isEmpty(bean.getResult().getImUsername())) {
                            KeFuInfo keFuInfo = bean.getResult();
                            transferKeFu(keFuInfo, isChangeGroup);
                        } else if (bean != null && bean.getError() != null) {
                            showNoKeFuHint(bean.getError().getMessage());
                        } else {
                            showNoKeFuHint("");
                        }
                        // Only the bottom-button path reloads history, now with isContainThisKefu
                        // false. The list is cleared first so the reload does not repeat rows.
                        if (isBottomOnlineKeFu) {
                            messages.clear();
                            messageList.notifyDataSetChanged();
                            getHistoryMessages("", params.getSkillsGroupId(), false, false);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                        if (isContextDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        showNoKeFuHint("");
                        if (isBottomOnlineKeFu) {
                            messages.clear();
                            messageList.notifyDataSetChanged();
                            getHistoryMessages("", params.getSkillsGroupId(), false, false);
                        }
                    }
                });
    }

    /**
     * An empty key closes the popup. Otherwise the tips table is searched with LIKE %key% on an io
     * thread, bound until DESTROY_VIEW, and the results are handled on the main thread.
     */
    private void searchInputTips(String key) {
        if (isContextDestroyed()) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<InputTipsBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<InputTipsBean>> e) throws Exception {
                // Any stored tip whose content contains key matches. For "ab", both "abc" and
                // "cab" are returned.
                List<InputTipsBean> data = InputTipsDao.getInstance().getDAO().queryBuilder().where().like("content", "%" + key + "%").query();
                e.onNext(data);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<List<InputTipsBean>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<InputTipsBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<InputTipsBean> inputTipsBeans) {
                        if (isContextDestroyed()) {
                            return;
                        }
                        showInputTipsContentPop(key, inputTipsBeans);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * An empty result closes the popup. At most three tips are shown, so five matches show the
     * first three. The popup is created once and then reused, and it is shown only while the
     * fragment is added and visible.
     */
    private void showInputTipsContentPop(String key, List<InputTipsBean> data) {
        if (data == null || data.isEmpty()) {
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
            return;
        }
        if (isContextDestroyed()) {
            return;
        }

        if (popWindow == null) {
            popWindow = new KeFuInputTipsPopWindow(getActivity());
        }
        if (data.size() > 3) {
            data = data.subList(0, 3);
        }
        // Picking a tip sends its content with a selectedTypeahead attribute. That attribute is
        // JSON holding the chosen tip and the current input text as matchKey, and the input is
        // then cleared.
        popWindow.setUpData(key, data, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputTipsBean bean = (InputTipsBean) parent.getItemAtPosition(position);
                // A null row records the list click and sends nothing.
                if (bean == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Map<String, Object> stringObjectMap = new HashMap<>();
                JsonObject object = new JsonObject();
                object.addProperty("typeahead", bean.getContent());
                object.addProperty("matchKey", inputMenu.getPrimaryMenu().getEditText().getText().toString());
                stringObjectMap.put("selectedTypeahead", object.toString());
                sendTextMessage(bean.getContent(), stringObjectMap);
                popWindow.dismiss();
                inputMenu.getPrimaryMenu().getEditText().setText("");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        if (!popWindow.isShowing() && isAdded() && isVisible()) {
            popWindow.setAnchorView(inputMenu.getPrimaryMenu());
            popWindow.show();
        }
    }


    /**
     * Shows the full-screen black layer used while audio plays through the earpiece. screenOn
     * hides it again.
     */
    private void screenOff() {
        mView.findViewById(R.id.ll_black).setVisibility(View.VISIBLE);
    }

    private void screenOn() {
        mView.findViewById(R.id.ll_black).setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity.
     */
    private void showLogOutHint() {
        new AlertDialog.Builder(getActivity()).setTitle("您已在另外一台设备上登录").setCancelable(false).setNegativeButton("退出会话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
            }
        }).create().show();
    }


    /**
     * Only messages whose sender equals toChatUsername, ignoring case, are used. With isHuanXin
     * false, CMD messages go to parsingCmd instead of the list; repeats are skipped. Each kept
     * message raises messageCount and refreshes to the last row, and it is marked read only in the
     * foreground.
     */
    @Override
    public void onMessageReceived(List<KeFuMessage> list) {
        for (KeFuMessage message : list) {
            if (message == null) {
                continue;
            }
            Log.i("###onMessageReceived", "messageId=" + message.getMsgId() + "_" + "messageType=" + message.getType() + "_"
                    + "messageContent=" + message.getContent());
            //判断 会话id相等
            if (TextUtils.isEmpty(message.getFrom()) || !message.getFrom().equalsIgnoreCase(toChatUsername)) {
                continue;
            }
            if (!isHuanXin && message.getType() == KeFuMessage.Type.CMD) {
                parsingCmd(message);
                continue;
            }

            if (!perCheck(message)) {
                continue;
            }
            messageCount++;
            ChatFragment.this.messages.add(message);
            messageList.refreshSelectLast();
            //控制已读未读
            if (isBackground) {
                continue;
            }
            KeFuManager.getInstance().markMessageAsRead(message);
        }
    }

    //查看是否已存在此条消息
    private boolean perCheck(KeFuMessage message) {
        if (messages.isEmpty() || message == null || TextUtils.isEmpty(message.getMsgId())) {
            return true;
        }
        for (KeFuMessage temp : messages) {
            if (temp != null && !TextUtils.isEmpty(temp.getMsgId())) {
                if (message.getMsgId().equals(temp.getMsgId())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Public entry that scrolls to the newest row once the list view exists.
     */
    public void scrollToLast() {
        if (messageList != null) {
            messageList.refreshSelectLast();
        }
    }

    /**
     * Uses the same sender filter as onMessageReceived. The whole loop stops, not just the current
     * item, once the activity is gone or finishing. parsingCmd is posted to the UI thread because
     * it changes views.
     */
    @Override
    public void onCmdMessageReceived(List<KeFuMessage> messages) {
        for (final KeFuMessage message : messages) {
            if (message == null) {
                continue;
            }
            Log.i("###onCmdMessageReceived", "messageId=" + message.getMsgId() + "_" + "messageType=" + message.getType() + "_"
                    + "messageContent=" + message.getContent());
            //判断 会话id相等
            if (TextUtils.isEmpty(message.getFrom()) || !message.getFrom().equalsIgnoreCase(toChatUsername)) {
                continue;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parsingCmd(message);
                }
            });
        }
    }

    /**
     * Ignores a command when its TTL has run out: the send time plus ttl seconds must be after
     * now. With a send time of 5000 ms and a ttl of 60, the command works only while now is before
     * 65000 ms; a ttl of 0 drops it unless the clock is behind. Unknown commands are ignored.
     */
    private void parsingCmd(KeFuMessage message) {
        if (TextUtils.isEmpty(message.getCmdAction())) {
            return;
        }
        CmdBaseBean cmdBaseBean = JsonUtils.deserialize(message.getCmdAction(), CmdBaseBean.class);
        if (cmdBaseBean == null) {
            return;
        }
        if (message.getMsgTime() + cmdBaseBean.getTtl() * 1000L <= System.currentTimeMillis()) {
            return;
        }
        if (TextUtils.equals(cmdBaseBean.getCmd(), "toChangeGroup")) {
            toChangeGroup(message.getCmdAction());
        } else if (TextUtils.equals(cmdBaseBean.getCmd(), "toShowScore")) {
            toShowScore();
        } else if (TextUtils.equals(cmdBaseBean.getCmd(), "toRevokeMsg")) {
            toRevokeMsg(message.getCmdAction());
        } else if (TextUtils.equals(cmdBaseBean.getCmd(), "toOpenUrl")) {
            toOpenUrl(message.getCmdAction());
        } else if (TextUtils.equals(cmdBaseBean.getCmd(), "toOpenDynamicListUrl")) {
            toOpenDynamicListUrl(cmdBaseBean.getSceneType(), false);
        } else if (TextUtils.equals(cmdBaseBean.getCmd(), "chatSession")) {
            toSaveChatSessionId(message.getCmdAction());
        }
    }

    /**
     * A chatSession command only updates the analytics chat session id, and only when the id is
     * not empty.
     */
    private void toSaveChatSessionId(String cmdAction) {
        KeFuInfo keFuInfo = JsonUtils.deserialize(cmdAction, KeFuInfo.class);
        if (keFuInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(keFuInfo.getChatSessionId())) {
            SensorUtil.getInstance().updateChatSessionId(keFuInfo.getChatSessionId());
        }
    }

    /**
     * Opens the order-choose dialog for the scene. SEND_TXT buttons send the button text with
     * sceneType, orderId and btnType attributes, using empty strings for missing values; OPEN_URL
     * buttons pass the URL to the host. isSelfHelp is true only from the self-help menu.
     */
    private void toOpenDynamicListUrl(String sceneType, boolean isSelfHelp) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneType", sceneType);
        bundle.putSerializable("keFuParams", params);
        bundle.putBoolean("isSelfHelp", isSelfHelp);
        KeFuOrderChooseDialogFragment keFuOrderChooseDialogFragment = KeFuOrderChooseDialogFragment.newInstance(bundle);
        keFuOrderChooseDialogFragment.show(getFragmentManager());
        keFuOrderChooseDialogFragment.setChooseCallback(new KeFuOrderChooseDialogFragment.KeFuOrderChooseCallback() {
            @Override
            public void chooseCompleted(String sceneType, String orderId, DynamicOrderBtnBean btnBean) {
                //发图文
                if (TextUtils.equals("SEND_TXT", btnBean.getOperationType())) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("sceneType", TextUtils.isEmpty(sceneType) ? "" : sceneType);
                    map.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);
                    map.put("btnType", !TextUtils.isEmpty(btnBean.getBtnType()) ? btnBean.getBtnType() : "");
                    sendTextMessage(btnBean.getOperationContent(), map);
                } else if (TextUtils.equals("OPEN_URL", btnBean.getOperationType())) {
                    KeFuManager.getInstance().urlMessageClickCallback(btnBean.getOperationUrl(), getActivity());
                }
            }
        });
    }

    /**
     * The command body must be JSON with a non-empty "url". Anything else is ignored.
     */
    private void toOpenUrl(String cmdAction) {
        JSONObject r = JSONObject.parseObject(cmdAction);
        if (r == null) {
            return;
        }
        String openUrl = r.getString("url");
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }
        KeFuManager.getInstance().urlMessageClickCallback(openUrl, getActivity());
    }

    /**
     * Marks the first message whose id equals "msgid" with message_recall, so its row draws as
     * recalled on the next refresh. The list refreshes even when nothing matched.
     */
    private void toRevokeMsg(String cmdAction) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        JSONObject r = JSONObject.parseObject(cmdAction);
        if (r == null) {
            return;
        }
        String msgid = r.getString("msgid");
        if (TextUtils.isEmpty(msgid)) {
            return;
        }
        for (int position = 0; position < messages.size(); position++) {
            KeFuMessage message = messages.get(position);
            if (TextUtils.equals(message.getMsgId(), msgid)) {
                message.setAttribute("message_recall", true);
                break;
            }
        }
        messageList.refresh();
    }

    /**
     * Clears backIsNeedShowScore so leaving later does not prompt again. Type 2 also keeps the
     * "already rated" toast quiet in showScoreDialog. With advanced type serviceAppraise and a
     * URL, the URL opens instead.
     */
    private void toShowScore() {
        hideSoftKeyboard();
        backIsNeedShowScore = false;
        if (!TextUtils.equals("serviceAppraise", keFuInfo.getAdvancedUrlType()) || TextUtils.isEmpty(keFuInfo.getAdvancedUrl())) {
            showScoreDialog(2);
        } else {
            KeFuManager.getInstance().urlMessageClickCallback(keFuInfo.getAdvancedUrl(), getActivity());
        }
    }

    /**
     * A command that names an IM username moves the chat straight to that agent. One with only a
     * group id fetches an agent for it without a progress dialog. One with neither is ignored.
     */
    private void toChangeGroup(String cmdAction) {
        //解析action
        KeFuInfo keFuInfo = JsonUtils.deserialize(cmdAction, KeFuInfo.class);
        if (keFuInfo == null) {
            return;
        }
        //根据信息判断直接切换还是重新get
        if (!TextUtils.isEmpty(keFuInfo.getImUsername())) {
            transferKeFu(keFuInfo, true);
        } else if (!TextUtils.isEmpty(keFuInfo.getGroupId())) {
            getKeFuInfo(false, true, false);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Recalls are matched on the TT message id of each entry, not on the list's own message id.
     * Entries without a TT message are skipped, and only the first match is marked.
     */
    @Override
    public void onMessageRecall(TTMessage recallMessage) {
        if (recallMessage == null) {
            return;
        }
        TTMsgBody body = recallMessage.getMsgBody();
        if (body == null) {
            return;
        }
        String recallMsgId = body.getMsgId();
        if (TextUtils.isEmpty(recallMsgId)) {
            return;
        }
        for (int position = 0; position < messages.size(); position++) {
            KeFuMessage message = messages.get(position);
            if (message == null || message.getTtMessage() == null) {
                continue;
            }
            if (TextUtils.equals(recallMsgId, message.getTtMessage().getMsgId())) {
                message.setAttribute("message_recall", true);
                break;
            }
        }
        messageList.refresh();
    }

    /**
     * Updates arrive for messages already in the list, such as sent ones changing status. With
     * isHuanXin false, every entry with the same non-empty TT client message id is replaced by the
     * new instance. Nothing redraws before the conversation has opened.
     */
    @Override
    public void onMessageChanged(KeFuMessage message, Object change) {
        if (message == null) {
            return;
        }
        if (isMessageListInited) {
            if (!isHuanXin) {
                for (int i = 0; i < messages.size(); i++) {
                    KeFuMessage keFuMessage = messages.get(i);
                    if (message.getTtMessage() != null && keFuMessage.getTtMessage() != null
                            && !TextUtils.isEmpty(keFuMessage.getTtMessage().getClientMsgId())
                            && !TextUtils.isEmpty(message.getTtMessage().getClientMsgId())) {
                        if (TextUtils.equals(message.getTtMessage().getClientMsgId(), keFuMessage.getTtMessage().getClientMsgId())) {
                            messages.set(i, message);
                            Log.d("TigerTalk", "chat onMessageChanged keFuMessage ClientMsgId=" + message.getTtMessage().getClientMsgId());
                            Log.d("TigerTalk", "chat onMessageChanged Message ClientMsgId=" + keFuMessage.getTtMessage().getClientMsgId());

                        }
                    }
                }
            }

            messageList.refresh();
        }
    }

    @Override
    public void onMessageLose(String chatType, String messageId, String currMsgId, long lastMsgTime, long newMsgTime) {
        TTClient.getInstance().getLoseMsg(getActivity(), lastMsgTime, newMsgTime, new OnHttpListener<TTApiRes<List<TTLoseMsg>>>() {
            @Override
            public void onSucceed(TTApiRes<List<TTLoseMsg>> responseBean) {
            }

            @Override
            public void onFail(Exception failReason) {

            }
        });

    }

    /**
     * Only the "selectOrders" mode is handled. content is parsed as a DynamicForm for its text, or
     * its title when the text is empty, and the raw content string is stored as the dynamicForm
     * attribute. The send still needs the session to have started.
     */
    @Override
    public void setMessageByHost(String sendMode, String content) {
        if (TextUtils.equals("selectOrders", sendMode)) {
            DynamicForm dynamicForm = JsonUtils.deserialize(content, DynamicForm.class);
            if (dynamicForm == null) {
                return;
            }
            String msgContent = TextUtils.isEmpty(dynamicForm.getText()) ? dynamicForm.getTitle() : dynamicForm.getText();
            KeFuMessage message = KeFuManager.getInstance().getTextMessage(toChatUsername, msgContent);
            if (message == null) {
                return;
            }
            message.setAttribute("dynamicForm", content);
            sendMessage(message);

        }
    }

    /**
     * Code 4 (video) asks for camera, storage and audio; code 1 (camera) asks for camera and
     * storage; any other code asks for storage only. The grant callback runs the same action by
     * code as onRequestPermissionsResult.
     */
    private void requestPermission(final int mRequestCode) {
        String[] permissions;
        String mPermissionToast;
        if (mRequestCode == 4) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            mPermissionToast = "该操作需要相机和读写存储及录音权限";
        } else if (mRequestCode == 1) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            mPermissionToast = "该操作需要相机和读写存储权限";
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            mPermissionToast = "该操作需要读写存储权限";
        }
        PermissionUtils.checkAndRequestMorePermissions(getActivity(), permissions, mPermissionToast, mRequestCode, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public boolean onHasPermission() {
                if (mRequestCode == REQUEST_CODE_CAMERA) {
                    selectPicFromCamera();
                } else if (mRequestCode == REQUEST_CODE_LOCAL) {
                    selectPicFromLocal();
                } else if (mRequestCode == REQUEST_CODE_VIDEO) {
                    selectVideoFromCamera();
                }
                return false;
            }
        });
    }

    /**
     * Opens the recorder with the result returned under REQUEST_CODE_VIDEO: max record time 15,
     * bit rate 1024*1024 = 1048576, frame rate 15, compression on, original kept, files under the
     * video path.
     */
    private void selectVideoFromCamera() {
        VideoRecordActivity.goVideoRecorder(getActivity(), REQUEST_CODE_VIDEO, new VideoConfigV2.Builder()
                .setRecordMaxTime(15)
                .setBitRate(1024 * 1024)
                .setFrameRate(15)
                .setNeedCompress(true)
                .setSaveOriginalResource(true)
                .setFilePathFolder(PathUtil.getInstance().getVideoPath().getAbsolutePath())
                .build());
    }

    /**
     * Reset first, so the result reflects only a grant callback that ran before
     * checkAndRequestMorePermissions returned. A request that must ask the user returns false.
     */
    private boolean requestAudioPermission() {
        isHasAudioPermission = false;
        PermissionUtils.checkAndRequestMorePermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, "该操作需要录音及读写存储的权限", REQUEST_CODE_RECORDING, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public boolean onHasPermission() {
                isHasAudioPermission = true;
                return true;
            }
        });
        return isHasAudioPermission;
    }

    /**
     * 照相获取图片
     */
    private void selectPicFromCamera() {
        // The output file is named from the current user plus the current time in milliseconds
        // plus ".jpg", for example "u1" and 123456 give "u1123456.jpg". Its folder is created
        // before the camera opens, and the path is kept in cameraFile for onActivityResult.
        if (!KeFuCommonUtils.isSdcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }

        cameraFile = new File(PathUtil.getInstance().getImagePath(), KeFuManager.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        if (cameraFile.getParentFile() == null) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        cameraFile.getParentFile().mkdirs();
        KeFuSystemAPPUtil.openCamera(this, cameraFile, REQUEST_CODE_CAMERA);
    }


    /*
     * 从图库获取图片
     */
    private void selectPicFromLocal() {
        // Picks from external images. The reply comes back to onActivityResult under
        // REQUEST_CODE_LOCAL, where the URI is turned into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }


    /**
     * Registers four items in this order: picture, take picture, video, evaluation. Each add to
     * one of the three lists must be matched in the other two, or registration pairs the wrong
     * label, icon and id.
     */
    private void registerExtendMenuItem() {
        itemStrings.add(R.string.kefu_attach_picture);
        itemStrings.add(R.string.kefu_attach_take_pic);

        itemDrawables.add(R.drawable.kefu_chat_image);
        itemDrawables.add(R.drawable.kefu_chat_takepic);
        itemIds.add(ITEM_PICTURE);
        itemIds.add(ITEM_TAKE_PICTURE);

        //打开视频
        itemStrings.add(R.string.kefu_attach_video);
        itemDrawables.add(R.drawable.kefu_chat_takepic);
        itemIds.add(ITEM_VIDEO);

        //评价
        itemStrings.add(R.string.kefu_attach_evaluation);
        itemDrawables.add(R.drawable.kefu_chat_comment);
        itemIds.add(ITEM_COMMENT);

        for (int i = 0; i < itemStrings.size(); i++) {
            inputMenu.registerExtendMenuItem(itemStrings.get(i), itemDrawables.get(i), itemIds.get(i),
                    extendMenuItemClickListener);
        }
    }

    /**
     * Handles the system dialog's answer. A grant runs the same action as the direct path; a
     * refusal, with or without "don't ask again", shows a toast by request code.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestMorePermissionsResult(getActivity(), permissions, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                if (requestCode == REQUEST_CODE_CAMERA) {
                    selectPicFromCamera();
                } else if (requestCode == REQUEST_CODE_LOCAL) {
                    selectPicFromLocal();
                } else if (requestCode == REQUEST_CODE_VIDEO) {
                    selectVideoFromCamera();
                }
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_VIDEO) {
                    showToast("打开相机失败,请到设置里开启权限");
                } else if (requestCode == REQUEST_CODE_LOCAL) {
                    showToast("打开相册失败,请到设置里开启权限");
                } else if (requestCode == REQUEST_CODE_RECORDING) {
                    showToast("录音失败,请到设置里开启权限");
                }
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_VIDEO) {
                    showToast("打开相机失败,请到设置里开启权限");
                } else if (requestCode == REQUEST_CODE_LOCAL) {
                    showToast("打开相册失败,请到设置里开启权限");
                } else if (requestCode == REQUEST_CODE_RECORDING) {
                    showToast("录音失败,请到设置里开启权限");
                }
            }
        });
    }

    /**
     * Restarts the chat timer and closes the send gate until the start-session reply comes back.
     * After a transfer it tells the server the group change finished, ends the old agent's session
     * from the old values in params, and clears unread counts for this SDK key.
     */
    private void onConversationInit() {
        chatStartTime = System.currentTimeMillis();
        startChatSessionIsEnd = false;
        KeFuManager.getInstance().createConversation(toChatUsername);
        isMessageListInited = true;
        if (isSwitch) {
            KeFuManager.getInstance().sendToChangeGroupFinish(toChatUsername, params.getSkillsGroupId(), params.getOldSkillsGroupId());
            KeFuClient.getInstance().endChatSession(KeFuURLConstant.END_CHAT_CONNECTION,params.getOldKefuUserName(), params.getOldSkillsGroupId());
            KeFuSessionManager.getInstance().cleanUnreadCountBySdkKey(KeFuClient.getInstance().getSDK_KEY());
        }

        // The stored session key joins the group id and user id, so "g12" and "u9" give "g12u9". A
        // new session is made only when none is stored; display fields, unread count 0 and the
        // time are then always overwritten.
        String id = skillsGroupId + params.getUserId();
        keFuSession = KeFuSessionDao.getInstance().queryById(id);
        if (keFuSession == null) {
            keFuSession = new KeFuSession();
            keFuSession.setSdkKey(KeFuClient.getInstance().getSDK_KEY());
            keFuSession.setSkillGroupId(id);
            keFuSession.setSkillGroupName(keFuInfo.getSkillGroupDisplayName());
        }
        keFuSession.setImgUrl(keFuInfo.getAvatarUrl());
        keFuSession.setKeFuName(keFuInfo.getImUsername());
        keFuSession.setSkillGroupName(keFuInfo.getSkillGroupDisplayName());
        keFuSession.setBusinessLineUrl(keFuInfo.getBusinessLineUrl());
        keFuSession.setBusinessLineTag(keFuInfo.getBusinessLineTag());
        keFuSession.setBusinessLineName(keFuInfo.getBusinessLineName());
        keFuSession.setUnreadCount(0);
        keFuSession.setTime(System.currentTimeMillis());
        KeFuManager.getInstance().onSessionChange(true, false, keFuSession);
        // Success and failure both end in refreshSelectLast, which opens the send gate. On
        // success, the last history entry updates the session preview when its key matches the
        // current one; a non-success reply shows the error toast.
        KeFuClient.getInstance().startChatSession(toChatUsername, params, keFuInfo, new ResultCallback<ApiResponseBean<List<HistoryMessage>>>() {
            @Override
            public void onSuccess(@NonNull ApiResponseBean<List<HistoryMessage>> bean) {
                if (isContextDestroyed()) {
                    return;
                }

                if (bean.isSuccess()) {
                    if (bean.getResult() != null && bean.getResult().size() > 0) {
                        // Location is posted only when the start reply carries history.
                        KeFuClient.getInstance().postGeoLocation();
                        HistoryMessage historyMessage = bean.getResult().get(bean.getResult().size() - 1);
                        if (historyMessage != null) {
                            KeFuMessage keFuMessage = HistoryMessage.createKeFuMessage(isHuanXin, historyMessage);
                            KeFuSession session = KeFuMessageHelper.getKeFuSessionByKeFuMessage(keFuMessage);
                            if (session != null && TextUtils.equals(keFuSession.getSkillGroupId(), session.getSkillGroupId())) {
                                keFuSession.setMessageContent(session.getMessageContent());
                                keFuSession.setMsgType(session.getMsgType());
                                keFuSession.setTime(session.getTime());
                                KeFuManager.getInstance().onSessionChange(true, false, keFuSession);
                            }
                        }
                    }
                } else {
                    // 消息体错误
                    showFailure(bean.getError());
                }
                refreshList();
                refreshSelectLast();

            }

            @Override
            public void onFailure(@NonNull Exception e) {
                if (isContextDestroyed()) {
                    return;
                }
                e.printStackTrace();
                showToast("服务器异常，请稍后再试");
                refreshSelectLast();
            }
        });
        // The shortcut menu is requested every time a conversation opens, without waiting for the
        // start-session reply.
        getAppShortcutMenu();
    }

    /**
     * Shows the quick menu only when the reply has at least one button. A button named exactly
     * "转人工" just sends that text. Other buttons send their text and/or open their URL, then always
     * send a triggerShortcutMenuButton command with the group, button id and operation.
     */
    private void getAppShortcutMenu() {
        KeFuClient.getInstance().getAppShortcutMenu(skillsGroupId, new ResultCallback<ApiResponseBean<ShortcutMenuBean>>() {
            @Override
            public void onSuccess(@NonNull ApiResponseBean<ShortcutMenuBean> bean) {
                if (bean != null && bean.isSuccess() && bean.getResult() != null && bean.getResult().getButtons() != null && !bean.getResult().getButtons().isEmpty()) {
                    quickMenuView.setVisibility(View.VISIBLE);
                    quickMenuView.setData(bean.getResult());
                    quickMenuView.setOnItemClickListener(new OnItemClickListener<QuickMsgBean>() {
                        @Override
                        public void onItemClick(QuickMsgBean bean) {
                            if (bean == null) {
                                return;
                            }
                            if (TextUtils.equals("转人工", bean.getButtonName())) {
                                sendTextMessage("转人工");
                                return;
                            }
                            if (!TextUtils.isEmpty(bean.getSendTxt())) {
                                sendTextMessage(bean.getSendTxt());
                            }
                            if (!TextUtils.isEmpty(bean.getOpenUrl())) {
                                KeFuManager.getInstance().urlMessageClickCallback(bean.getOpenUrl(), getActivity());
                            }
                            Map<String, Object> stringObjectMap = new HashMap<>();
                            stringObjectMap.put("cmd", "triggerShortcutMenuButton");
                            stringObjectMap.put("groupId", skillsGroupId);
                            stringObjectMap.put("shortcutMenuButtonId", bean.getShortcutMenuButtonId());
                            stringObjectMap.put("operation", bean.getOperation());
                            sendCmdMessage(stringObjectMap);
                        }
                    });
                } else {
                    quickMenuView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();

            }
        });
    }

    /**
     * Opens the send gate first; the automatic sends below depend on it. Selection of the last row
     * is delayed 500 ms through the handler, and a start-chat command is sent. The dynamic form
     * and the preset message from params go out only when this is not a transfer, so a new agent
     * does not receive them again.
     */
    private void refreshSelectLast() {
        startChatSessionIsEnd = true;
        messageList.setMessages(messages);
        messageList.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_SELECT_LAST, 500);
        sendStartChatCmdMessage();
        if (!isSwitch) {
            DynamicForm dynamicForm = params.getDynamicForm();
            if (dynamicForm != null) {
                if (params.isAutoSend()) {
                    sendDynamicFromMessage(dynamicForm);
                }
                if (params.isAutoShow()) {
                    dynamicFromCardView.refreshData(dynamicForm);
                    dynamicFromCardView.setKeFuDynamicCardViewListener(new KeFuDynamicFromCardView.KeFuDynamicCardViewListener() {
                        @Override
                        public void onSendKeFuClick(DynamicForm dynamicForm) {
                            sendDynamicFromMessage(dynamicForm);
                        }
                    });
                }
            }
            String preMsg = params.getAutoSendMsg();
            if (!TextUtils.isEmpty(preMsg)) {
                sendTextMessage(preMsg);
            }
        }
        // Cleared last, because the check above and onConversationInit both read it for the same
        // transfer.
        isSwitch = false;
    }

    private void sendStartChatCmdMessage() {
        KeFuManager.getInstance().sendStartChatCmdMessage(toChatUsername);
    }

    /**
     * Routes clicks inside message rows. Most of them become text or command messages to the
     * current agent, or URL calls to the host.
     */
    private void setListItemClickListener() {
        messageList.setItemClickListener(new KeFuMessageItemClickListener() {

            @Override
            public void onRefreshGuessYouIssue() {
            }

            @Override
            public void onRobotMenuClick(RobotMenuBean bean) {
                SensorUtil.getInstance().trackClickElement(getContext(), SensorUtil.MENU_TYPE_GUESS, bean.getOperationContent());
                Map<String, Object> map = new HashMap<>();
                //点击打开超链操作类型，发送一次cmd消息
                if (TextUtils.equals(bean.getOperationType(), "OPEN_URL")) {
                    map.put("cmd", "userMenuAction");
                    //menuAction字段 传递 RobotMenuBean 序列化结果
                    map.put("menuAction", JSON.toJSONString(bean));
                    sendCmdMessage(map);
                    KeFuManager.getInstance().urlMessageClickCallback(bean.getOperationUrl(), getActivity());
                } else if (!TextUtils.isEmpty(bean.getOperationContent())) {
                    map.put("menuId", bean.getMenuId());
                    sendTextMessage(bean.getOperationContent(), map);
                }
            }

            @Override
            public void onGoodsCardClick(CommodityInfoBean bean) {
                Map<String, Object> map = new HashMap<>();
                map.put("commodityCard", JsonUtils.serialize(bean));
                sendTextMessage(bean.getUrl(), map);
                sendTextMessage("咨询此商品");
            }

            @Override
            public void onSwitchBtnClick(String text) {
                sendTextMessage(text);
            }

            @Override
            public void onOrderCardClick(OrderInfoBean orderInfoBean) {
                Map<String, Object> map = new HashMap<>();
                map.put("orderInfo", JsonUtils.serialize(orderInfoBean));
                sendTextMessage(orderInfoBean.getOrderNo(), map);
                sendTextMessage("咨询此订单");
            }

            @Override
            public void notifyMessageList() { //刷新数据
                messageList.refresh();
            }

            @Override
            public void onFromClick(String sendMsg) {
                sendTextMessage(sendMsg);
            }

            @Override
            public void onUrlClick(String url) {
                KeFuManager.getInstance().urlMessageClickCallback(url, getActivity());
            }

            @Override
            public void onCommentClick(KeFuMessage message, boolean isPraise) {
                messageList.refresh();
                Map<String, Object> map = new HashMap<>();
                map.put("cmd", isPraise ? "usefulAnswer" : "unUsefulAnswer");
                map.put("triggerMenuImMsgId", KeFuCommonUtils.getMessageStringValue(message, "triggerMenuImMsgId"));
                map.put("menuId", KeFuCommonUtils.getMessageStringValue(message, "menuId"));
                sendCmdMessage(map);
            }

            @Override
            public void onSelfHelpMenuClick(SelfHelpMenuBean bean) {
                SensorUtil.getInstance().trackClickElement(getContext(), SensorUtil.MENU_TYPE_HELP, bean.getName());
                if (TextUtils.equals(bean.getActionType(), "OPEN_URL")) {
                    if (TextUtils.equals("robotMenu/orderList", bean.getJumpUrl())) {
                        toOpenDynamicListUrl(bean.getType(), true);
                    } else if (!TextUtils.isEmpty(bean.getJumpUrl())) {
                        KeFuManager.getInstance().urlMessageClickCallback(bean.getJumpUrl(), getActivity());
                    }
                } else if (!TextUtils.isEmpty(bean.getMessage())) {
                    sendTextMessage(bean.getMessage());
                }
            }

            /**
             * 消息气泡click事件
             */
            @Override
            public boolean onBubbleClick(KeFuMessage message) {
                //消息框点击事件，这里不做覆盖，如需覆盖，return true
                return false;
            }

            /**
             * 消息气泡长按事件
             */
            @Override
            public void onBubbleLongClick(KeFuMessage message) {
                // Only text bubbles get the long-press menu, because copying needs plain content.
                if (message.getType() == KeFuMessage.Type.TXT) {
                    contextMenuMessage = message;
                    showMenuDialog();
                }
            }
        });
    }

    /**
     * Only the COPY action is handled: the remembered message's content goes to the clipboard as
     * plain text with no label.
     */
    private void showMenuDialog() {
        LongClickMenuDialogFragment.newInstance().setCallBack(new LongClickMenuDialogFragment.MenuClickCallBack() {
            @Override
            public void onClick(LongClickMenuDialogFragment.MenuAction action) {
                if (action == LongClickMenuDialogFragment.MenuAction.COPY) {
                    if (contextMenuMessage == null) {
                        return;
                    }
                    String copyMsg = contextMenuMessage.getContent();
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, copyMsg));
                }
            }
        }).show(getFragmentManager());
    }

    /**
     * Pull-to-refresh uses the first, oldest shown, message id as the paging cursor, or "" when
     * the list is empty. It asks to include this agent only while the start-session reply is still
     * pending.
     */
    private void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String msgId = "";
                if (messages.size() > 0) {
                    msgId = messages.get(0).getMsgId();
                }
                getHistoryMessages(msgId, params.getSkillsGroupId(), true, !startChatSessionIsEnd);
            }
        });
    }

    /**
     * Builds a TIP row only when the list holds no TIP yet, so at most one history divider is
     * added.
     */
    private KeFuMessage getHistoryTipMsg() {
        boolean historyTip = true;
        for (KeFuMessage message : messages) {
            if (message.getType() == KeFuMessage.Type.TIP) {
                historyTip = false;
            }
        }
        if (historyTip) {
            KeFuMessage message = new KeFuMessage();
            message.setType(KeFuMessage.Type.TIP);
            message.setStatus(KeFuMessage.Status.SUCCESS);
            return message;
        }
        return null;
    }

    /**
     * Builds a local NOKEFU row carrying msg, marked SUCCESS so it draws as delivered.
     */
    private KeFuMessage getNoKeFuMsg(String msg) {
        KeFuMessage message = new KeFuMessage();
        message.setContent(msg);
        message.setType(KeFuMessage.Type.NOKEFU);
        message.setStatus(KeFuMessage.Status.SUCCESS);
        return message;
    }


    /**
     * Each converted entry is inserted at index 0, so for a reply [A, B, C] the list starts C, B,
     * A, followed by what was already there. Then the TIP row and the one-time no-agent row go at
     * the end, and the view seeks to reply size minus 1, e.g. 19 for 20 entries, counting skipped
     * repeats.
     */
    private void getHistoryMessages(String msgId, String skillsGroupId, final boolean isRefresh, boolean isContainThisKefu) {
        KeFuClient.getInstance().getHistoryMessages(keFuInfo != null ? keFuInfo.getImUsername() : "",
                !TextUtils.isEmpty(skillsGroupId) ? skillsGroupId : "", msgId, isContainThisKefu, new ResultCallback<ApiResponseBean<List<HistoryMessage>>>() {
                    @Override
                    public void onSuccess(@NonNull ApiResponseBean<List<HistoryMessage>> beanApiResponseBean) {
                        if (isContextDestroyed()) {
                            return;
                        }
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (beanApiResponseBean != null && beanApiResponseBean.isSuccess() && beanApiResponseBean.getResult() != null && beanApiResponseBean.getResult().size() > 0) {
                            for (HistoryMessage historyMessage : beanApiResponseBean.getResult()) {
                                if (historyMessage == null) {
                                    continue;
                                }
                                KeFuMessage item = HistoryMessage.createKeFuMessage(isHuanXin, historyMessage);
                                if (item != null && perCheck(item)) {
                                    messages.add(0, item);
                                }
                            }
                            if (!noHistoryTip && getHistoryTipMsg() != null) {
                                messages.add(getHistoryTipMsg());
                            }
                            if (!hasAddNoKeFuTip && !TextUtils.isEmpty(mNoKeFuHint)) {
                                hasAddNoKeFuTip = true;
                                messages.add(getNoKeFuMsg(mNoKeFuHint));
                            }

                            messageList.setMessages(messages);
                            messageList.notifyDataSetChanged();
                            messageList.refreshSeekTo(beanApiResponseBean.getResult().size() - 1);
                        } else {
                            if (!hasAddNoKeFuTip && !TextUtils.isEmpty(mNoKeFuHint)) {
                                hasAddNoKeFuTip = true;
                                messages.add(getNoKeFuMsg(mNoKeFuHint));
                            }
                            messageList.setMessages(messages);
                            messageList.notifyDataSetChanged();
                            if (beanApiResponseBean != null && beanApiResponseBean.isSuccess() && beanApiResponseBean.getResult() != null) {
                                messageList.refreshSeekTo(beanApiResponseBean.getResult().size() - 1);
                            }
                            if (beanApiResponseBean != null && beanApiResponseBean.getError() != null && !TextUtils.isEmpty(beanApiResponseBean.getError().getMessage())) {
                                // The no-history hint appears only for a pull-to-refresh or when
                                // this agent's messages were requested. The server error text is
                                // used when present.
                                if (isRefresh || isContainThisKefu) {
                                    setNoMsgHint(beanApiResponseBean.getError().getMessage());
                                }
                            } else {
                                if (isRefresh || isContainThisKefu) {
                                    setNoMsgHint("没有更多历史消息");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                        if (isContextDestroyed()) {
                            return;
                        }

                        if (!hasAddNoKeFuTip && !TextUtils.isEmpty(mNoKeFuHint)) {
                            hasAddNoKeFuTip = true;
                            messages.add(getNoKeFuMsg(mNoKeFuHint));
                            messageList.setMessages(messages);
                            messageList.notifyDataSetChanged();
                        }

                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (isRefresh || isContainThisKefu) {
                            setNoMsgHint("没有更多历史消息");
                        }
                    }
                });
    }

    /**
     * Fetches the latest history again to recover missed messages. The reply is walked from last
     * to first and appended, so [A, B, C] adds C, B, A; the user's own messages and repeats are
     * skipped, and the list redraws only if at least one was added.
     */
    private void getLoseMessages(String msgId, String skillsGroupId, boolean isContainThisKefu) {
        KeFuClient.getInstance().getHistoryMessages(keFuInfo != null ? keFuInfo.getImUsername() : "",
                !TextUtils.isEmpty(skillsGroupId) ? skillsGroupId : "", msgId, isContainThisKefu, new ResultCallback<ApiResponseBean<List<HistoryMessage>>>() {
                    @Override
                    public void onSuccess(@NonNull ApiResponseBean<List<HistoryMessage>> beanApiResponseBean) {
                        if (isContextDestroyed()) {
                            return;
                        }

                        if (beanApiResponseBean != null && beanApiResponseBean.isSuccess() && beanApiResponseBean.getResult() != null && beanApiResponseBean.getResult().size() > 0) {
                            int count = 0;
                            for (int i = beanApiResponseBean.getResult().size() - 1; i >= 0; i--) {
                                HistoryMessage historyMessage = beanApiResponseBean.getResult().get(i);
                                if (historyMessage == null) {
                                    continue;
                                }
                                KeFuMessage item = HistoryMessage.createKeFuMessage(isHuanXin, historyMessage);
                                if (item != null && item.getDirect() != KeFuMessage.Direct.SEND && perCheck(item)) {
                                    count++;
                                    messages.add(item);
                                }
                            }
                            if (count > 0) {
                                messageList.setMessages(messages);
                                messageList.notifyDataSetChanged();
                                messageList.refreshSeekTo(beanApiResponseBean.getResult().size() - 1);
                            }

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();

                    }
                });
    }

    /**
     * The hint shows only when the list has at most one row, such as a lone TIP or no-agent row,
     * so real history is never covered.
     */
    private void setNoMsgHint(String content) {
        if (messages.size() > 1) {
            return;
        }
        tvOfflineHint.setVisibility(View.VISIBLE);
        tvOfflineHint.setGravity(Gravity.CENTER);
        tvOfflineHint.setText(content);
    }

    /**
     * Values of Message.what handled by MyHandler. MESSAGE_REFRESH_SELECT_POS also needs the
     * target row in arg1.
     */
    private static final int MESSAGE_REFRESH_LIST = 0;
    private static final int MESSAGE_REFRESH_SELECT_LAST = 1;
    private static final int MESSAGE_REFRESH_SELECT_POS = 2;
    private static final int HANDLER_MESSAGE_DISMISS_VOICE_HINT = 3;

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        if (isContextDestroyed()) {
            return;
        }
        if (getActivity() != null && getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The media items first go through the matching permission request. Evaluation opens the
     * native dialog as type 0 unless the agent has a serviceAppraise advanced URL; that URL then
     * opens instead and the rating prompt on exit is turned off.
     */
    class MyItemClickListener implements KeFuChatExtendMenu.KeFuChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            switch (itemId) {
                case ITEM_PICTURE:
                    requestPermission(REQUEST_CODE_LOCAL);
                    break;
                case ITEM_TAKE_PICTURE:
                    requestPermission(REQUEST_CODE_CAMERA);
                    break;
                case ITEM_VIDEO:
                    requestPermission(REQUEST_CODE_VIDEO);
                    break;
                case ITEM_COMMENT:
                    if (!TextUtils.equals("serviceAppraise", ChatFragment.this.keFuInfo.getAdvancedUrlType()) || TextUtils.isEmpty(ChatFragment.this.keFuInfo.getAdvancedUrl())) {
                        showScoreDialog(0);
                    } else {
                        KeFuManager.getInstance().urlMessageClickCallback(ChatFragment.this.keFuInfo.getAdvancedUrl(), getActivity());
                        backIsNeedShowScore = false;
                    }
                default:
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult ", " requestCode：" + requestCode + " resultCode:" + resultCode + " data：" + data);
        // Result code 1004 with extra_result_items carries a list of picked images. They are sent
        // one every 100 ms in list order, so three images go out about 100, 200 and 300 ms later;
        // images without a path are skipped.
        if (resultCode == 1004) {
            if (data != null && (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_LOCAL)) {
                final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images == null || images.size() <= 0) {
                    return;
                }
                Log.d("onActivityResult ", " images: " + JsonUtils.serialize(images));
                Observable.interval(100, TimeUnit.MILLISECONDS, Schedulers.trampoline()).take(images.size())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull Long aLong) {
                                if (isContextDestroyed()) {
                                    return;
                                }
                                ImageItem item = images.get(aLong.intValue());
                                String imagePath = item.path;
                                if (TextUtils.isEmpty(imagePath)) {
                                    return;
                                }
                                sendImageMessage(imagePath, true);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                return;
            }
        }
        // The standard result covers a camera capture, sent only if the file now exists, and a
        // single gallery URI, resolved to a path first.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                if (cameraFile != null && cameraFile.exists()) {
                    sendImageMessage(cameraFile.getAbsolutePath(), true);
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendImageOrVideoByUri(selectedImage);
                    }
                }
            }
        }
    }

    /**
     * The path comes from the DATA column when the resolver returns a cursor, and from the URI
     * path otherwise. A missing column, a null or literal "null" path, or a file that does not
     * exist shows a toast.
     */
    private void sendImageOrVideoByUri(Uri uri) {
        if (isContextDestroyed()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
        String filePath = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex == -1) {
                    cursor.close();
                    showToast("文件不存在");
                    return;
                }
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            filePath = uri.getPath();
        }
        if (filePath == null || filePath.equals("null")) {
            showToast("文件不存在");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            showToast("文件不存在");
            return;
        }
        // .mp4 files go out as video only when the duration is strictly between 0 and 30; 12 is
        // sent, while 0 or 30 is rejected with a toast. Every other file goes out as an image.
        if (filePath.endsWith(".mp4")) {
            int duration = KeFuCommonUtils.getLocalVideoDuration(filePath);
            Log.d("getLocalVideoDuration", "duration：" + duration);
            if (duration < 30 && duration > 0) {
                sendVideoMessage(filePath, "", duration);
            } else {
                showToast("视频文件长度过短或过长");
            }
        } else {
            sendImageMessage(filePath, true);
        }
    }

    private void sendImageMessage(String filePath, boolean isOriginImage) {
        sendMessage(KeFuManager.getInstance().getImageMessage(toChatUsername, filePath, isOriginImage));
    }

    private void sendTextMessage(String text) {
        sendTextMessage(text, null);
    }

    /**
     * Each map entry is copied onto the message as an attribute before sending. A null or empty
     * map adds nothing.
     */
    private void sendTextMessage(String text, Map<String, Object> map) {
        KeFuMessage keFuMessage = KeFuManager.getInstance().getTextMessage(toChatUsername, text);
        if (keFuMessage == null) {
            return;
        }
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                keFuMessage.setAttribute(key, map.get(key));
            }
        }
        sendMessage(keFuMessage);
    }

    private void sendVoiceMessage(String filePath, int length) {
        sendMessage(KeFuManager.getInstance().getVoiceMessage(toChatUsername, filePath, length));
    }

    public void sendVideoMessage(String videoPath, String videoImgPath, int duration) {
        sendMessage(KeFuManager.getInstance().getVideoMessage(toChatUsername, videoPath, videoImgPath, duration));

    }

    /**
     * Command messages skip sendMessage, so they are not added to the list, not counted, and not
     * held back by the session gate. They still get the manager's extension fields.
     */
    private void sendCmdMessage(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        KeFuMessage message = KeFuManager.getInstance().getCmdMessage(toChatUsername, map);
        if (message == null) {
            return;
        }
        message = KeFuManager.getInstance().addExtToMessage(message);
        KeFuManager.getInstance().sendMessage(message);
    }

    private void sendDynamicFromMessage(DynamicForm dynamicForm) {
        if (dynamicForm == null) {
            return;
        }
        String msgContent = TextUtils.isEmpty(dynamicForm.getText()) ? dynamicForm.getTitle() : dynamicForm.getText();
        KeFuMessage message = KeFuManager.getInstance().getTextMessage(toChatUsername, msgContent);
        if (message == null) {
            return;
        }
        message.setAttribute("dynamicForm", JsonUtils.serialize(dynamicForm));
        sendMessage(message);
    }


    /**
     * Silently drops the message until startChatSessionIsEnd is true. Otherwise it adds the
     * extension fields, appends the message, counts it, sends it, and then rebuilds the session
     * preview from this message and pushes it to the manager.
     */
    private void sendMessage(KeFuMessage message) {
        if (message == null) {
            return;
        }
        if (!startChatSessionIsEnd) {
            return;
        }
        message = KeFuManager.getInstance().addExtToMessage(message);
        messages.add(message);
        messageCount++;
        KeFuManager.getInstance().sendMessage(message);
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }

        keFuSession = KeFuMessageHelper.getKeFuSessionByKeFuMessage(message);
        KeFuManager.getInstance().onSessionChange(true, false, keFuSession);

    }

    /**
     * A pending logout shows its dialog and skips the rest, so isBackground stays true. Otherwise
     * the screen is marked visible and missed messages are fetched on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLogOut) {
            showLogOutHint();
            return;
        }
        if (isMessageListInited) {
            messageList.refresh();
        }
        isBackground = false;
        KeFuManager.getInstance().setChatUIVisible(true);
        getLoseMessages("", params.getSkillsGroupId(), params.isLazyGetKeFu());
    }

    @Override
    public void onStop() {
        // From here on, new messages stay unread and refreshList stops marking messages read.
        super.onStop();
        isBackground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        KeFuManager.getInstance().setChatUIVisible(false);
        // When the activity is finishing, the session is ended and the listeners removed here
        // rather than in onDestroy; the isDestroyed flag stops a second run.
        if (getActivity() != null && getActivity().isFinishing()) {
            destroy();
        }
    }

    /**
     * Goes ahead only when inputMenu.onBackPressed() returns true or ending was requested. An
     * explicit end shows a toast and checks for a rating. With the agent's back-up flag set, a
     * dialog asks first: an unconfirmed answer marks the connection to be ended and checks for a
     * rating, while a confirmed one just closes.
     */
    void onBackPressed() {
        if (inputMenu.onBackPressed() || isNeedEndChatConnection) {
            if (isNeedEndChatConnection) {
                showToast("对话已结束");
                checkIsNeedShowScore();
            } else {
                if (keFuInfo == null || !keFuInfo.isBackupPop()) {
                    checkIsNeedShowScore();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("leftText", "结束会话");
                    bundle.putString("rightText", "保留会话");
                    KeFuAlertDialog dialog = new KeFuAlertDialog(getActivity(), keFuInfo.getBackupTitle(), keFuInfo.getBackupDetailText(), bundle, new KeFuAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (!confirmed) {
                                isNeedEndChatConnection = true;
                                checkIsNeedShowScore();
                            } else {
                                closeActivity();
                            }
                        }
                    }, true);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Closes at once unless all hold: the prompt is still allowed, an agent is known, the agent
     * enables rating on back, and isShowScore accepts the message count and chat start time. A
     * serviceAppraise URL opens and then closes; otherwise the native dialog opens as type 1.
     */
    void checkIsNeedShowScore() {
        if (!backIsNeedShowScore || keFuInfo == null || !keFuInfo.isBackIsShowServiceAppraise() || !KeFuCommonUtils.isShowScore(keFuInfo, messageCount, chatStartTime)) {
            closeActivity();
        } else {
            //处理原生跳转逻辑
            if (!TextUtils.equals("serviceAppraise", keFuInfo.getAdvancedUrlType()) || TextUtils.isEmpty(keFuInfo.getAdvancedUrl())) {
                showScoreDialog(1);
            } else {
                KeFuManager.getInstance().urlMessageClickCallback(keFuInfo.getAdvancedUrl(), getActivity());
                closeActivity();
            }

        }
    }

    /**
     * type 0 comes from the menu, 1 from back and 2 from a command. After a submitted rating
     * nothing opens, and only types 0 and 1 show the toast. Only type 1 closes the activity when
     * the dialog is closed or submitted. The server is told about every dialog shown.
     */
    private void showScoreDialog(final int type) {
        if (isHaveScore) {
            if (type != 2) {
                showToast("您已提交过满意度调查");
            }
            return;
        }

        SatisfactionSurveyDialogFragment.newInstance().setSatisfactionSurveyOnClick(
                new SatisfactionSurveyDialogFragment.SatisfactionSurveyOnClick() {
                    @Override
                    public void close() {
                        if (type == 1) { //点击返回
                            closeActivity();
                        }
                    }

                    @Override
                    public void commentSuccess() {
                        isHaveScore = true;
                        backIsNeedShowScore = false;
                        if (type == 1) { //点击返回
                            closeActivity();
                        }
                    }
                }
        ).show(getFragmentManager());
        uploadSurveyDialogShow();
    }

    private void uploadSurveyDialogShow() {
        KeFuClient.getInstance().uploadSurveyDialogShow(KeFuManager.getInstance().getCurrentUser(), toChatUsername);
    }

    /**
     * Ends the server session only if one was started: a connection end when ending was requested,
     * a session end otherwise.
     */
    private void destroy() {
        if (isDestroyed) {
            return;
        }
        KeFuManager.getInstance().removeMessageListener();
        KeFuManager.getInstance().removeHostSetMessageListener();
        // Dropping pending handler messages stops delayed selects and hint dismissals from
        // touching views after teardown.
        handler.removeCallbacksAndMessages(null);

        KeFuChatRowVoicePlayer.getInstance(getContext()).unregister();

        if (startChatSessionIsEnd) {
            if (isNeedEndChatConnection) {
                KeFuClient.getInstance().endChatSession(KeFuURLConstant.END_CHAT_CONNECTION, toChatUsername, skillsGroupId);
            } else {
                KeFuClient.getInstance().endChatSession(KeFuURLConstant.END_CHAT_SESSION, toChatUsername, skillsGroupId);
            }
        }
        KeFuManager.getInstance().removeConnectionListener();
        isDestroyed = true;
    }

    /**
     * Analytics is closed before destroy, and the tips popup is dismissed so it does not outlive
     * the fragment.
     */
    @Override
    public void onDestroy() {
        if (sensorLogLifeCycle != null) {
            sensorLogLifeCycle.onDestroy();
        }
        destroy();
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Dispatches the MESSAGE_ codes to the fragment while it is still reachable; once it has been
     * collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChatFragment> mChatFragment;

        private MyHandler(ChatFragment fragment) {
            mChatFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatFragment fragment = mChatFragment.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_REFRESH_LIST:
                    fragment.refreshList();
                    break;
                case MESSAGE_REFRESH_SELECT_LAST:
                    fragment.selectLast();
                    break;
                case MESSAGE_REFRESH_SELECT_POS:
                    fragment.selectToPosition(msg.arg1);
                    break;
                case HANDLER_MESSAGE_DISMISS_VOICE_HINT:
                    fragment.dismissVoiceHint();

                default:
                    break;
            }
        }
    }

    /**
     * Needs a group id. For a group change that has showMessage, a local message marked
     * change_group_hint is added and drawn as a delivered incoming message. The old username and
     * group go into params for onConversationInit to end, and counters reset before setUpData
     * opens the new conversation.
     */
    private void transferKeFu(KeFuInfo keFuInfo, boolean isChangeGroup) {
        if (keFuInfo == null || TextUtils.isEmpty(keFuInfo.getGroupId())) {
            return;
        }
        //isChangeGroup 且服务器有返回showMessage 组成新的KeFuMessage 添加到list
        if (isChangeGroup && !TextUtils.isEmpty(keFuInfo.getShowMessage())) {
            KeFuMessage message = KeFuManager.getInstance().getTextMessage(toChatUsername, keFuInfo.getShowMessage());
            message.setAttribute("change_group_hint", true);
            message.setStatus(KeFuMessage.Status.SUCCESS);
            message.setDirect(KeFuMessage.Direct.RECEIVE);
            if (message.getEmMessage() != null) {
                message.getEmMessage().setStatus(EMMessage.Status.SUCCESS);
            }
            messages.add(message);
            refreshList();
        }
        this.keFuInfo = keFuInfo;
        params.setOldKefuUserName(toChatUsername);
        params.setOldSkillsGroupId(skillsGroupId);
        params.setSkillsGroupId(keFuInfo.getGroupId());
        if (isChangeGroup) {
            // isSwitch is set only for command-driven changes, so a transfer from the bottom
            // button skips the group-change-finish step and still auto-sends the preset messages.
            isSwitch = true;
        }
        chatStartTime = System.currentTimeMillis();
        messageCount = 0;
        setUpData();
    }

    private void showFailure(ErrorBean error) {
        // Falls back to a generic server-error toast when the error or its message is missing.
        showToast((error == null || TextUtils.isEmpty(error.getMessage())) ? "服务器异常，请稍后再试" : error.getMessage());
    }

    /**
     * Empty text is ignored, which lets callers pass an empty hint without showing a blank toast.
     */
    private void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        KeFuCommonUtils.showShortToast(getActivity(), msg);
    }

    private void closeActivity() {
        // Finishes only a live activity that is not already finishing, so repeated close paths
        // stay harmless.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private ProgressDialog getProgressDialog() {
        // Created once and reused by every agent request. Touches outside it do not dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The message list is reset before the superclass handles the new configuration.
        if (messageList != null) {
            messageList.reset();
        }
        super.onConfigurationChanged(newConfig);
    }

    private boolean isContextDestroyed() {
        // True when there is no activity or the utility reports it destroyed. Async callbacks
        // check this before touching views.
        return getActivity() == null || KeFuCommonUtils.isContextDestroyed(getActivity());
    }
}
