/*
 * Validates a payment request and hands it to one of three pay SDK channels, chosen by its type
 * string: ICBC e-pay, WeChat Pay or Alipay. invokePay runs checkData first, which stops at the
 * first missing field with a toast. checkData also decodes optional Base64 portal and list URLs
 * into the SDK's static constants, and fills in a default client type for WeChat and Alipay. Only
 * after these checks pass does the type switch copy the same five request fields into an SDK
 * request and send it. One lazily created instance serves every caller.
 */
package com.torvatec.pupp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.ThirdPayReq;
import com.torvatec.pupp.model.RMPay;
import com.torvatec.pupp.utils.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * <p>Description: 支付SDK</p>
 */
public class RMPayAPI {
    
    private static RMPayAPI mRMPayAPI;

    private RMPayAPI() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RMPayAPI getInstance() {
        if (mRMPayAPI == null) {
            mRMPayAPI = new RMPayAPI();
        }
        return mRMPayAPI;
    }

    /**
     * 调起支付
     * @param activity 当前Activity
     * @param rmPay  调起支付所需实体数据
     */
    public void invokePay(Activity activity, RMPay rmPay) {
        // Nothing is sent when validation fails, because checkData has already shown the reason as
        // a toast.
        if (checkData(activity, rmPay)) {
            // The type strings are matched exactly and are case-sensitive. Any other value only
            // produces the unsupported-type toast.
            switch (rmPay.getType()) {
                case "ICBCEPAY":
                    doICBCEPay(activity, rmPay);
                    break;
                case "WXPAY":
                    doWXPay(activity, rmPay);
                    break;
                case "ALIPAY":
                    doALIPay(activity, rmPay);
                    break;
                default:
                    Toast.makeText(activity, "不支持的交易类型", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    
    /**
     * 数据校验
     */
    private boolean checkData(Context activity, RMPay rmPay) {
        // The checks run in a fixed order and return at the first failure, so the user sees only
        // one message.
        if (rmPay == null) {
            Toast.makeText(activity, "支付数据不能为空!", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            LogUtil.getInstance().i(rmPay.toString());
        }
        if (TextUtils.isEmpty(rmPay.getTranData())){
            Toast.makeText(activity, "交易信息不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("交易信息不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(rmPay.getMerCert())){
            Toast.makeText(activity, "商户公钥文件信息不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("商户公钥文件信息不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(rmPay.getMerSignMsg())){
            Toast.makeText(activity, "交易信息签名不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("交易信息签名不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(rmPay.getInterfaceName())){
            Toast.makeText(activity, "接口名称不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("接口名称不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(rmPay.getInterfaceVersion())){
            Toast.makeText(activity, "接口版本号不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("接口版本号不能为空!");
            return false;
        }
        // A non-empty portal URL is Base64-decoded without line wrapping and stored in the static
        // Start_B2C_IP. The value stays there for later requests in the same process, not only
        // this one.
        if (!TextUtils.isEmpty(rmPay.getUrlPortal())){
            try {
                Constants.Start_B2C_IP = new String(Base64.decode(rmPay.getUrlPortal(), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(activity, "UrlPortal转码异常", Toast.LENGTH_SHORT).show();
                LogUtil.getInstance().i("UrlPortal转码异常");
                return false;

            }
        }
        if (!TextUtils.isEmpty(rmPay.getUrlListMain())){
            try {
                Constants.PAY_LIST_IP = new String(Base64.decode(rmPay.getUrlListMain(), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(activity, "UrlListMain转码异常", Toast.LENGTH_SHORT).show();
                LogUtil.getInstance().i("UrlListMain转码异常");
                return false;

            }
        }
        // Defaults apply only when the caller left the client type empty: WXPAY becomes "23" and
        // ALIPAY "24", while ICBCEPAY keeps it empty.
        if (TextUtils.isEmpty(rmPay.getClientType())){
            switch (rmPay.getType()) {
                case "ICBCEPAY":
                    //工行不需要
                    break;
                case "WXPAY":
                    rmPay.setClientType("23");
                    break;
                case "ALIPAY":
                    rmPay.setClientType("24");
                    break;
                // An unknown type is rejected here only when the client type was empty. Otherwise
                // invokePay's default branch reports it.
                default:
                    Toast.makeText(activity, "不支持的交易类型", Toast.LENGTH_SHORT).show();
                    LogUtil.getInstance().i("不支持的交易类型");
                    return false;
            }
        }
        return true;
    }
    
    /**
     * 调起工行支付
     */
    private void doICBCEPay(Context activity, RMPay rmPay){
       	// A new API object is created for each payment and released right after sendReq returns.
       	ICBCPAPIFactory apiFactory = new ICBCPAPIFactory();
		final  com.icbc.paysdk.ICBCAPI   api = apiFactory.createICBCAPI(activity);
		PayReq payReq = new PayReq();

    	payReq.setInterfaceName(rmPay.getInterfaceName());
    	payReq.setInterfaceVersion(rmPay.getInterfaceVersion());
    	payReq.setTranData(rmPay.getTranData());
    	payReq.setMerSignMsg(rmPay.getMerSignMsg());
    	payReq.setMerCert(rmPay.getMerCert());      
    	      	
        api.sendReq(activity, payReq);
        apiFactory.releaseICBCAPI(activity);
    }

	/**
	 * 调起微信支付
	 */
	private void doWXPay(Activity activity, RMPay rmPay) {
		//微信初始化
		if(TextUtils.isEmpty(rmPay.getAppId())){
			// WeChat needs an app id to initialise its SDK, so without one the payment stops here
			// even though checkData passed.
			Toast.makeText(activity, "appid不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}else{
			WXPayAPI.init(activity.getApplicationContext(),rmPay.getAppId());      
		}
        // Unlike the ICBC request, this request also carries the client type, which defaults to
        // "23" for WeChat.
        ThirdPayReq payReq = new ThirdPayReq();
    	payReq.setInterfaceName(rmPay.getInterfaceName());
    	payReq.setInterfaceVersion(rmPay.getInterfaceVersion());
    	payReq.setTranData(rmPay.getTranData());
    	payReq.setMerSignMsg(rmPay.getMerSignMsg());
    	payReq.setMerCert(rmPay.getMerCert());
    	payReq.setClientType(rmPay.getClientType());
    	WXPayAPI.getInstance().doWXPay(activity, payReq);
    }

	/**
	 * Alipay needs no app id or initialisation. It sends the same fields as WeChat, with the
	 * client type defaulting to "24".
	 */
	private void doALIPay(Activity activity, RMPay rmPay) {
        ThirdPayReq payReq = new ThirdPayReq();
    	payReq.setInterfaceName(rmPay.getInterfaceName());
    	payReq.setInterfaceVersion(rmPay.getInterfaceVersion());
    	payReq.setTranData(rmPay.getTranData());
    	payReq.setMerSignMsg(rmPay.getMerSignMsg());
    	payReq.setMerCert(rmPay.getMerCert());
    	payReq.setClientType(rmPay.getClientType());
    	AliPayAPI.getInstance().doAliPay(activity, payReq);
    }
}
