/*
 * Holds the terminal's process-wide settings and state as static fields: sequence counters,
 * sign-in and trade flags, server endpoints assembled from constant pieces, and integer trade-type
 * codes with display names in tradeTypeMap. Every field is static, so the one object kept for
 * getInstance carries no state of its own. Its Parcelable methods copy a fixed subset of the
 * statics into a Parcel. The parcel constructor writes them back into the same statics, so
 * unparcelling changes global state for the whole process. The URL constants are compile-time
 * strings, so their values do not depend on declaration order.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvedex.core.service.TCUploadService;
import com.norvedex.trade.BaseTrade;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局变量
 */
public class AipGlobalParams implements Parcelable {

	/** 调试TAG */
	public static final String DEBUGTAG = "AipGlobalParams";

	/**
	 * Created eagerly when the class loads, through the private no-argument constructor;
	 * setInstance can replace it.
	 */
	private static AipGlobalParams instance = new AipGlobalParams();
	/**
	 * 密码
	 */
	public static final String PASSWORD = "123456";

	/**
	 * Starts empty; it is the first value writeToParcel writes and the first one the parcel
	 * constructor restores.
	 */
	public static String POSSN = "";

	/**
	 * Starts null and is not carried through the Parcel, so unparcelling never restores it.
	 */
	public static PublicKey PUBLIC_KEY = null;

	/**
	 * 用户名和密码
	 */
	public static String USER_NAME = "";
	/**
	 * Like USER_NAME, starts empty and is left out of the Parcel.
	 */
	public static String PASS_WORD = "";

	/** socket超时时间 */
	public static int SOCKETTIMEOUT = 60;

	/** 蓝牙连接超时时间 */
	public static final int BLUETIMEOUT = 60;


	/**
	 * 冲正次数
	 */
	public static int VOIDNUMBER = 3;

	/**
	 * 最后一笔查询请求次数
	 */
	public static int LAST_QUERY_NUMBER = 3;

	/**
	 * 交易流水号
	 */
	public static int TRACE = 1;

	/**
	 * 批次号
	 */
	public static int BATCHNO = 1;

	/**
	 * 终端签到标记：0为签到不成功，1为签到成功
	 */
	public static int TERMLOGINFLAG = 0;

	/**
	 * 硬件版本号
	 */
	public static String hardware = "1.0";


	/**
	 * 证书（用户登录证书）
	 */
	public static String cert;

	/**
	 * 登录、交易、发送订单传入的参数（InParemeter）
	 */
	public static CallInParameter callInParameter;

	/**
	 * 交易返回的参数（OutParemeter）
	 */
	public static CallOutParameter callOutParameter;

	/**
	 * 是否登录
	 */
	public static boolean isLogin = true;

	/**
	 * Starts false; like the other flags here it is a plain static field that this class neither
	 * locks nor marks volatile.
	 */
	public static boolean isTcUploading = false;

	/** 是否正在交易（交易期间不进行TC上送） */
	public static boolean isTradeProcess = false;

	/**
	 * 正在与服务器通讯
	 */
	public static boolean isSendOrderInfo = false;

	/** TC上送服务(单例) */
	public static TCUploadService tcUploadService = null;

	/** 当前执行的交易 */
	public static BaseTrade mCurrentTrade;

	/**
	 * 货币符号
	 */
	public static String MONEYTYPE = "156";

	/**
	 * 服务器验证ip和端口
	 */
	public static final String TRADEIP = "pay-gateway.example";
	/**
	 * Neither TRADEPORT nor KMSPORT appears in any URL string built in this class.
	 */
	public static final int TRADEPORT = 29100;
	public static final int KMSPORT = 29110;

	public static final String HTTPPARAMS = "https://";
	/**
	 * Host and the shared "/mus" path prefix in one string, so every path appended to it must
	 * start with "/".
	 */
	public static final String MEMBERSHIPIP = "pay-gateway.example/mus";

	/**
	 * A complete URL on its own, unlike the endpoints below, which are assembled from parts.
	 */
	public static final String XMLURL = "https://update-cdn.example/updateconfig.xml";

	/**
	 * The service paths are declared further down; naming them through AipGlobalParams lets the
	 * forward reference compile, and because every part is a constant the concatenation is folded
	 * at compile time, so the value is complete despite the order.
	 */
	public static final String POSITION_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_POSITION;
	public static final String LOGIN_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_LOGIN;
	public static final String QUERY_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_QUERY;
	public static final String LATTRACE_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_LASTTRACE;
	/**
	 * Pairs with SMART_LATTTRACE_FULL, whose name has three T's, unlike SMART_LASTTRACE used by
	 * LATTRACE_URL.
	 */
	public static final String LATTRACE_FULL_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_LATTTRACE_FULL;
	public static final String MERCHANTINFO_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_MERCHANT;
	public static final String LOGOUT_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_LOGOUT;
	public static final String VERIFY_MANAGER_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_VERIFY_MANGER;
	public static final String ALTER_MANAGER_PWD = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_MANGAER_ALTER;
	/**
	 * Uses SMART_CG_PWD, a different path from the one ALTER_MANAGER_PWD uses.
	 */
	public static final String CONFIG_PASSWORD_URL = HTTPPARAMS + MEMBERSHIPIP + AipGlobalParams.SMART_CG_PWD;

	/** 位置信息 */
	public static final String SMART_POSITION = "/smart/smartPosition.service";

	/** 登录 */
	public static final String SMART_LOGIN = "/smart/smartLogin.service";

	/** 轮询请求 */
	public static final String SMART_QUERY = "/smart/smartQuery.service";

	/** 上次交易结果查询请求 */
	public static final String SMART_LASTTRACE = "/smart/lastQuery.service";

	/**
	 * Path appended by LATTRACE_FULL_URL.
	 */
	public static final String SMART_LATTTRACE_FULL = "/smart/lastQueryFull.service";


	/** 商户信息请求 */
	public static final String SMART_MERCHANT = "/smart/smartGetRiskMStat.service";

	/** 下签 */
	public static final String SMART_LOGOUT = "/smart/smartLogout.service";

	/** 管理员验证 */
	public static final String SMART_VERIFY_MANGER = "/smart/smartVerifyManger.service";

	/** 修改管理员密码 */
	public static final String SMART_MANGAER_ALTER = "/smart/smartCgMangerPwd.service";

	/**
	 * Path appended by CONFIG_PASSWORD_URL.
	 */
	public static final String SMART_CG_PWD = "/smart/smartCgPwd.service";


	/**
	 * Holds the host name, which is resolved when each request is made rather than during class
	 * initialization. Port 28080 is separate from TRADEPORT and KMSPORT.
	 */
	public static final String SENDIDEAURL = "http://"+TRADEIP+":28080/ifuServer/adviceController/advice";

	/**
	 * 流水佣金之类的操作才能使用的密码
	 */
	public static final String NOCIETYPE = "2502";

	/**
	 * 报表长整类才能使用的密码
	 */
	public static final String CHECKTYPE = "2101";

	/**
	 * 当前版本号
	 */
	public static String appVersionName = "vAM01.0001.35";

	/**
	 * 日志打印控制:true为打印日志，false为不打印日志
	 */
	public static boolean isLog = false;

	/**
	 * Starts empty; nothing in this class sets it.
	 */
	public static String delVersionName = "";

	/**
	 * Starts at 0; nothing in this class changes it.
	 */
	public static int countCancel = 0;

	/**
	 * 传统业务代码
	 */
	public static final String TRADITION_BUSINESS_CODE = "0000000001";

	/************************** 交易类型 ********************************/

	/**
	 * 终端签到
	 */
	public static final int TERMLOGIN = 900;

	/**
	 * 消费
	 */
	public static final int CONSUME = 901;

	/**
	 * 消费撤销
	 */
	public static final int VOID = 902;

	/**
	 * 退货
	 */
	public static final int REVOKE = 903;

	/**
	 * 冲正
	 */
	public static final int AUTOVOID = 904;

	/**
	 * 查询余额
	 */
	public static final int BALANCE = 905;

	/** 招行理财扣款 */
	public static final int TRANSFER_CMB = 909;

	/** 烟草消费 */
	public static final int TOBACCO_CONSUME = 910;

	/** 信用卡还款 */
	public static final int CREDIT_CARD_PAY = 911;

	/** 信用卡还款查询 */
	public static final int CREDIT_CARD_PAY_SEARCH = 912;

	/** 内蒙古理财转账 */
	public static final int TRANSFER_RCB = 913;

	/** 超级转账 */
	public static final int TRANSFER_SUPER = 914;

	/** 超级转账查询 */
	public static final int TRANSFER_SUPER_SEARCH = 915;

	/** 手机充值 */
	public static final int TELEPHONE_RECHARGE = 916;

	/** 手机充值查询 */
	public static final int TELEPHONE_RECHARGE_SEARCH = 917;

	/** 新兴手机充值 */
	public static final int TELEPHONE_RECHARGE_NEW = 918;

	/** 新兴手机充值查询 */
	public static final int TELEPHONE_RECHARGE_NEW_SEARCH = 919;

	/** 超级转账(对公) */
	public static final int TRANSFER_SUPER_PUBLIC = 923;

	/** 非接交易 */
	public static final int EMV_OFFLINE_UPLOAD = 920;

	/** TC上送 */
	public static final int EMV_TCUPLOAD = 907;

	/**
	 * Has no entry in tradeTypeMap, so tradeTypeMap.get(EMV_UPDATE) returns null.
	 */
	public static final int EMV_UPDATE = 906;

	/** 订单消费通知 */
	public static final int HOSPITAL = 926;

	/** 订单消费 */
	public static final int HOSPITAL_CONSUME = 927;

	/** 订单消费撤销 */
	public static final int HOSPITAL_CONSUME_VOID = 9271;

	/**
	 * Four-digit code formed by appending a digit to HOSPITAL (926), the same pattern as 9271
	 * after 927 and CONSUME_ORDER 9011 after CONSUME 901; of those three it is the only one with a
	 * name in tradeTypeMap.
	 */
	public static final int SENDORDER = 9261;

	/** 订单校验 */
	public static final int ORDER_CHECK = 928;

	/** 号码查询 */
	public static final int TELEPHONE_SEARCH = 924;

	/**
	 * Named "TAXI消费" in tradeTypeMap; NEIMENG_TAXI_PAY (934) is a separate code with its own name.
	 */
	public static final int TAXI_PAY = 929;

	/** 助农取款 */
	public static final int HELPFARMERSGETCASH = 930;

	/** 驼机 */
	public static final int TUOJI = 931;

	/** 查卡卡号 */
	public static final int SEARCHCARD = 932;

	/** 易转账 */
	public static final int CARDCARDTRACE = 933;

	/** 内蒙出租车 */
	public static final int NEIMENG_TAXI_PAY = 934;

	/** 打印流水 */
	public static final int TRACEPRINT = 935;

	/** 重打印 */
	public static final int REPRINGT = 936;

	/**
	 * Like HELPFARMTRANVERI, this code has no tradeTypeMap entry.
	 */
	public static final int CHECKMAR = 937;

	/** 农信验证 */
	public static final int HELPFARMTRANVERI = 938;

	/**
	 * 939 and 940 both have names in tradeTypeMap, the cash variant marked "(现金)".
	 */
	public static final int HELPFARMTRAN = 939;

	public static final int HELPFARMTRAN_CASH = 940;

	/** 湖北ATM转账 */
	public static final int HBTATMTRAN = 941;

	/** 扫码支付 */
	public static final int SCAN_CODE = 942;

	/** 扫码支付撤销 */
	public static final int SCAN_CODE_VOID = 943;

	/** 订单扫码消费 */
	public static final int ORDER_SCAN_CODE = 944;


	/**
	 * 交易类型名称(字符串) key为交易类型，value为交易类型名称
	 */
	public static final Map<Integer, String> tradeTypeMap = new HashMap<Integer, String>();

	// 初始化数据
	static {
		// 签到
		tradeTypeMap.put(AipGlobalParams.TERMLOGIN, "签到");

		// 消费
		tradeTypeMap.put(AipGlobalParams.CONSUME, "消费");

		// 消费撤销
		tradeTypeMap.put(AipGlobalParams.VOID, "消费撤销");

		// 退货
		tradeTypeMap.put(AipGlobalParams.REVOKE, "退货");

		// 冲正
		tradeTypeMap.put(AipGlobalParams.AUTOVOID, "冲正");

		// 查询余额
		tradeTypeMap.put(AipGlobalParams.BALANCE, "查询余额");

		/** 招行理财扣款 */
		tradeTypeMap.put(AipGlobalParams.TRANSFER_CMB, "招行理财转账");

		/** 信用卡还款 */
		tradeTypeMap.put(AipGlobalParams.CREDIT_CARD_PAY, "信用卡还款");

		/** 信用卡还款查询 */
		tradeTypeMap.put(AipGlobalParams.CREDIT_CARD_PAY_SEARCH, "信用卡还款查询");

		/** 内蒙古理财转账 */
		tradeTypeMap.put(AipGlobalParams.TRANSFER_RCB, "内蒙古理财转账");

		/** 超级转账 */
		tradeTypeMap.put(AipGlobalParams.TRANSFER_SUPER, "超级转账");

		/** 超级转账(对公) */
		tradeTypeMap.put(AipGlobalParams.TRANSFER_SUPER_PUBLIC, "超级转账(对公)");

		/** 超级转账查询 */
		tradeTypeMap.put(AipGlobalParams.TRANSFER_SUPER_SEARCH, "超级转账查询");

		/** 手机充值 */
		tradeTypeMap.put(AipGlobalParams.TELEPHONE_RECHARGE, "手机充值");

		/** 手机充值查询 */
		tradeTypeMap.put(AipGlobalParams.TELEPHONE_RECHARGE_SEARCH, "手机充值查询");

		/** 非接交易 */
		tradeTypeMap.put(AipGlobalParams.EMV_OFFLINE_UPLOAD, "非接交易");

		/** 新兴手机充值 */
		tradeTypeMap.put(AipGlobalParams.TELEPHONE_RECHARGE_NEW, "新兴手机充值");

		/** 新兴手机充值查询 */
		tradeTypeMap.put(AipGlobalParams.TELEPHONE_RECHARGE_NEW_SEARCH, "新兴手机充值查询");

		/** 订单消费通知 */
		tradeTypeMap.put(AipGlobalParams.HOSPITAL, "订单消费通知");

		/** 订单消费 */
		tradeTypeMap.put(AipGlobalParams.HOSPITAL_CONSUME, "订单消费");

		/** 打车消费 */
		tradeTypeMap.put(AipGlobalParams.TAXI_PAY, "TAXI消费");

		/**助农取款*/
		tradeTypeMap.put(AipGlobalParams.HELPFARMERSGETCASH, "助农取款");

		/**易转账*/
		tradeTypeMap.put(AipGlobalParams.CARDCARDTRACE, "易转账");

		/**内蒙出租车*/
		tradeTypeMap.put(AipGlobalParams.NEIMENG_TAXI_PAY, "内蒙出租车");

		// Codes left out of this block, such as EMV_TCUPLOAD, TOBACCO_CONSUME, CHECKMAR and
		// CONSUME_ORDER, get null from tradeTypeMap.get, so a display lookup for them yields no
		// name.
		tradeTypeMap.put(AipGlobalParams.SENDORDER, "订单通知");

		tradeTypeMap.put(AipGlobalParams.HELPFARMTRAN, "助农转账");

		tradeTypeMap.put(AipGlobalParams.HELPFARMTRAN_CASH, "助农转账(现金)");

		tradeTypeMap.put(AipGlobalParams.HBTATMTRAN, "湖北ATM转账");

		tradeTypeMap.put(AipGlobalParams.SCAN_CODE, "扫码支付");

		tradeTypeMap.put(AipGlobalParams.SCAN_CODE_VOID, "扫码支付撤销");

		// Last put; the map is filled only here during class initialization, and although the
		// reference is final, the HashMap itself stays modifiable.
		tradeTypeMap.put(AipGlobalParams.ORDER_SCAN_CODE, "订单扫码消费");

	}

	/**
	 * A constant int, so its place after the static block does not matter; it has no name in
	 * tradeTypeMap.
	 */
	public static final int CONSUME_ORDER = 9011;

	/**
	 * 选择收款的界面
	 */
	public static boolean selectFlag = true;

	/**
	 * 判断是不是其他支付
	 */
	public static boolean isWebCall = false;


	/**
	 * Starts as an empty string, not null.
	 */
	public static String file_path = "";

	/**
	 * 是否显示其他支付方式（ali,weChat）
	 */
	public static boolean isOther = true;

	/**
	 * 正在等刷卡
	 */
	public static boolean isWaitingCard = false;
	

	/**
	 * Private, so outside this class new objects come only from CREATOR.
	 */
	private AipGlobalParams() {
	}

	/**
	 * Returns the current singleton; after setInstance(null) this returns null, since nothing
	 * checks or re-creates it.
	 */
	public static AipGlobalParams getInstance() {
		return instance;
	}

	public static void setInstance(AipGlobalParams instance) {
		AipGlobalParams.instance = instance;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Writes static fields, not instance state, so any instance parcels the same current global
	 * values; the order POSSN, TRACE, BATCHNO, TERMLOGINFLAG, hardware, cert, callInParameter must
	 * match the reads in the parcel constructor exactly, or every later value is read at the wrong
	 * position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(POSSN);
		dest.writeInt(TRACE);
		dest.writeInt(BATCHNO);
		dest.writeInt(TERMLOGINFLAG);
		dest.writeString(hardware);
		dest.writeString(cert);
		// A null callInParameter is written as a null marker and read back as null.
		dest.writeParcelable(callInParameter, flags);
	}

	/**
	 * Parcel uses this to rebuild objects; the Parcelable contract needs a public static field
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<AipGlobalParams> CREATOR = new Parcelable.Creator<AipGlobalParams>() {

		@Override
		public AipGlobalParams createFromParcel(Parcel source) {
			// Each call overwrites the process-wide statics listed in writeToParcel; the returned
			// object is only a holder.
			return new AipGlobalParams(source);
		}

		@Override
		public AipGlobalParams[] newArray(int size) {
			// The slots of the new array are null.
			return new AipGlobalParams[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes; statics that are not parcelled keep their
	 * current values.
	 */
	private AipGlobalParams(Parcel source) {
		POSSN = source.readString();
		TRACE = source.readInt();
		BATCHNO = source.readInt();
		TERMLOGINFLAG = source.readInt();
		hardware = source.readString();
		cert = source.readString();
		// The CallInParameter class loader is passed so the parcelled object's class can be found
		// while reading.
		callInParameter = source.readParcelable(CallInParameter.class
				.getClassLoader());
	}

}
