/*
 * Hosts the game and its carrier billing. onCreate makes sure the storage folders exist, builds a
 * GameView sized to the display, copies the manifest channel into g.channel, and then picks a
 * billing SDK from the SIM operator code. The static helpers and callbacks reach the live instance
 * through actInstance, which onCreate sets, so they must not run before it. A purchase goes
 * through f, which stores the item in mIapName and dispatches on curMode to the Telecom, Unicom or
 * CMCC SDK; each result callback reports to g.f. Analytics, toast and purchase calls are posted
 * with runOnUiThread, so callers on other threads can use them.
 */
package com.welsatec.racing2yue.a360;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.umeng.analytics.MobclickAgent;
import com.unicom.dcLoader.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mm.sms.purchasesdk.SMSPurchase;

public class GameActivity extends Activity implements Handler.Callback
{
    private GameView mView;
    private ProgressDialog mProgressDialog;
    private Vibrator mVibrator;
    private RelativeLayout mLayout;
    /**
     * Set at the start of onCreate and read by the static helpers; it is null until the first
     * onCreate and is replaced by each new instance.
     */
    public static GameActivity actInstance;
    /**
     * MoreGame opens this page only while the string is non-empty.
     */
    private String mMoreGameUrl = "http://www.studio.example/games/";
    private static String TAG = "GameActivity";
    private static String  graphics = "graphics";
    private static String mRealDate = "";
    /**
     * Returns the same instance as actInstance, typed as Object.
     */
    public static Object rtnActivity()
    {
        return actInstance;
    }

    /**
     * Assigned only in initCMCC, so it stays null when providersMode picks another carrier or
     * none.
     */
    public static SMSPurchase smspurchase = null;
    /**
     * Item of the purchase in progress. The Telecom, Unicom and fallback callbacks reset it to 0.
     * On the CMCC path it keeps its value, because SmsIAPListener tracks its own copy.
     */
    public int mIapName = 0;

	private static final String APPKEY = "YOUR_MM_APP_KEY";
	private static final String APPID = "YOUR_MM_APP_ID";
	
    /**
     * Created only in initCMCC; f uses it only when curMode is MODE_CMCC, which is set in the same
     * branch.
     */
    private SmsIAPListener mSmsListener = null;

    public static final int MODE_CMCC = 1;
    public static final int MODE_UNICOM = 2;
    public static final int MODE_TELECOM = 3;
    /**
     * Set by providersMode; it stays 0 when the operator code is unknown or unreadable, and f then
     * reports failure at once.
     */
    public static int curMode;
	
    /**
     * Requires actInstance, so it works only after onCreate has run.
     */
    public static String GetResourcePath()
    {
        return actInstance.getApplication().getPackageResourcePath();
    }
    
    public static String GetPackageName()
    {
    	return actInstance.getPackageName();
    }
    
    /**
     * The process is killed right after finish, so no later lifecycle callback is waited for.
     */
    public void ExitGame()
    {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void MoreGame()
    {
        if(mMoreGameUrl.length() > 0)
            this.OpenURL(mMoreGameUrl);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);  

        // Assigned first so the static helpers already work while the rest of onCreate runs.
        actInstance = this;

        String extStorageDirectory = Environment.getExternalStorageDirectory().getPath();  
        Log.d(TAG, extStorageDirectory);
        // Each call creates the folder and any missing parents; a failure to create is ignored.
        _dirChecker(extStorageDirectory + "/Studio/");
        _dirChecker(extStorageDirectory + "/Android/data/" + this.getPackageName() + "/files/");

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        // Together with FLAG_KEEP_SCREEN_ON below, this keeps the display on while the game is in
        // front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        display.getMetrics(outMetrics);
        int wid = outMetrics.widthPixels;
        int hei = outMetrics.heightPixels;

        // Stored in a static field on GameView before the view is created.
        GameView.mRotation = display.getRotation();
        mView = new GameView(getApplication());
        // Passes the full pixel size the display reports for its current rotation, for example
        // 1080 by 1920.
        mView.SetScreenSize(wid, hei);

        try {

            // GET_META_DATA is needed for metaData to be filled; without a metadata bundle,
            // g.channel keeps its default "Studio".
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);

            if(appInfo.metaData != null)
            {
                g.channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
            Log.i(TAG, g.channel);
            // A channel containing an underscore is only logged; the value is still kept.
            if(g.channel.contains("_")){
                Log.e(TAG, "error channel with _ : " + g.channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mLayout = new RelativeLayout(this);
        mLayout.addView(mView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(mLayout);
       
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Carrier detection and SDK setup run last, after the content view is in place.
        providersMode();
    }

    /**
     * Creates the path with its parents when no directory exists there; the boolean result of
     * mkdirs is ignored.
     */
    private void _dirChecker(String dir) {  
        File f = new File(dir);  

        if(!f.isDirectory()) {  
            f.mkdirs();   
        }   
    }  

    /**
     * Returns true only when the package manager finds the package; NameNotFoundException leaves
     * info null.
     */
    public boolean CheckInstalled(String identity)
    {
        PackageInfo info = null;
        try{
            info = getPackageManager().getPackageInfo(identity, 0);
        }catch(PackageManager.NameNotFoundException e){
        }
        return (info != null);
    }

    public void OnGameAnalytics(String key)
    {
        // The key is captured by the Runnable, and the event is recorded with actInstance as its
        // context.
        this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                MobclickAgent.onEvent(actInstance, key);
            }        
        });       
    }

    public void OnGameAnalytics(String key, String event)
    {
        // Same as the one-argument form, but passes event as the value of the key.
        this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                MobclickAgent.onEvent(actInstance, key, event);
            }        
        });       
    }

    public void OnGameAnalyticsEventBegin(String key)
    {
        // Opens a timed event that OnGameAnalyticsEventEnd closes with the same key.
        this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                MobclickAgent.onEventBegin(actInstance, key);
            }        
        });       
    }
    
    public void OnGameAnalyticsEventEnd(String key)
    {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                MobclickAgent.onEventEnd(actInstance, key);
            }        
        });       
    }

    public void OnVibrator()
    {
        // Vibrates for 200 ms; onStop cancels any vibration still running.
        mVibrator.vibrate(200);
    }

    public String GetDeviceId()
    {
        // When the telephony device id is null, the ANDROID_ID from secure settings is returned
        // instead.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String devid = tm.getDeviceId();
        if(devid == null)
            devid = Settings.Secure.getString(getApplicationContext().getContentResolver(), 
                    Settings.Secure.ANDROID_ID); 

        return devid;
    }

    public String GetImsi()
    {
        TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
        // Returns the SIM operator code, the same value providersMode matches against.
        return telManager.getSimOperator();
    }

    public void OpenURL(String url)
    {
        // Starts any app that handles ACTION_VIEW for the URI; startActivity throws
        // ActivityNotFoundException if none exists.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.startActivity(it);
    }

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        // Only a first back press is passed on, and only when the game allows it
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(!g.b(27))
                return super.onKeyDown(keyCode, event);
        }

        // Every other key also returns false without calling super, so the default handling here
        // never sees it.
        return false; 
    }

    @Override 
    protected void onDestroy() 
    { 
        super.onDestroy(); 
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pause is forwarded to both analytics agents and then to the view; onResume mirrors this
        // order.
        EgameAgent.onPause(this);
        MobclickAgent.onPause(this); 
        mView.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        EgameAgent.onResume(this);
        MobclickAgent.onResume(this);
        mView.onResume(); 
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Stops a vibration started by OnVibrator once the activity is no longer visible.
        mVibrator.cancel();
    }

    /**
     * Maps the purchasable items 6, 2, 5, 15 and 30 to CMCC SMS order ids. For example, item 15
     * gives "30000844449405", while any other item gives an empty string.
     */
    static String GetOrderIdMMSms(int item){
        String id = "";
        switch(item){
            case 6:
                id = "30000844449401";
                break;
            case 2:
                id = "30000844449403";
                break;    
            case 5:
                id = "30000844449404";
                break;    
            case 15:
                id = "30000844449405";
                break;    
            case 30:
                id = "30000844449406";
                break;    
            default:
                break;
        }
        return id;
    }

    /**
     * Maps the same five items to Telecom tool aliases; an unlisted item yields an empty string.
     */
    static String GetOrderIdGame189(int item){
        String id = "";
        switch(item){
            case 6:
              id = "5078817";
              break;
            case 2:
              id = "5078816";
              break;    
            case 5:
              id = "5078813";
              break;    
            case 15:
              id = "5078814";
              break;    
            case 30:
              id = "5078815";
              break;    
            default:
              break;
        }
        return id;
    }

    /**
     * Maps the items to Unicom pay codes. Unlike the other two maps, an unlisted item falls back
     * to "003", the same code as item 5: item 30 gives "005", item 7 gives "003".
     */
    static String GetIapId(int id){
        String pid = "003";
        switch(id){
            case 6:
                pid = "001";
                break;
            case 2:
                pid = "002";
                break;    
            case 5:
                pid = "003";
                break;    
            case 15:
                pid = "004";
                break;    
            case 30:
                pid = "005";
                break;    
            default:
                pid = "003";
                break;
        }
        return pid;
    } 

    // Starts a purchase with the carrier's SDK; the result is reported back via g.f
    // with g.i(7) on success and g.i(8) otherwise
    public void f(int iapName)
    {
        // Kept in a field because the result callbacks read it later. A second call before a
        // result arrives makes those callbacks report the newer item.
        mIapName = iapName;

        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                switch (curMode) {
                case MODE_TELECOM:
                    // An item missing from GetOrderIdGame189 sends an empty toolsAlias.
                    HashMap<String, String> payParams = new HashMap<String, String>();
                    payParams.put("toolsAlias", GetOrderIdGame189(mIapName));
                    EgamePay.pay(GameActivity.this, payParams, new EgamePayListener() {
                        @Override
                        public void paySuccess(Map<String, String> params) {
                            g.f(mIapName, g.i(7));
                            mIapName = 0;
                        }

                        @Override
                        public void payFailed(Map<String, String> params, int errorInt) {
                            g.f(mIapName, g.i(8));
                            mIapName = 0;
                            // Only a failure shows the SDK error code; a cancel reports the same
                            // status without a toast.
                            Toast.makeText(GameActivity.this, "支付失败:" + errorInt, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void payCancel(Map<String, String> params) {
                            g.f(mIapName, g.i(8));
                            mIapName = 0;
                        }
                    });
                    break;
                case MODE_UNICOM:
                    Utils.getInstances().pay(GameActivity.this, GetIapId(mIapName),
                            new Utils.UnipayPayResultListener() {
                                @Override
                                public void PayResult(String pay_code, int flag, String note){
                                    // Flags 9 and 15 count as success. Flags 2 and 3 fail with a
                                    // toast each, and any other flag reports failure silently.
                                    switch (flag){
                                        case 9:
                                        case 15: {
                                                g.f(mIapName, g.i(7));
                                                mIapName = 0;
                                                Toast.makeText(GameActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case 2:{
                                                g.f(mIapName, g.i(8));
                                                mIapName = 0;
                                                Toast.makeText(GameActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case 3:{
                                                g.f(mIapName, g.i(8));
                                                mIapName = 0;
                                                Toast.makeText(GameActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        default:
                                            g.f(mIapName, g.i(8));
                                            mIapName = 0; 
                                            break;
                                    }
                                }
                            });
                    break;
                case MODE_CMCC:            
                    // SmsIAPListener reports the outcome to g.f itself, so mIapName here is not
                    // cleared on this path.
                    mSmsListener.StartIap(GameActivity.this, mIapName);
                    break;
                default:
                    // With no recognised carrier (curMode 0), the purchase fails immediately.
                    g.f(mIapName, g.i(8));
                    mIapName = 0;
                    break;
                }
            }
        });     
    }

    void ShowToastText(String text){
        // Posts the toast to the UI thread, so it can be called from any thread.
        this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                Toast.makeText(GameActivity.this, text, Toast.LENGTH_LONG).show();
            }        
        });
    }

    

    @Override
    public boolean handleMessage(Message msg) {
    	// Returns false for every message, leaving it unhandled by this callback.
    	return false;
    }
    
    private void initCMCC() {
    	// The handler and listener are built before smsInit, so the SDK has a listener to call
    	// back.
    	SmsIAPHandler iapHandler = new SmsIAPHandler(this);
        mSmsListener = new SmsIAPListener(this, iapHandler);

    	smspurchase = SMSPurchase.getInstance();
    	try {
    		// The app info comes from g.i(11) and g.i(12). Each step only prints its exception, so
    		// a failed setAppInfo still tries smsInit.
    		smspurchase.setAppInfo(g.i(11), g.i(12), 1);
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}
    	try {
    		smspurchase.smsInit(this, mSmsListener);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    void showProgressDialog() {
        // Created once and reused; it is shown only when not already visible, so repeated calls
        // never stack dialogs.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    private void initTelecom() {
    	EgamePay.init(this);
    }

    private void initUnicom(){
        Utils.getInstances().initSDK(this, 1); 
    }

    /**
     * Matches the SIM operator code: the listed codes and prefixes pick CMCC, exactly "46003"
     * picks Telecom, and "46001" picks Unicom. For example, "46002" sets MODE_CMCC and runs
     * initCMCC. Any other code leaves curMode at 0 with no SDK set up, and an empty or null code
     * only shows a toast.
     */
    private void providersMode(){
	    TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	    String operator = telephonyManager.getSimOperator();
	    if(operator!=null&&!operator.equals("")){
	        if(operator.equals("46000")||operator.equals("46002")
	                ||operator.startsWith("46007")||operator.startsWith("898600")){
	        	curMode = MODE_CMCC;
	        	initCMCC();
	        }else if(operator.equals("46003")){ 
	        	curMode = MODE_TELECOM; 
	        	initTelecom();
	        }else if(operator.equals("46001")){ 
	        	curMode = MODE_UNICOM;  
	        	initUnicom();
	        }
	    }else{
	        Toast.makeText(this,"无法获取SIM卡信息!", Toast.LENGTH_LONG).show();
	    } 
	    System.out.println("test   curMode="+curMode);
	}
}
