/*
 * Each request method records its kind and a weak reference to its listener in fields, builds the
 * target from the request's parameter string, and starts an OperatorAsynTask, which snapshots the
 * kind when it is constructed. In the background the task performs an HTTP GET, or a POST for
 * position reports. Back on the main thread, onPostExecute parses the body according to the kind
 * and calls the listener currently stored for that kind. A later request of the same kind replaces
 * the stored listener, so an earlier pending answer of that kind goes to the newer listener.
 */
package com.norvedex.membership.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.BaseRequest;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.listener.LastFlowingListener;
import com.norvedex.membership.model.CommonResponse;
import com.norvedex.membership.model.LoginRequest;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.model.ManagerVerifyRequest;
import com.norvedex.membership.model.ModifyPasswordRequest;
import com.norvedex.membership.model.PositionRequest;
import com.norvedex.membership.model.QueryMerchantInfoResponse;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.membership.model.QueryTraceResponse;
import com.norvedex.utils.BasicHttpClient;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * Sends requests to the membership server on an AsyncTask and hands each result to its listener on
 * the main thread. Every request method stores its type in requestType, and each task keeps the
 * type it was made with to choose the parser and the listener when the response arrives.
 */
public class MemberShip {
	private final static String DEBUG_TAG = "MemberShip";
	
	/**
	 * Read only by the field initializer of a new OperatorAsynTask, so each request method must
	 * set it before constructing the task.
	 */
	private RequestType requestType = RequestType.REQUEST_NONE;
	/**
	 * Listeners are held weakly here; each request's task holds its own listener until the answer
	 * is handed on, so a caller that nothing else keeps, such as a trade reporting its position,
	 * still gets its answer.
	 */
	private WeakReference<RequestLoginListener> loginListener;
	private WeakReference<RequestModifyPassowordListener> modifyPassowordListener;
	private WeakReference<RequestQuerryTraceListener> querryTraceListener;
	private WeakReference<RequestManagerVerifyListener> managerVerifyListener;
	private WeakReference<SendPositionResultListener> sendPositionResultListener;
	private WeakReference<RequestMerchantInfoListener> merchantInfoListener;
	private WeakReference<SendIdeaListener> sendIdeaListener;
	private WeakReference<LastFlowingListener> lastFlowingListener;
	/**
	 * Wraps a listener; a null listener gives a reference whose get returns null, so onPostExecute
	 * then skips the callback.
	 */
	private <T> WeakReference<T> newWeakRef(T t) {
		return new WeakReference<T>(t);
	}
	
	/**
	 * Called with the parsed response on success, or with REQUEST_FAILED and null when parsing the
	 * body threw.
	 */
	public interface RequestLoginListener{
		public void onRequestLogin(RequestResult result, LoginResponse loginResponse);
		public void onOpenFail();
		public void onError(int errorCode,String errorMsg);
	}
	
	public interface RequestPSAMNOListener{
		public void onRequestPSAMNOListener(RequestResult result, String res);
	}
	
	public interface RequestModifyPassowordListener{
		public void onRequestModifyPassword(RequestResult result, CommonResponse commonResponse);
	}
	
	public interface RequestQuerryTraceListener{
		public void onRequestQuerryTrace(RequestResult result, QueryTraceResponse queryTraceResponse);
	}
	
	public interface RequestManagerVerifyListener{
		public void onRequestManagerVerify(RequestResult result, CommonResponse commonResponse);
	}
	
	/**
	 * Gets only a result: success means the server answered with an empty or whitespace-only body.
	 */
	public interface SendPositionResultListener{
		public void onSendPositionResult(RequestResult result);
	}
	
	/**
	 * Receives the raw response text without parsing, or null when the request threw.
	 */
	public interface SendIdeaListener{
		public void onSendIdeaResult(String result);
	}
	
	public interface RequestMerchantInfoListener{
		public void onRequestQueryMerchant(RequestResult result, QueryMerchantInfoResponse merchantInfoResponse);
	}
	
	public MemberShip(Context context) {
	
	}
	
	/**
	 * The synchronized request methods set requestType and create the task under the instance
	 * lock, so the kind a task captures is the one its own call stored. The request's parameter
	 * string is appended after "?parms=" without URL encoding.
	 */
	public synchronized void doLogin(String url, LoginRequest request, RequestLoginListener listener){
		requestType = RequestType.REQUEST_LOGIN;
		loginListener = newWeakRef(listener);
		String param = request.geneteToParamStr();
		String urlWithParam = url + "?parms=" + param;
		if(AipGlobalParams.isLog)
			Log.d(DEBUG_TAG, "doLogin url:" + urlWithParam); 
		new OperatorAsynTask(listener).execute(urlWithParam);
	}
	
	public synchronized void modifyPassword(String url, ModifyPasswordRequest request, RequestModifyPassowordListener listener){
		requestType = RequestType.REQUEST_MODIFYPASSWORD;
		modifyPassowordListener = newWeakRef(listener);
		String param = request.geneteToParamStr();
		String urlWithParam = url + "?parms=" + param;
		new OperatorAsynTask(listener).execute(urlWithParam);
	}
	
	public synchronized void queryTrace(String url, QueryTraceRequest request, RequestQuerryTraceListener listener){
		requestType = RequestType.REQUEST_QUERRYTRACE;
		querryTraceListener = newWeakRef(listener);
		String param = request.geneteToParamStr();
		String urlWithParam = url + "?parms=" + param;
		if(AipGlobalParams.isLog)
			Log.d(DEBUG_TAG, urlWithParam); 
		new OperatorAsynTask(listener).execute(urlWithParam);
	}
	
	public synchronized void managerVerify(String url, ManagerVerifyRequest request, RequestManagerVerifyListener listener){
		requestType = RequestType.REQUEST_MANAGERVERIFY;
		managerVerifyListener = newWeakRef(listener);
		String param = request.geneteToParamStr();
		String urlWithParam = url + "?parms=" + param;
		if(AipGlobalParams.isLog)
			Log.d(DEBUG_TAG, "urlWithParam:" + urlWithParam);
		new OperatorAsynTask(listener).execute(urlWithParam);
	}
	
	/**
	 * Unlike the GET requests, the parameter string is URL-encoded as UTF-8 and sent to the bare
	 * url as the form body "parms=...".
	 */
	public synchronized void sendPosition(String url, PositionRequest request, SendPositionResultListener listener){
		requestType = RequestType.REQUEST_POSITION;
		sendPositionResultListener = newWeakRef(listener);
		String param = request.geneteToParamStr();
		try {
			// Every Java platform must support UTF-8, so the catch below does not run in practice;
			// if it did, the unencoded string would be sent.
			param = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		param = "parms=" + param;
		if(AipGlobalParams.isLog)
			Log.d(DEBUG_TAG, "sendPosition url:" + url);
		if(AipGlobalParams.isLog)
			Log.d(DEBUG_TAG, "sendPosition param:" + param);
		// The second argument becomes param[1] in doInBackground, which posts it as the body.
		new OperatorAsynTask(listener).execute(url, param);
	}
	
	/**
	 * Expects url to already carry a query string, since the idea is appended with "&PAdvice="
	 * rather than "?".
	 */
	public synchronized void sendIdea(String url, String idea, SendIdeaListener listener){
		requestType = RequestType.REQUEST_SENDIDEA;
		sendIdeaListener = newWeakRef(listener);
		try {
			String ideaParam = URLEncoder.encode(idea, "UTF-8");
			String urlWithParam = url + "&PAdvice=" + ideaParam;
			urlWithParam = urlWithParam.replace(" ", "%20");
			new OperatorAsynTask(listener).execute(urlWithParam);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void queryMerchantInfo(String url, BaseRequest request, RequestMerchantInfoListener listener){
		requestType = RequestType.REQUEST_MERCHANTINFO;
		merchantInfoListener = newWeakRef(listener);
		String param = request.geneteToParamStr();
		String urlWithParam = url + "?parms=" + param;
		if(AipGlobalParams.isLog)
			Log.d(DEBUG_TAG, "queryMerchantInfo url:"+urlWithParam);
		new OperatorAsynTask(listener).execute(urlWithParam);
	}
	
	/**
	 * The answer is JSON, mapped directly by Gson rather than by a parseFromResponseStr method.
	 */
	public synchronized void qursyLastTrace(String url, QueryTraceRequest request,LastFlowingListener listener ){
		requestType = RequestType.REQUEST_LASTQUESYTRACE;
		lastFlowingListener = newWeakRef(listener);
		String param = request.geneteToParamStr();
		String urlWithParam = url + "?parms=" + param;
		if(AipGlobalParams.isLog)
			Log.d(DEBUG_TAG,"queryTraceInfo url:"+urlWithParam);
		new OperatorAsynTask(listener).execute(urlWithParam);
	}
	
	public enum RequestResult{
		REQUEST_SUCCESS,REQUEST_FAILED
	}
	private enum RequestType{
		REQUEST_NONE,REQUEST_LOGIN,REQUEST_MODIFYPASSWORD,REQUEST_QUERRYTRACE,
		REQUEST_MANAGERVERIFY,REQUEST_POSITION,REQUEST_MERCHANTINFO,
		REQUEST_SENDIDEA,REQUEST_LASTQUESYTRACE;
	}
	
	/**
	 * One task per request; an AsyncTask instance can execute only once, so each request method
	 * builds a new one.
	 */
	private class OperatorAsynTask extends AsyncTask<String, Integer, String>{
		/**
		 * Initialized from the outer requestType when the task is constructed, so a later request
		 * that changes requestType does not change how this task parses its answer.
		 */
		private final RequestType type = requestType;
		/** Not read: it keeps the request's listener reachable until the answer is handed on. */
		private final Object listener;

		OperatorAsynTask(Object listener) {
			this.listener = listener;
		}

		/**
		 * Runs off the main thread; any exception from the HTTP client is logged, and a null
		 * result is handed to onPostExecute.
		 */
		@Override
		protected String doInBackground(String... param) {
			try{
				String responseStr = "";
				// position reports are posted, every other request is a GET
				if(type != RequestType.REQUEST_POSITION){
					responseStr = BasicHttpClient.httpGet(param[0]);
					if(AipGlobalParams.isLog)
						Log.e("responseStr", "responseStr"+ responseStr);
				}
				else{
					responseStr = BasicHttpClient.httpPost(param[0], param[1]);
				}
				return responseStr;
			}catch(Exception e){
				Log.e(DEBUG_TAG, "连接会员服务器错误", e);
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		/**
		 * Runs on the main thread. requestResult starts as REQUEST_FAILED; for the parsed kinds,
		 * success only means that parseFromResponseStr did not throw, and after a throw the
		 * response passed on is null.
		 */
		@Override
		protected void onPostExecute(String result) {
			if(AipGlobalParams.isLog)
				Log.d(DEBUG_TAG, "onPostExecute ["+result+"]");
			RequestResult requestResult = RequestResult.REQUEST_FAILED;
			LoginResponse loginReponse = null;
			CommonResponse commonResponse = null;
			QueryTraceResponse queryTraceResponse = null;
			QueryMerchantInfoResponse queryMerchantInfoResponse = null;
			LastQuertTraceReponse lastTrace = null;
			switch(type){
			case REQUEST_LOGIN:
				loginReponse = new LoginResponse();
				try{
					loginReponse.parseFromResponseStr(result);
					requestResult = RequestResult.REQUEST_SUCCESS;
				}catch(Exception e){
					requestResult = RequestResult.REQUEST_FAILED;
					loginReponse = null;
					e.printStackTrace();
				}
				// Reads the listener from the outer field rather than the task's own; if that
				// reference has been cleared, get returns null and the callback is skipped.
				RequestLoginListener listener = loginListener.get();
				if(listener != null){
					listener.onRequestLogin(requestResult, loginReponse);
				}
				break;
			case REQUEST_MODIFYPASSWORD:
				commonResponse = new CommonResponse();
				try{
					commonResponse.parseFromResponseStr(result);
					requestResult = RequestResult.REQUEST_SUCCESS;
				}catch(Exception e){
					requestResult = RequestResult.REQUEST_FAILED;
					commonResponse = null;
					e.printStackTrace();
				}
				// The qualifier is needed because the local declared here shadows the field, and
				// inside its own initializer the bare name would refer to the uninitialized local.
				RequestModifyPassowordListener modifyPassowordListener = MemberShip.this.modifyPassowordListener.get();
				if(modifyPassowordListener != null){
					modifyPassowordListener.onRequestModifyPassword(requestResult, commonResponse);
				}
				break;
			case REQUEST_QUERRYTRACE:
				queryTraceResponse = new QueryTraceResponse();
				try{
					queryTraceResponse.parseFromResponseStr(result);
					requestResult = RequestResult.REQUEST_SUCCESS;
				}catch(Exception e){
					e.printStackTrace();
					requestResult = RequestResult.REQUEST_FAILED;
					queryTraceResponse = null;
				}
				RequestQuerryTraceListener querryListener = querryTraceListener.get();
				if(querryListener != null){
					querryListener.onRequestQuerryTrace(requestResult, queryTraceResponse);
				}
				break;
			case REQUEST_MANAGERVERIFY:
				commonResponse = new CommonResponse();
				try{
					commonResponse.parseFromResponseStr(result);
					requestResult = RequestResult.REQUEST_SUCCESS;
				}catch(Exception e){
					e.printStackTrace();
					requestResult = RequestResult.REQUEST_FAILED;
					commonResponse = null;
				}
				RequestManagerVerifyListener verifyListener = managerVerifyListener.get();
				if(verifyListener != null){
					verifyListener.onRequestManagerVerify(requestResult, commonResponse);
				}break;
			case REQUEST_POSITION:
				// the server answers an accepted position with an empty body
				if(result != null && result.trim().length() == 0){
					requestResult = RequestResult.REQUEST_SUCCESS;
				}
				else{
					requestResult = RequestResult.REQUEST_FAILED;
					Log.e(DEBUG_TAG, "error to send position" + result);
				}
				SendPositionResultListener sendPositionListener = sendPositionResultListener.get();
				if(sendPositionListener != null){
					sendPositionListener.onSendPositionResult(requestResult);
				}
				break;
			case REQUEST_MERCHANTINFO:
				queryMerchantInfoResponse = new QueryMerchantInfoResponse();
				try{
					queryMerchantInfoResponse.parseFromResponseStr(result);
					requestResult = RequestResult.REQUEST_SUCCESS;
				}catch(Exception e){
					e.printStackTrace();
					requestResult = RequestResult.REQUEST_FAILED;
					queryMerchantInfoResponse = null;
				}
				RequestMerchantInfoListener merchantListener = merchantInfoListener.get();
				if(merchantListener != null){
					merchantListener.onRequestQueryMerchant(requestResult, queryMerchantInfoResponse);
				}
				break;
			case REQUEST_SENDIDEA:
				// Qualified for the same shadowing reason as above; the raw result, possibly null,
				// is passed on without parsing.
				SendIdeaListener sendIdeaListener = MemberShip.this.sendIdeaListener.get();
				if(sendIdeaListener != null){
					sendIdeaListener.onSendIdeaResult(result);
				}
				break;
			case REQUEST_LASTQUESYTRACE:
				Gson gson = new Gson();
				LastQuertTraceReponse quertRes = null;
				RequestResult res;
				try{
					// Gson returns null for a null or empty body, which gives REQUEST_FAILED,
					// while malformed JSON throws and lands in the catch; lastTrace stays null
					// after either failure.
					quertRes = gson.fromJson(result, LastQuertTraceReponse.class);
					res = quertRes != null ? RequestResult.REQUEST_SUCCESS : RequestResult.REQUEST_FAILED;
					lastTrace=quertRes;
				}catch(Exception e){
					e.printStackTrace();
					res = RequestResult.REQUEST_FAILED;
				}
				
				LastFlowingListener tracerListener = lastFlowingListener.get();
				if(tracerListener != null){
					tracerListener.onLastFlowingResult(res, lastTrace);
				}
				break;
			default:
				break;
			}
		}
	}
	
}
