/*
 * Channel adapter that puts the Xiaomi game-center SDK, its WeChat wap payment and an ad SDK
 * behind one singleton. The call order matters. init(Application, JSONObject) must store the
 * channel parameters before init(Activity) reads them. init(Activity) keeps the activity, caches
 * the subscriber id and initializes both Xiaomi SDKs with MI_AppId and MI_AppKey. It also builds
 * the product-to-code map and sets up ads. pay() needs a login: without one it starts doLogin(),
 * whose success replays the pending code through doPay(). Static fields carry all of this state,
 * including the callbacks used by later SDK results.
 */
package com.renronex.othersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.lcao.sdk.callback.LcaoExitCallback;
import com.lcao.sdk.callback.LcaoPayCallback;
import com.vellalia.ad.MobAd;
import com.vellalia.ad.mi.MiMobAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.wxwap.HyWxWapPay;
import com.xiaomi.gamecenter.wxwap.PayResultCallback;
import com.xiaomi.gamecenter.wxwap.model.WxRepeatPurchase;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 这个是渠道的具体实现方法类
 * 
 */

public class OtherClass {
	private static OtherClass instance;
	private static LcaoExitCallback callback; // 退出游戏回调
	private static LcaoPayCallback payCallback; // 支付回调
	private static Activity mActivity; // 主activity
	private static String imsi = null;		//获取后用于请求发货的cp 自定义透传参数
	private static JSONObject mJSONObject = null;
	/**
	 * Product code saved by the latest pay() call; doLogin() resubmits it after a successful
	 * login.
	 */
	private static String pay_code = null;
	/**
	 * Becomes true only on login result code 0 and is never reset here.
	 */
	private static boolean islogin = false;
	
	/**
	 * Maps product name to Xiaomi product code. init(Activity) creates and fills it, so pay()
	 * depends on that call having run.
	 */
	HashMap<String, Object> mi_payid;
	
	private OtherClass() {
		
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static OtherClass getInstance() {
		if (instance == null) {
			synchronized (OtherClass.class) {
				instance = new OtherClass();
			}
		}
		return instance;
	}

	// 渠道的初始化相关方法
	public void init(Activity activity) {		
		// 将activity保存到此类中
		mActivity = activity;
		//初始化实例信息
		OtherClass.getImsi(mActivity);//设置透传参数
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(mJSONObject.optString("MI_AppId"));
	    appInfo.setAppKey(mJSONObject.optString("MI_AppKey"));
		MiCommplatform.Init(mActivity, appInfo);
		HyWxWapPay.init(mActivity, mJSONObject.optString("MI_AppId"), mJSONObject.optString("MI_AppKey")); //小米的
		mi_payid = new HashMap<String, Object>();
	    // MI_Paycode is a comma list of code,name pairs. For example, "c1,Gold,c2,Gems" maps Gold
	    // to c1 and Gems to c2. The list needs an even number of items, because each step reads
	    // temp[i+1].
	    String code = mJSONObject.optString("MI_Paycode");
	    if(!"".equals(code))
	    {
	    	String[] temp= code.split(",");
	    	for (int i = 0; i < temp.length; i = i+2) {
	    		mi_payid.put(temp[i+1], temp[i]);
			}
	    }
		initAd();//初始化广告sdk
	}
	
	// 保存渠道参数
	public void init(Application app , JSONObject jo) {
		// A null jo leaves any earlier parameters in place.
		if (jo != null ) {
			mJSONObject = jo;
		}else{
			Log.e("OtherClass", "LCAO渠道参数读取错误");
		}
	}

	public void Ad() {

	}

	// 支付
	public void pay(String payid, String productName, String price,
			LcaoPayCallback callback) {
		
		Log.i("OtherClass", "productName:" + productName + ",price:" + price);
		payCallback = callback;
		// String.valueOf turns a missing map entry into the text "null", not a null reference.
		// That text is stored and is also what doPay() or the post-login replay would send.
		OtherClass.pay_code = String.valueOf(mi_payid.get(productName)) ;
		/** 调用sdk支付接口 **/
		Log.e("TAG", "------------------------------------pay_code:"+OtherClass.pay_code);
		
		// When not logged in, the code stored above is what finishLoginProcess later pays with.
		if(islogin)
		{
			doPay(String.valueOf(mi_payid.get(productName)));
		}
		else
		{
			Toast.makeText(mActivity, "请先登录账号！", Toast.LENGTH_LONG).show();
			doLogin();
		}
	}

	/**
	 * Only code 0 counts as success. It sets islogin and pays any pending code, so the first
	 * purchase resumes itself. Any other code leaves islogin false and reports nothing to
	 * payCallback.
	 */
	private void doLogin() {
		MiCommplatform.getInstance().miLogin(mActivity,
		new OnLoginProcessListener() {
		@Override
		public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
		switch (code) {
			case 0:
				// 登陆成功
				long uid = accountInfo.getUid();
				System.out.println("xiaomi uid:"+uid);
				islogin=true;
				if (OtherClass.pay_code != null){
					doPay(OtherClass.pay_code);
				}
				break;
				default:
					// 登陆失败
					break;
				}
			}
		});
	}
	
	/**
	 * Each request gets a fresh random UUID as its order id and the cached subscriber id as
	 * pass-through data, for one unit of code_. Codes 0, -18004 and -18003 map to success, cancel
	 * and failure on the callback saved by pay(). -18006 is ignored, and any other code is
	 * reported as failure.
	 */
	private void doPay(String code_) {
		final MiBuyInfo miBuyInfo = new MiBuyInfo();
/**
 * 每次支付生成新的cp订单orderId
 */
		miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
/**
 * 透传信息
 */
		miBuyInfo.setCpUserInfo(imsi);
/**
 * 计费点
 */
		miBuyInfo.setProductCode(code_);
/**
 * 购买数量
 */
		miBuyInfo.setCount(1);
			MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo,
			new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					switch (code) {
					case 0:
						payCallback.paySusses();
						break;
					case -18004:
					    // 取消支付
						payCallback.payCancel();
					    break;
					case -18003:
					    // 支付失败
						payCallback.payFaild("购买失败!");
					    break;
					case -18006:
					    // 操作进行中
					    break;
					default:
					    // 支付失败
						payCallback.payFaild("购买失败!");
					    break;
					    }
				}
		});
	}
	
	
	/**
	 * Success reports straight to payCallback. On error, the UI thread retries the same code
	 * through doPay(), logging in first when needed.
	 */
	private void doPayWX(final String code_) {
		WxRepeatPurchase intent = new WxRepeatPurchase();
		intent.setCpOrderId(UUID.randomUUID().toString());
		intent.setChargeCode(code_);
		HyWxWapPay.getInstance().pay(mActivity, intent, new PayResultCallback() {
			@Override
			public void onSuccess(String cpOrderId) {
				payCallback.paySusses();
			}
			@Override
			public void onError(int code, String msg) {
				Log.d("TAG", msg);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(islogin)
						{
							doPay(code_);
						}
						else
						{
							Toast.makeText(mActivity, "请先登录账号！", Toast.LENGTH_LONG).show();
							doLogin();
						}
					}
				});
			}
		});
	}
	
		
	/**
	 * Needs init(Activity) first, because the dialog is built on mActivity's UI thread. Confirming
	 * calls Exit() on the stored callback, and cancelling only closes the dialog.
	 */
	public void otherExit(LcaoExitCallback Exitcallback) {			
		callback = Exitcallback;	 
        mActivity.runOnUiThread(new Runnable(){	
			@Override
			public void run() {
				Dialog alertDialog = new AlertDialog.Builder(mActivity).  
				    setMessage("是否确定退出游戏").  
				    setPositiveButton("确定", new DialogInterface.OnClickListener() {  										//确定按钮被点击后，向外界提供一个回调接口
				        @Override  
				        public void onClick(DialogInterface dialog, int which) {  
							
							callback.Exit();		//回调接口
				        }  
				    }).  
				    setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				        @Override  
				        public void onClick(DialogInterface dialog, int which) {  
				            return;  
				        }  
				    }).  
				    create();  
				alertDialog.show();  				  
				
				

			}});
	}

	// 生命周期
	public void onResume() {

	}

	public void onPuase() {

	}

	public void onDestroy() {

	}
	
	/**
	 * Asks TelephonyManager only while the cached value is null or blank, then reuses it.
	 */
	private static String getImsi(Context context) {
	    if ((imsi == null) || (imsi.trim().length() <= 0))
	    {
	    	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    	imsi = telephonyManager.getSubscriberId();
	    }
	    return imsi;
	}
	
	static MobAd ad;
	static MiMobAd inter;
	/**
	 * If the package lookup throws, the error is only printed and ad stays as it was. While ad is
	 * null, every ad helper below does nothing, and checkShowAd returns 1.
	 */
	private void initAd()
	{
		try {
			PackageManager packageManager = mActivity.getPackageManager(); 
			PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			String ver = packageInfo.versionName;
			ad = MobAd.getInstance();
			ad.init(mActivity, mJSONObject.optString("GM_AD_URL"), "mi" , ver);
			ad.setDups(1001);
			inter = MiMobAd.getInstance();
			ad.setMobAdSdk(inter, null);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
     public static void showInterstitialAd(final String adId)
     {
		if(ad != null)
		{
			mActivity.runOnUiThread(new Runnable(){	
			@Override
			public void run() {
				System.out.println("---showInterstitialAd---"+adId);
				ad.showInterstitialAd(adId);
			}
			});
		}
     }
     
     public static void setDups(int dup)
     {
		if(ad != null)
		{
			ad.setDups(dup);
		}
     }
     
     /**
      * Returns 0 when an interstitial may be shown for adId and 1 otherwise, including before ads
      * are set up.
      */
     public static int checkShowAd(String adId)
     {
    	System.out.println("---checkShowAd---"+adId);
 		if(ad != null && ad.canShowInterstitialAd(adId))
 		{
 			return 0;
 		}
    	return 1;
     } 
     
     public static void showFeedAd(final String adId, final int x, final int y, final int width, final int height)
     { 
		 if(ad != null)
		 {
			 mActivity.runOnUiThread(new Runnable(){	
				 @Override
				 public void run() {
					 if (ad.canShowInterstitialAd(adId)) {  							                  //如果能显示广告 
						 String posId = ad.getInterAdPosId(adId);							  //根据广告位id 获取真正的广告id
						 if (posId != null) {
							 System.out.println("---inter.showFeedAd---");
						 }
						 // The call still runs when posId is null; the null check above only
						 // guards the log line.
						 inter.showFeedAd(posId, adId, x, y, width, height);
					 }
				 }
			 });
		 }
     }  
     
     /**
      * Runs on the caller's thread, unlike the show methods, which post to the UI thread.
      */
     public static void closeFeedAd()
     {
		if(ad != null)
		{
			System.out.println("---closeFeedAd---");
			inter.closeFeedAd();
		}
     }       
         
     public static void showFloatAd(final String adId)
     {
    	System.out.println("---showFloatAd---"+ad);
		if(ad != null)
		{
			mActivity.runOnUiThread(new Runnable(){	
				@Override
				public void run() {
					System.out.println("---canShowInterstitialAd---"+ad.canShowInterstitialAd(adId));
					if (ad.canShowInterstitialAd(adId)) {  							                  //如果能显示广告 
		                 String posId = ad.getInterAdPosId(adId);							  //根据广告位id 获取真正的广告id
		                 System.out.println("---posId---"+posId);
		                 // Unlike showFeedAd, a null posId skips the call entirely.
		                 if (posId != null) {
		                	 System.out.println("---inter.showFloatAd---");
		                	 inter.showFloatAd(posId, adId);  
		                 }
		             }
				}
			});
		}
     }
     
     public static void closeFloatAd()
     {
		if(ad != null)
		{
			System.out.println("---closeFloatAd---");
			inter.closeFloatAd();
		}
     }  
}
