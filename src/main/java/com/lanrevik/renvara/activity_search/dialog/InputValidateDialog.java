/*
 * Shows a verification dialog that asks for either an account password or an SMS code, with an
 * optional button to switch between the two. Builder inflates the layout, caches its views and
 * wires the confirm and switch buttons. setType then stores the mode and rebuilds the views for it
 * through invalidateView. The displayed phone number comes from a different source in each mode,
 * chosen by getPhoneNumber. Callers must call Builder before setType, setGetAuthCodeListener or
 * error, because those read the cached view fields, which stay null until Builder runs.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

/**
 * The dialog's mode lives in the type field, and each mode decides which views show, the input
 * kind, the length limit and the source of the phone number.
 */
public class InputValidateDialog extends AlertDialog {

    /**
     * TYPE_DM_PASSWORD is a password with no switch button, and the two TYPE_PHONE_ modes switch
     * between each other. TYPE_NOT_DM is an SMS code with the switch hidden.
     */
    public static final short TYPE_DM_PASSWORD = 1;
    public static final short TYPE_PHONE_PASSWORD = 2;
    public static final short TYPE_PHONE_AUTH_CODE = 3;
    public static final short TYPE_NOT_DM = 4;

    private View.OnClickListener confirmListener;
    private View.OnClickListener getAuthCodeListener;
    /**
     * The default mode is not applied to the views until setType runs invalidateView, so the views
     * show only the layout's defaults until then.
     */
    private short type = TYPE_DM_PASSWORD;
    Context context;

    /**
     * A null confirmListener leaves the confirm button unwired. Builder reads the listener only
     * once, so changing it later has no effect.
     */
    public InputValidateDialog(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.context = context;
        this.confirmListener = confirmListener;
    }

    private TextView titleTv;
    private TextView phoneTv;
    private EditText passwordEt;
    private TextView getAuthCodeBtn;
    private TextView typeBtn;
    private TextView confirmBtn;
    private TextView errorMessageTv;

    /**
     * Must be called once before showing. It caches every view, gives the switch button a toggle
     * and attaches the view with zero padding, then returns this for chaining.
     */
    public InputValidateDialog Builder() {
        View view = getLayoutInflater().inflate(R.layout.dialog_password_confirm, null);
        titleTv = view.findViewById(R.id.title_tv);
        phoneTv = view.findViewById(R.id.phone_tv);
        passwordEt = view.findViewById(R.id.password_et);
        getAuthCodeBtn = view.findViewById(R.id.get_auth_code_btn);
        typeBtn = view.findViewById(R.id.type_btn);
        confirmBtn = view.findViewById(R.id.confirm_btn);
        errorMessageTv = view.findViewById(R.id.error_message_tv);

        // The toggle only flips between TYPE_PHONE_PASSWORD and TYPE_PHONE_AUTH_CODE. In the other
        // two modes the button is hidden, and a click would only be tracked.
        typeBtn.setOnClickListener(v -> {
            if (type == TYPE_PHONE_PASSWORD) {
                setType(TYPE_PHONE_AUTH_CODE);
            } else if (type == TYPE_PHONE_AUTH_CODE) {
                setType(TYPE_PHONE_PASSWORD);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        if (confirmListener != null) {
            confirmBtn.setOnClickListener(confirmListener);
        }
        setView(view, 0, 0, 0, 0);
        return this;
    }

    public void setGetAuthCodeListener(View.OnClickListener getAuthCodeListener) {
        Log.d("####", getAuthCodeBtn.getId() + "   &&&");
        // The listener goes straight onto the button. Calling this before Builder throws, because
        // getAuthCodeBtn is still null.
        getAuthCodeBtn.setOnClickListener(getAuthCodeListener);
    }

    /**
     * Each call, even with the same type, clears the typed text and hides the error message,
     * because invalidateView resets both.
     */
    public void setType(short type) {
        this.type = type;
        invalidateView();
    }

    private void invalidateView() {
        String phoneNumber = getPhoneNumber();
        errorMessageTv.setVisibility(View.GONE);
        passwordEt.setFocusable(true);
        passwordEt.setText("");
        // Passwords are capped at 20 characters and codes at 4. setFilters replaces any filters
        // set in the layout.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        InputFilter[] filters1 = {new InputFilter.LengthFilter(4)};
        switch (type) {
            case TYPE_DM_PASSWORD:
                titleTv.setText("请输入账号登录密码");
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneTv.setVisibility(View.GONE);
                } else {
                    phoneTv.setText(phoneNumber);
                    phoneTv.setVisibility(View.VISIBLE);
                }
                passwordEt.setHint("请输入密码");
                // Password modes mask the input. Code modes use a number class with
                // HideReturnsTransformationMethod, so digits show in plain text.
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEt.setFilters(filters);
                getAuthCodeBtn.setVisibility(View.GONE);
                typeBtn.setVisibility(View.GONE);
                break;
            case TYPE_PHONE_PASSWORD:
                titleTv.setText("请输入账号登录密码");
                passwordEt.setHint("请输入密码");
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneTv.setVisibility(View.GONE);
                } else {
                    phoneTv.setText(phoneNumber);
                    phoneTv.setVisibility(View.VISIBLE);
                }
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEt.setFilters(filters);
                getAuthCodeBtn.setVisibility(View.GONE);
                typeBtn.setText("短信验证码验证");
                typeBtn.setVisibility(View.VISIBLE);
                break;
            case TYPE_PHONE_AUTH_CODE:
                titleTv.setText("请验证手机号");
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneTv.setVisibility(View.GONE);
                } else {
                    phoneTv.setText(phoneNumber);
                    phoneTv.setVisibility(View.VISIBLE);
                }
                passwordEt.setHint("请输入验证码");
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setFilters(filters1);
                getAuthCodeBtn.setVisibility(View.VISIBLE);
                typeBtn.setText("账号密码验证");
                typeBtn.setVisibility(View.VISIBLE);
                break;
            // Matches TYPE_PHONE_AUTH_CODE except that the switch button is hidden, so this mode
            // cannot move to password entry.
            case TYPE_NOT_DM:
                titleTv.setText("请验证手机号");
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneTv.setVisibility(View.GONE);
                } else {
                    phoneTv.setText(phoneNumber);
                    phoneTv.setVisibility(View.VISIBLE);
                }
                passwordEt.setHint("请输入验证码");
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setFilters(filters1);
                getAuthCodeBtn.setVisibility(View.VISIBLE);
                typeBtn.setText("账号密码验证");
                typeBtn.setVisibility(View.GONE);
                break;
        }
    }

    public short getType() {
        return type;
    }

    /**
     * Returns the trimmed input, so surrounding spaces never reach the caller, and input of only
     * spaces gives an empty string.
     */
    public String getWord() {
        return passwordEt.getText().toString().trim();
    }

    /**
     * Any type outside the four constants returns "", and invalidateView then changes none of the
     * mode-specific views.
     */
    private String getPhoneNumber() {
        switch (type) {
            case TYPE_DM_PASSWORD:
                return getUserDm();
            case TYPE_NOT_DM:
                return getUserName();
            case TYPE_PHONE_AUTH_CODE:
            case TYPE_PHONE_PASSWORD:
                return getDmPhone();
        }
        return "";
    }

    private String getDmPhone() {
        return MassageUtils.getFromSP(context, "LOGIN_TYPE", "phone");
    }

    private String getUserName() {
        String name = LesvinAppApplication.getUsers().getUserName();
        if (!TextUtils.isEmpty(name)) {
            try {
                // Takes the first 11 characters of the user name. For example, "12345678901xyz"
                // gives "12345678901". A name shorter than 11 throws
                // StringIndexOutOfBoundsException, which is caught, and the method falls through
                // to "".
                String phone = name.substring(0, 11);
                return phone;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private String getUserDm() {
        return LesvinAppApplication.getUsers().getUserName();
    }

    /**
     * Sets the width to 80% of the screen, so a 1080 px screen gives 864 px, with content height
     * and a rounded background.
     */
    private void setWindow() {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (screenWidth * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_round_popup_12);
    }

    @Override
    public void show() {
        // The window is sized after super.show(), so each showing applies the sizing again.
        super.show();
        setWindow();
    }

    @Override
    public void dismiss() {
        // The listener runs after every dismissal, whether a caller or the dialog itself started
        // it.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Shows the fixed wrong-code message. The overload shows a caller-supplied text instead. Both
     * stay visible until the next invalidateView.
     */
    public void error() {
        errorMessageTv.setText("验证码输入错误，请重新输入");
        errorMessageTv.setVisibility(View.VISIBLE);
    }

    public void error(String message) {
        errorMessageTv.setText(message);
        errorMessageTv.setVisibility(View.VISIBLE);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
