package com.zenvafen.elves.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.PriceInfo;
import com.zenvafen.elves.net.HttpUtil;
import com.zenvafen.elves.util.AliPayUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买Vip
 */

public class VipDialog extends Dialog implements View.OnClickListener {
    private IWXAPI mIWXAPI;
    private Activity mContext;
    private List<PriceInfo> mPriceList;
    private int mPayType = 0;

    private PriceInfo mPriceInfo;
    private int mDataType;
    private String mBuried;
    private AliPayUtil mAliPayUtil;
    private HttpUtil mHttpUtil;

    public VipDialog(Activity context, String buried, int dataType) {
        super(context, R.style.FullDialog);
        mBuried = buried;
        mContext = context;
        mDataType = dataType;
        if (mDataType == 3) {
            MobclickAgent.onEvent(context, "visit_BuyVip", buried);
        } else {
            MobclickAgent.onEvent(context, "visit_BuyGold", buried);
        }
        mAliPayUtil = new AliPayUtil(context);
        mHttpUtil = new HttpUtil(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_buy);
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");

        mPriceList = new ArrayList<>();
        findViewById(R.id.ivDialogVipBuy_close).setOnClickListener(this);
        findViewById(R.id.tvDialogVipBuy_pay).setOnClickListener(this);
        for (int i = 0; i < 6; i++) {
            String string = "llDialogVipBuy_vip" + i;
            findViewById(mContext.getResources().getIdentifier(string, "id", mContext.getPackageName())).setOnClickListener(this);
        }
        RadioGroup rgType = findViewById(R.id.rgDialogVipBuy_pay);
        rgType.setOnCheckedChangeListener(checkedListener);
        if (mDataType == 3) {
            findViewById(R.id.tvDialogVipBuy_prop).setVisibility(View.GONE);
            findViewById(R.id.llDialogVipBuy_prop).setVisibility(View.GONE);
        }
        requestData();
    }

    /**
     * 初始化点击的按钮
     */
    private void setCheckButton(int i) {
        String string = "llDialogVipBuy_vip" + i;
        View llDialogVipBuy_vip1 = findViewById(mContext.getResources().getIdentifier(string, "id", mContext.getPackageName()));
        llDialogVipBuy_vip1.setBackgroundResource(R.drawable.dialog_vip_buy_off);

        String string2 = "tvDialogVipBuy_date" + i;
        String string3 = "llDialogVipBuy_money" + i;

        TextView tvDialogVipBuy_date1 = findViewById(mContext.getResources().getIdentifier(string2, "id", mContext.getPackageName()));
        tvDialogVipBuy_date1.setGravity(Gravity.CENTER);
        tvDialogVipBuy_date1.setBackgroundResource(R.drawable.vip_raduis10_top_bg);
        LinearLayout llDialogVipBuy_money1 = findViewById(mContext.getResources().getIdentifier(string3, "id", mContext.getPackageName()));
        llDialogVipBuy_money1.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/commodity/getCommodityAll", null, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    List<PriceInfo> prop = new Gson().fromJson(jsonObject.getString("prop"), new TypeToken<List<PriceInfo>>() {
                    }.getType());
                    List<PriceInfo> member = new Gson().fromJson(jsonObject.getString("member"), new TypeToken<List<PriceInfo>>() {
                    }.getType());

                    if (member == null || member.size() < 3) {
                        return;
                    }
                    mPriceList.addAll(member.subList(0, 3));
                    if (prop == null || prop.size() < 3) {
                        return;
                    }
                    mPriceList.addAll(prop.subList(0, 3));
                    mPriceInfo = mPriceList.get(0);
                    iniVipCheckButton();
                    setCheckButton(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(int errorCode) {

            }
        });
    }

    /**
     * 初始化点击按钮
     */
    private void iniVipCheckButton() {
        for (int i = 0; i < 6; i++) {
            PriceInfo priceInfo = mPriceList.get(i);
            String string1 = "llDialogVipBuy_vip" + i;
            String string2 = "tvDialogVipBuy_date" + i;
            String string3 = "llDialogVipBuy_money" + i;
            String string4 = "tvDialogVipBuy_price" + i;
            String string5 = "tvDialogVipBuy_hot" + i;

            View llDialogVipBuy_vip = findViewById(getResourcesId(string1));
            llDialogVipBuy_vip.setBackgroundResource(R.drawable.dialog_vip_buy_on);

            TextView tvDialogVipBuy_date = findViewById(getResourcesId(string2));
            TextView tvDialogVipBuy_hot = findViewById(getResourcesId(string5));
            if (priceInfo.hotswith == 2) {
                if (priceInfo.number != 0) {
                    tvDialogVipBuy_hot.setText("赠" + priceInfo.number);
                    tvDialogVipBuy_hot.setVisibility(View.VISIBLE);
                } else {
                    tvDialogVipBuy_hot.setText("hot");
                    tvDialogVipBuy_hot.setVisibility(View.VISIBLE);
                }
            } else {
                tvDialogVipBuy_hot.setVisibility(View.GONE);
            }
            tvDialogVipBuy_date.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tvDialogVipBuy_date.setBackgroundResource(R.color.transparent);

            int res_money = getResourcesId(string3);
            int res_price = getResourcesId(string4);
            TextView tvDialogVipBuy_price = findViewById(res_price);
            tvDialogVipBuy_price.setText(priceInfo.price + "");
            if (priceInfo.prop < 20) {
                if (priceInfo.prop == 12) {
                    tvDialogVipBuy_date.setText("一年");
                } else if (priceInfo.prop == 6) {
                    tvDialogVipBuy_date.setText("半年");
                } else {
                    tvDialogVipBuy_date.setText(priceInfo.prop + "个月");
                }
            } else {
                tvDialogVipBuy_date.setText(priceInfo.prop + "");
            }
            LinearLayout llDialogVipBuy_money1 = findViewById(res_money);
            llDialogVipBuy_money1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
    }

    private int getResourcesId(String string) {
        return mContext.getResources().getIdentifier(string, "id", mContext.getPackageName());
    }

    /**
     * 改变支付样式
     */
    RadioGroup.OnCheckedChangeListener checkedListener = (radioGroup, i) -> {
        if (i == R.id.rbDialogVipBuy_weixin) {
            mPayType = 1;
        } else if (i == R.id.rbDialogVipBuy_ali) {
            mPayType = 0;
        }
    };

    public static VipDialog show(Activity context, String buried, int dataType) {
        VipDialog vipDialog = new VipDialog(context, buried, dataType);
        vipDialog.show();
        return vipDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivDialogVipBuy_close) {
            dismiss();
            return;
        }
        // prices not loaded yet
        if (mPriceInfo == null) {
            return;
        }
        if (view.getId() == R.id.tvDialogVipBuy_pay) {
            if (mDataType == 3) {
                MobclickAgent.onEvent(mContext, "click_BuyVip_button", mBuried);
            } else {
                MobclickAgent.onEvent(mContext, "click_BuyGold_button", mBuried);
            }
            if (mPayType == 1) {
                WXpay();
            } else {
                aliPay();
            }
            return;
        }

        iniVipCheckButton();
        for (int i = 0; i < 6; i++) {
            String string = "llDialogVipBuy_vip" + i;
            int resources = mContext.getResources().getIdentifier(string, "id", mContext.getPackageName());
            if (view.getId() == resources) {
                mPriceInfo = mPriceList.get(i);
                setCheckButton(i);
                return;
            }
        }
    }


    /**
     * 微信支付
     */
    private void WXpay() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mPriceInfo.id));
        HttpUtil httpUtil = new HttpUtil(mContext);
        httpUtil.requestByPost(CommonData.sServerUrl + "/pay/wechatPay", params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (mDataType == 3) {
                        MobclickAgent.onEvent(mContext, "BuyVip_RequestPay", mBuried);
                    } else {
                        MobclickAgent.onEvent(mContext, "BuyGold_RequestPay", mBuried);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    PayReq request = new PayReq();
                    request.appId = jsonObject.getString("appId");
                    request.partnerId = jsonObject.getString("partnerId");
                    request.prepayId = jsonObject.getString("prepayId");
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = jsonObject.getString("nonceStr");
                    request.timeStamp = jsonObject.getString("timeStamp");
                    request.sign = jsonObject.getString("sign");
                    mIWXAPI.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(int errorCode) {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void aliPay() {
        mAliPayUtil.getRSASignedOrder(mDataType, mBuried, mPriceInfo.id, new CommonListener.IOnAliPayCallBack() {
            @Override
            public void onPaySuccess() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataType == 3) {
                            MobclickAgent.onEvent(mContext, "BuyVip_PayOK", mBuried);
                        } else {
                            MobclickAgent.onEvent(mContext, "BuyGold_PayOK", mBuried);
                        }
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }

            @Override
            public void onPayFail() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }
}
