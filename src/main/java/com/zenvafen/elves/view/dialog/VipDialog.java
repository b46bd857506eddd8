/*
 * Purchase dialog built around six price tiles. On create it fetches the commodity list, fills the
 * tiles with three member entries followed by three prop entries, and lets the user pick a tile
 * and a payment method. The pay button starts either a WeChat request, built from fields the
 * server returns, or an Alipay order through AliPayUtil. Until the list loads, every click except
 * close is ignored. Analytics events use the BuyVip names when dataType is 3 and the BuyGold names
 * otherwise, and each one carries the buried label.
 */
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
    /**
     * Created and registered in onCreate; WXpay uses it to pass the payment request to the WeChat
     * app.
     */
    private IWXAPI mIWXAPI;
    private Activity mContext;
    /**
     * Index i holds the item shown on tile i: indices 0–2 are the first three member entries and
     * 3–5 the first three prop entries.
     */
    private List<PriceInfo> mPriceList;
    /**
     * 0 means Alipay and is the starting value; 1 means WeChat. Only checkedListener changes it.
     */
    private int mPayType = 0;

    /**
     * The selected item. It stays null until the price list loads, and onClick treats null as "not
     * ready".
     */
    private PriceInfo mPriceInfo;
    /**
     * 3 selects the BuyVip event names and hides the prop section; any other value uses the
     * BuyGold names.
     */
    private int mDataType;
    /**
     * Label attached to every analytics event this dialog sends.
     */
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
        // Tiles are found by name through getIdentifier, so the layout must define
        // llDialogVipBuy_vip0 to llDialogVipBuy_vip5, or this call gets a null view.
        for (int i = 0; i < 6; i++) {
            String vipIdName = "llDialogVipBuy_vip" + i;
            findViewById(mContext.getResources().getIdentifier(vipIdName, "id", mContext.getPackageName())).setOnClickListener(this);
        }
        RadioGroup rgType = findViewById(R.id.rgDialogVipBuy_pay);
        rgType.setOnCheckedChangeListener(checkedListener);
        // With dataType 3 the prop title and row are hidden; the prop prices are still requested
        // and stored.
        if (mDataType == 3) {
            findViewById(R.id.tvDialogVipBuy_prop).setVisibility(View.GONE);
            findViewById(R.id.llDialogVipBuy_prop).setVisibility(View.GONE);
        }
        // The request runs on each onCreate, so prices are fetched when the dialog is first shown.
        requestData();
    }

    /**
     * 初始化点击的按钮
     */
    private void setCheckButton(int i) {
        // Gives tile i the selected look: the dialog_vip_buy_off background, a centered date label
        // on the rounded-top background, and a horizontally centered money row. iniVipCheckButton
        // resets all tiles first, so only one tile carries this look.
        String vipIdName = "llDialogVipBuy_vip" + i;
        View llDialogVipBuy_vip = findViewById(mContext.getResources().getIdentifier(vipIdName, "id", mContext.getPackageName()));
        llDialogVipBuy_vip.setBackgroundResource(R.drawable.dialog_vip_buy_off);

        String dateIdName = "tvDialogVipBuy_date" + i;
        String moneyIdName = "llDialogVipBuy_money" + i;

        TextView tvDialogVipBuy_date = findViewById(mContext.getResources().getIdentifier(dateIdName, "id", mContext.getPackageName()));
        tvDialogVipBuy_date.setGravity(Gravity.CENTER);
        tvDialogVipBuy_date.setBackgroundResource(R.drawable.vip_raduis10_top_bg);
        LinearLayout llDialogVipBuy_money = findViewById(mContext.getResources().getIdentifier(moneyIdName, "id", mContext.getPackageName()));
        llDialogVipBuy_money.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Posts with no parameters. The failure callback does nothing, which leaves the tiles
        // unfilled and clicks ignored.
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/commodity/getCommodityAll", null, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    List<PriceInfo> prop = new Gson().fromJson(jsonObject.getString("prop"), new TypeToken<List<PriceInfo>>() {
                    }.getType());
                    List<PriceInfo> member = new Gson().fromJson(jsonObject.getString("member"), new TypeToken<List<PriceInfo>>() {
                    }.getType());

                    // Both lists need at least three entries. If member is short, nothing is
                    // added. If only prop is short, the three member items stay in mPriceList but
                    // mPriceInfo remains null, so taps are still ignored; four members and two
                    // props give a list of 3 and no selection.
                    if (member == null || member.size() < 3) {
                        return;
                    }
                    // Entries beyond the third are dropped; the order of the two addAll calls
                    // fixes which tile shows which item.
                    mPriceList.addAll(member.subList(0, 3));
                    if (prop == null || prop.size() < 3) {
                        return;
                    }
                    mPriceList.addAll(prop.subList(0, 3));
                    // The first member item is selected by default, and tile 0 gets the selected
                    // look after all six tiles are filled.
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
        // Resets every tile to the unselected look and writes its price, badge and duration label.
        // It reads six entries, and it is only reached after both lists supplied three items.
        for (int i = 0; i < 6; i++) {
            PriceInfo priceInfo = mPriceList.get(i);
            String vipIdName = "llDialogVipBuy_vip" + i;
            String dateIdName = "tvDialogVipBuy_date" + i;
            String moneyIdName = "llDialogVipBuy_money" + i;
            String priceIdName = "tvDialogVipBuy_price" + i;
            String hotIdName = "tvDialogVipBuy_hot" + i;

            View llDialogVipBuy_vip = findViewById(getResourcesId(vipIdName));
            llDialogVipBuy_vip.setBackgroundResource(R.drawable.dialog_vip_buy_on);

            TextView tvDialogVipBuy_date = findViewById(getResourcesId(dateIdName));
            TextView tvDialogVipBuy_hot = findViewById(getResourcesId(hotIdName));
            // Badge rule: hotswith 2 with a nonzero number shows the gift text with that number
            // (number 5 gives "赠5"); hotswith 2 with number 0 shows "hot"; any other hotswith
            // hides the badge.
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

            int res_money = getResourcesId(moneyIdName);
            int res_price = getResourcesId(priceIdName);
            TextView tvDialogVipBuy_price = findViewById(res_price);
            tvDialogVipBuy_price.setText(priceInfo.price + "");
            // Values under 20 are read as months: 12 and 6 get the one-year and half-year words,
            // and others get a month suffix, so 3 gives "3个月". Values of 20 and above are shown as
            // the bare number, for example 100.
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
            LinearLayout llDialogVipBuy_money = findViewById(res_money);
            llDialogVipBuy_money.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
    }

    private int getResourcesId(String idName) {
        // Resources.getIdentifier returns 0 when the name is not a known id in the package.
        return mContext.getResources().getIdentifier(idName, "id", mContext.getPackageName());
    }

    /**
     * 改变支付样式
     */
    RadioGroup.OnCheckedChangeListener checkedListener = (radioGroup, checkedId) -> {
        // Any other checked id leaves mPayType unchanged.
        if (checkedId == R.id.rbDialogVipBuy_weixin) {
            mPayType = 1;
        } else if (checkedId == R.id.rbDialogVipBuy_ali) {
            mPayType = 0;
        }
    };

    public static VipDialog show(Activity context, String buried, int dataType) {
        // Showing triggers onCreate, and with it the price request.
        VipDialog vipDialog = new VipDialog(context, buried, dataType);
        vipDialog.show();
        return vipDialog;
    }

    @Override
    public void onClick(View view) {
        // Close works before the prices load; everything after this check needs a selection.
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
            // The payment route is read from mPayType at the moment of the click.
            if (mPayType == 1) {
                WXpay();
            } else {
                aliPay();
            }
            return;
        }

        // Any other registered view is a tile. All tiles are reset first, then the tile whose
        // resource id matches the clicked view becomes the selection and gets the selected look.
        iniVipCheckButton();
        for (int i = 0; i < 6; i++) {
            String vipIdName = "llDialogVipBuy_vip" + i;
            int vipId = mContext.getResources().getIdentifier(vipIdName, "id", mContext.getPackageName());
            if (view.getId() == vipId) {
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
        // Uses a fresh HttpUtil for this request. The server receives only the item id and returns
        // the signed fields read below.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mPriceInfo.id));
        HttpUtil httpUtil = new HttpUtil(mContext);
        httpUtil.requestByPost(CommonData.sServerUrl + "/pay/wechatPay", params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (mDataType == 3) {
                        // The RequestPay event is logged as soon as a response arrives, before the
                        // response is parsed.
                        MobclickAgent.onEvent(mContext, "BuyVip_RequestPay", mBuried);
                    } else {
                        MobclickAgent.onEvent(mContext, "BuyGold_RequestPay", mBuried);
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    PayReq request = new PayReq();
                    request.appId = jsonObject.getString("appId");
                    request.partnerId = jsonObject.getString("partnerId");
                    request.prepayId = jsonObject.getString("prepayId");
                    // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app
                    // payments.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = jsonObject.getString("nonceStr");
                    request.timeStamp = jsonObject.getString("timeStamp");
                    request.sign = jsonObject.getString("sign");
                    // sendReq only hands the request to WeChat. The dialog stays open, and the
                    // payment result is not handled here.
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
        // AliPayUtil receives the data type, label and item id to obtain a signed order; the
        // outcome arrives through the callbacks below.
        mAliPayUtil.getRSASignedOrder(mDataType, mBuried, mPriceInfo.id, new CommonListener.IOnAliPayCallBack() {
            @Override
            public void onPaySuccess() {
                // Both callbacks go through runOnUiThread, so the event, toast and dismiss run on
                // the main thread whichever thread reports the result.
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
                        // Failure only shows a toast; the dialog stays open so another attempt can
                        // be made.
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }
}
