/*
 * Wraps a plain Dialog in a chainable builder for a title, message, optional icon and up to three
 * buttons. The calls must come in order: constructor, builder(), any setters, then show().
 * builder() inflates the layout and hides the title, message, positive and negative buttons. The
 * setters fill in text and handlers and record show flags, and show() runs setLayout to turn those
 * flags into visibility before displaying. Setters called before builder() find no views, and
 * every button handler closes the dialog before it calls any caller listener.
 */
package com.dortemex.mpos.charge.pos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.listener.ButtonSelectorTouchListener;

/**
 * Description: 自定义弹出框
 */
@Deprecated
public class CustomAlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private LinearLayout ll_icon;
    private ImageView iv_icon;
    private Button btn_neg;
    private Button btn_pos;
    private Button btn_unit;
    /**
     * Default display read in the constructor. builder() and setBackGroundRate both take the panel
     * width from it.
     */
    private Display display;
    /**
     * These flags are set by the setters and read only by setLayout when show() runs.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean showUnitBtn = false;

    public CustomAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Creates the dialog and its views, so it must run before any setter, dismiss() or
     * isShowing(). btn_unit is not hidden here, so its visibility comes from the layout file
     * unless setUnitButton is called.
     */
    public CustomAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.sdk_view_alertdialog_setting,
                null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        ll_icon = (LinearLayout) view.findViewById(R.id.ll_icon);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        btn_unit = (Button) view.findViewById(R.id.btn_unit);
        btn_pos.setOnTouchListener(new ButtonSelectorTouchListener());
        btn_neg.setOnTouchListener(new ButtonSelectorTouchListener());
        btn_unit.setOnTouchListener(new ButtonSelectorTouchListener());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The rate is applied only when it lies strictly between 0.4 and 1.0 and builder() has already
     * run. For example, 0.9 on a 1080 px display gives 972 px, while 0.4 or 1.0 leave the width
     * unchanged.
     */
    public CustomAlertDialog setBackGroundRate(float rate) {
        if (lLayout_bg != null && rate < 1.0F && rate > 0.4) {
            lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * rate),
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }


    /**
     * Only an exact empty String is replaced with the default title text; any other value, null
     * included, goes straight to setText.
     */
    public CustomAlertDialog setTitle(CharSequence title) {
        showTitle = true;
        if ("".equals(title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * An empty message still sets showMsg, so the message view becomes visible but blank.
     */
    public CustomAlertDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }


    public CustomAlertDialog setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        dialog.setOnCancelListener(cancelListener);
        return this;
    }

    /**
     * TextUtils.isEmpty treats null and "" the same, so either one gives the default label.
     */
    public CustomAlertDialog setPositiveButton(String text) {
        showPosBtn = true;
        if (TextUtils.isEmpty(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if (TextUtils.isEmpty(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        // The dialog closes before the listener runs. Exceptions thrown by the listener are caught
        // and printed, so the analytics call still happens.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    listener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * This form always uses a fixed label. Unlike the two-argument form, it does not catch
     * exceptions from the listener.
     */
    public CustomAlertDialog setPositiveButton(final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText("立即添加");
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * Uses a fixed label and closes through this class's dismiss(). A null listener is allowed.
     */
    public CustomAlertDialog setNegativeButton(final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText("跳过");
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * Only an exact empty String gets the default cancel label.
     */
    public CustomAlertDialog setNegativeButton(String text) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * A non-zero resource id shows the icon row with that image, and 0 hides the row.
     */
    public CustomAlertDialog setIcon(int res) {
        if (res != 0) {
            if (ll_icon != null) {
                ll_icon.setVisibility(View.VISIBLE);
                iv_icon.setImageResource(res);
            }
        } else {
            ll_icon.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * Uses a fixed label. showUnitBtn makes the button visible at show time, independent of the
     * other buttons.
     */
    public CustomAlertDialog setUnitButton(final View.OnClickListener listener) {
        showUnitBtn = true;
        btn_unit.setText("work环境");
        btn_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * Turns the flags into visibility. With neither title nor message, a default title is shown.
     * With neither positive nor negative button, the positive button gets a default label and a
     * plain dismiss handler, so at least one of the two is always visible.
     */
    private void setLayout() {



        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // These three checks cover the remaining flag combinations, and each one reveals exactly
        // the buttons that were set.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }

        if (showUnitBtn) {
            btn_unit.setVisibility(View.VISIBLE);
        }

    }

    /**
     * setLayout only ever makes views visible. Calling show() again after more setters can reveal
     * more views but never hides ones already shown.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

}
