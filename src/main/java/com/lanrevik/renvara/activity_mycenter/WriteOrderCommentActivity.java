/*
 * Lets the user rate an order and write feedback, then submits it. initView reads the OrderBean
 * extra and keeps four integer scores in step with their rating bars. writeCommentClcik sends the
 * text, the scores and the order's UID as an Evaluate request. notifyDataChanged closes the
 * loading dialog, and for an Evaluate reply sets result code 2000, shows a thank-you toast and
 * finishes; handleErrorMessage also closes the dialog, so a failed request does not leave it
 * showing.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.OrderBean;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
@Deprecated
public class WriteOrderCommentActivity extends BaseActivity {
	TextView tv_orderid, tv_shopname;
	EditText ed_content;
	OrderBean orderBean;

	RatingBar rating_DescriptionValue, rating_AttitudeValue,
			rating_DeliveryValue, rating_LogisticsValue;
	/**
	 * Each score starts at 1 and is sent unchanged if the user never touches its bar.
	 */
	int DescriptionValue = 1;
	int AttitudeValue = 1;
	int DeliveryValue = 1;
	int LogisticsValue = 1;

	String is_ordre = "";

	public WriteOrderCommentActivity() {
		activity_LayoutId = R.layout.writeorder_comment_lay;
	}

	public void writeCommentClcik(View v) {
		// Only fully empty text is rejected; whitespace-only text passes and is sent.
		if (ed_content.getText().toString().length() == 0) {
			Toast("请说点什么吧");
			return;
		}
		LoadingDialog.getInstance().ShowLoading(this, contentView, false);
		RequestParams params = new RequestParams();
		params.put("option", "Evaluate");
		// orderBean must already be set by initView. The order's UID, not the order number shown
		// on screen, identifies the order in the request.
		params.put("orderId", orderBean.getUID());
		params.put("FeedbackContent", ed_content.getText().toString());
		params.put("DescriptionValue", "" + DescriptionValue);
		params.put("AttitudeValue", "" + AttitudeValue);
		params.put("DeliveryValue", "" + DeliveryValue);
		params.put("LogisticsValue", "" + LogisticsValue);
		client.postRequest("Evaluate", URL.HTTP_URL_Evaluate, params,
				getActivityKey());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("订单评价");

		// The activity must be started with extras holding an OrderBean under this key; without
		// any extras this line throws.
		orderBean = (OrderBean) getIntent().getExtras().getSerializable(
				"OrderBean");

		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		ed_content = (EditText) findViewById(R.id.ed_content);
		tv_orderid.setText(orderBean.getOrderNo());
		tv_shopname.setText(orderBean.getSalesName());
		rating_DescriptionValue = (RatingBar) findViewById(R.id.rating_DescriptionValue);
		rating_AttitudeValue = (RatingBar) findViewById(R.id.rating_AttitudeValue);
		rating_DeliveryValue = (RatingBar) findViewById(R.id.rating_DeliveryValue);
		rating_LogisticsValue = (RatingBar) findViewById(R.id.rating_LogisticsValue);
		rating_DescriptionValue
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast truncates, so a half-star rating of 3.5 is sent as 3.
						DescriptionValue = (int) rating;
						SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
					}
				});
		rating_AttitudeValue
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						AttitudeValue = (int) rating;
						SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
					}
				});
		rating_DeliveryValue
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						DeliveryValue = (int) rating;
						SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
					}
				});
		rating_LogisticsValue
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						LogisticsValue = (int) rating;
						SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
					}
				});

	}

	@Override
	public int handleErrorMessage(Message msg) {
		LoadingDialog.getInstance().DissLoading(this);
		return super.handleErrorMessage(msg);
	}

	@Override
	public void notifyDataChanged(JSONObject response_info) {
		LoadingDialog.getInstance().DissLoading(this);
		try {
			// The body is parsed only to check that it is valid JSON. A malformed body throws and
			// skips the success steps, while the base handler below still runs.
			new JSONObject(response_info.optString("body"));
			if ("Evaluate".equals(response_info.optString("method"))) {
				setResult(2000);
				Toast("谢谢您的评价");
				finish();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Runs for every reply, after this class's own handling.
		super.notifyDataChanged(response_info);
	}
}
