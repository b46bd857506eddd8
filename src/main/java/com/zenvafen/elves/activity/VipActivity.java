/*
 * Membership purchase screen that shows the user's avatar, name and membership state, then loads
 * items from the server into six tiles. onCreate wires the tiles, found by resource name, and
 * starts requestData. Its callback fills mPriceList with the first three "member" entries, then
 * the first three "prop" entries, and selects tile 0. A tile click resets all tiles with
 * iniVipCheckButton, highlights the clicked one with setCheckButton, and updates mPriceInfo and
 * mPriceIndex. The pay button sends mPriceInfo to WXpay or aliPay, depending on which radio button
 * is checked.
 */
package com.zenvafen.elves.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.PriceInfo;
import com.zenvafen.elves.entity.UserInfo;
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

public class VipActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 1-based index of the last clicked tile (tile i stores i+1); being static, it keeps its value
	 * across instances until a tile is clicked.
	 */
	public static int mPriceIndex;
	
	private UserInfo mUserInfo;
	
	private RadioButton mRbWechat, mRbAli;
	
	/**
	 * Holds six items only when both server lists have at least three; a full member list with a
	 * short prop list leaves three.
	 */
	private List<PriceInfo> mPriceList;
	/**
	 * Current selection; it stays null until the list loads, which the pay click checks.
	 */
	private PriceInfo mPriceInfo;
	
	private AliPayUtil mAliPayUtil;
	private IWXAPI mIWXAPI; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The WeChat API object is created and registered under the same app id before any pay
		// request is sent.
		mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
		
		mAliPayUtil = new AliPayUtil(this);
		
		setContentView(R.layout.act_vip);
		
		mUserInfo = (UserInfo) getIntent().
				getSerializableExtra("userInfo");
		mPriceList = new ArrayList<>();
		// Tiles llActVip_vip0 to llActVip_vip5 are resolved by name at runtime; the bound 6 must
		// match the layout's tile count.
		for (int i = 0; i < 6; i++) {
			findViewById(getResources().getIdentifier("llActVip_vip"+i, "id", getPackageName()))
					.setOnClickListener(this);
		}
		mRbWechat = findViewById(R.id.rbActVip_weixin);
		mRbAli = findViewById(R.id.rbActVip_ali);
		
		findViewById(R.id.tvActVip_pay).setOnClickListener(this);
		findViewById(R.id.ivActVip_back).setOnClickListener(this);
		//利用findViewById方法获取RadioGroup
    	RadioGroup rg = findViewById(R.id.rgActVip_pay);
    	rg.setOnCheckedChangeListener(checkedListener);
    	
    	ImageView mIvHead = findViewById(R.id.ivActVip_head);
    	ImageView mIvLogo = findViewById(R.id.ivActVip_logo);
    	Glide.with(mContext).load(mUserInfo.userURL).placeholder(R.drawable.user_head_default).
    		apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvHead);
    	
    	TextView mTvDate = findViewById(R.id.tvActVip_end);
    	((TextView)findViewById(R.id.tvActVip_name)).setText(mUserInfo.userName);
    	// Only "2" in ifMember counts as an active member; any other value, null included, shows
    	// the non-member text.
    	if("2".equals(mUserInfo.ifMember)){
    		mTvDate.setText(mUserInfo.endDate);
    		mIvLogo.setImageResource(R.drawable.user_vip_logo_on);
    	}else{
    		mTvDate.setText("您还不是会员");
    		mIvLogo.setImageResource(R.drawable.user_vip_logo_off);
    	}
    	
    	showProgressDialog("加载中...");
		requestData();
	}

	
	private void requestData() {
		mHttpUtil.requestByPost(CommonData.sServerUrl + "/commodity/getCommodityAll", null, new CommonListener.IOnHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					// The dialog is dismissed first, so it closes even when parsing throws.
					dismissProgressDialog();
					JSONObject object = new JSONObject(response);
					List<PriceInfo> prop = new Gson()
							.fromJson(object.getString("prop"), 
					    		   new TypeToken<List<PriceInfo>>(){}.getType());
					List<PriceInfo> member = new Gson()
							.fromJson(object.getString("member"), 
					    		   new TypeToken<List<PriceInfo>>(){}.getType());
					// Member plans go first, so tiles 0-2 are plans and tiles 3-5 are props. If
					// either list is short, the method returns with no tile selected and
					// mPriceInfo still null.
					if(member!=null && member.size()>=3){
						mPriceList.addAll(member.subList(0, 3));
						if(prop!=null && prop.size()>=3){
							mPriceList.addAll(prop.subList(0, 3));
						}else
							return;
					}else
						return;
					
					mPriceInfo = mPriceList.get(0);
					iniVipCheckButton();
					setCheckButton(0);
				} catch (JSONException e) {
					// A malformed body or a missing key throws before anything is added, leaving
					// the list empty.
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseFailed(int requestCode) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 初始化选择框控件样式
	 */
	private void iniVipCheckButton(){
        // Resets all six tiles to the unselected look; mPriceList.get(i) needs all six items,
        // which both callers ensure first.
        for(int i=0;i<6;i++){
        	PriceInfo mPriceInfo = mPriceList.get(i);
        	String vipId = "llActVip_vip"+i;
        	String dateId = "tvActVip_date"+i;
        	String moneyId = "llActVip_money"+i;
        	String priceId = "tvActVip_price"+i;
        	String hotId = "tvActVip_hot"+i;
        	
        	findViewById(getResourcesId(vipId)).
        			setBackgroundResource(R.drawable.gray_raduis8_empty_bg);
        	TextView mTvDate = findViewById(getResourcesId(dateId));
        	TextView hotView = findViewById(getResourcesId(hotId));
        	// A hotswith of 2 shows the badge: "hot" by default, or 赠 followed by number when
        	// number is non-zero, e.g. number 3 gives 赠3.
        	if(mPriceInfo.hotswith==2) {
				hotView.setText("hot");
				hotView.setVisibility(View.VISIBLE);
				if(mPriceInfo.number!=0){
					hotView.setText("赠"+mPriceInfo.number);
				}
			}else{
				hotView.setVisibility(View.GONE);
			}
        	
        	mTvDate.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        	mTvDate.setBackgroundResource(R.color.transparent);
        	int moneyResId = getResourcesId(moneyId);
        	TextView priceView = findViewById(getResourcesId(priceId));

        	// Values under 20 are read as months: 12 shows 一年, 6 shows 半年, and others, e.g. 3,
        	// show 3个月. Values of 20 and above show the bare number.
        	if(mPriceInfo.prop<20) {
				if (mPriceInfo.prop == 12)
					mTvDate.setText("一年");
				else if (mPriceInfo.prop == 6) 
					mTvDate.setText("半年");
				else
					mTvDate.setText(mPriceInfo.prop + "个月");
			}else{
        		mTvDate.setText(""+mPriceInfo.prop);
			}
			priceView.setText(""+mPriceInfo.price);
        	((LinearLayout)findViewById(moneyResId)).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }  
        
	}
	
	private int getResourcesId(String resourceName){
		// getIdentifier returns 0 when no id of that name exists.
		return getResources().getIdentifier(resourceName, "id", getPackageName());
	}
	
	private void aliPay() {
		// Signing and the Alipay call happen inside AliPayUtil using the item id; both callbacks
		// switch to the UI thread before toasting.
		mAliPayUtil.getRSASignedOrder(mPriceInfo.id, new CommonListener.IOnAliPayCallBack() {
			@Override
			public void onPaySuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//支付成功，友盟页面统计
						MobclickAgent.onEvent(mContext,"VC_PayOk",""+mPriceInfo);

						// 支付成功
						showToast("支付成功");
					}
				});
			}

			@Override
			public void onPayFail() {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("支付失败");
					}
				});
			}
		});
	}

	private void WXpay() {
		HashMap<String, String> params = new HashMap<>();
		params.put("id",String.valueOf(mPriceInfo.id));
		new HttpUtil(this).requestByPost(CommonData.sServerUrl + "/pay/wechatPay", params, new CommonListener.IOnHttpCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					// The server returns the signed prepay fields; packageValue is the fixed
					// "Sign=WXPay" string for WeChat app pay, and sendReq hands the request to the
					// WeChat app.
					JSONObject object = new JSONObject(response);
					PayReq request = new PayReq();
					request.appId = object.getString("appId");
					request.partnerId = object.getString("partnerId");
					request.prepayId= object.getString("prepayId");
					request.packageValue = "Sign=WXPay";
					request.nonceStr= object.getString("nonceStr");
					request.timeStamp= object.getString("timeStamp");
					request.sign= object.getString("sign");
					mIWXAPI.sendReq(request);
				} catch (JSONException e) {
					// A missing field throws before sendReq, and the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseFailed(int requestCode) {
				showToast("加载失败");
			}
		});
	}
	
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivActVip_back:
			finish();
			break;
		case R.id.tvActVip_pay:
			// 价格列表未加载成功时不能支付
			if (mPriceInfo == null) {
				break;
			}
			//友盟页面统计
			MobclickAgent.onEvent(mContext,"VC_RequestPay",""+mPriceInfo);

			// If neither radio button is checked, only the event is logged and nothing is paid.
			if (mRbWechat.isChecked()) {
				WXpay();
			} else if (mRbAli.isChecked()){
				aliPay();
			}
			break; 
		default:
			// 价格列表未加载成功时不能选择
			if (mPriceList.size() < 6) {
				break;
			}
			// All tiles are reset first, then the loop finds the clicked tile by comparing
			// resolved ids; e.g. clicking llActVip_vip4 sets mPriceIndex to 5 and selects
			// mPriceList item 4.
			iniVipCheckButton();
			for(int i=0;i<6;i++){
				String vipId = "llActVip_vip"+i;
				int id = getResources().getIdentifier(vipId, "id", getPackageName());
				if (v.getId() == id) {
					mPriceIndex = i+1;
					mPriceInfo = mPriceList.get(i);
					setCheckButton(i);
					return;
				}
			}
			break;
		}
    }
	
	/**
	 * 设置单选框控件样式
	 */
	private void setCheckButton(int index){

		// Highlights one tile with a yellow border, a centred date on a coloured top strip and a
		// centred price block; iniVipCheckButton undoes these styles for every tile.
		String vipId = "llActVip_vip"+index;
		int id = getResources().getIdentifier(vipId, "id", getPackageName());
		findViewById(id).
				setBackgroundResource(R.drawable.yellow_raduis10_empty_bg);
		
    	String dateId = "tvActVip_date"+index;
    	String moneyId = "llActVip_money"+index;
    	
        int dateResId = getResources().getIdentifier(dateId, "id", getPackageName());
    	TextView mTvDate = findViewById(dateResId);
    	mTvDate.setGravity(Gravity.CENTER);
    	mTvDate.setBackgroundResource(R.drawable.vip_raduis10_top_bg);
    	int moneyResId = getResources().getIdentifier(moneyId, "id", getPackageName());
    	
    	((LinearLayout)findViewById(moneyResId)).setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
    /**
     * Radio changes need no handling because the pay click reads the radio states directly.
     */
    RadioGroup.OnCheckedChangeListener checkedListener= (group,checkedId)->{};
}
