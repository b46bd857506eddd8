package com.zenvafen.elves.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.common.UrlManager;
import com.zenvafen.elves.net.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付：先从服务器获取签名订单，再在子线程调起支付，结果回调不在主线程
 */
public class AliPayUtil {

    private final Activity mActivity;

    public AliPayUtil(Activity activity) {
        mActivity = activity;
    }

    public void getRSASignedOrder(int priceId, CommonListener.IOnAliPayCallBack callBack) {
        getRSASignedOrder(0, null, priceId, callBack);
    }

    //dataType：3会员 2金币，buried为统计标签
    public void getRSASignedOrder(int dataType, String buried, int priceId, CommonListener.IOnAliPayCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(priceId));
        new HttpUtil(mActivity).requestByPost(CommonData.sServerUrl + UrlManager.URL_USER_PAY_ALI, params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String orderInfo) {
                if (buried != null) {
                    MobclickAgent.onEvent(mActivity, dataType == 3 ? "BuyVip_RequestPay" : "BuyGold_RequestPay", buried);
                }
                new Thread(() -> {
                    Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                    if (result != null && "9000".equals(result.get("resultStatus"))) {
                        callBack.onPaySuccess();
                    } else {
                        callBack.onPayFail();
                    }
                }).start();
            }

            @Override
            public void onResponseFailed(int errorCode) {
                callBack.onPayFail();
            }
        });
    }
}
