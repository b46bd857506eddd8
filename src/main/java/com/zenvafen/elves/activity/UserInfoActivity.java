/*
 * Profile screen that shows the avatar, name and uuid of the UserInfo passed in the intent. The
 * user can change the avatar and nickname, copy the id, log out or close the account. Edits change
 * mUserInfo in place. setResult puts it back into the launching intent and finishes, so the back
 * button, back icon, logout and close paths all return RESULT_OK with the current object, which is
 * null after logout or close. Avatar changes go through a permission check and PictureSelector,
 * then onActivityResult, which previews the cropped image and uploads it.
 */
package com.zenvafen.elves.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.UserInfo;
import com.zenvafen.elves.util.GlideEngine;
import com.zenvafen.elves.view.dialog.HintDialog;
import com.zenvafen.elves.view.dialog.NickNameDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Matched in onActivityResult to recognise the image picker's result.
	 */
	private final static int REQUEST_CODE_CHOOSE_IMAGE = 10;

	private ImageView mIvHead;
	private TextView mTvName;

	private UserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_user_info);

		// May be absent; the display block below is then skipped and the views keep their layout
		// defaults.
		mUserInfo = (UserInfo) getIntent().
				getSerializableExtra("userInfo");
		mIvHead = findViewById(R.id.ivActUserInfo_head);
		mTvName = findViewById(R.id.tvActUserInfo_name);
		TextView tvId = findViewById(R.id.tvActUserInfo_id);
		if (mUserInfo != null) {
			Glide.with(mContext).load(mUserInfo.userURL).
					placeholder(R.drawable.user_head_default).
					apply(RequestOptions.bitmapTransform(new CircleCrop())).
					into(mIvHead);
			mTvName.setText(mUserInfo.userName);
			// Concatenating with "" turns uuid into a String before it reaches setText.
			tvId.setText(""+mUserInfo.uuid);
		}
		
		// 是否是审核版本
		if(CommonData.ISAPPAUDIT){
			// The logout and close-account rows are visible only while the audit flag set during
			// the splash version check is true.
			findViewById(R.id.tvActUserInfo_logout).setVisibility(View.VISIBLE);
			findViewById(R.id.tvActUserInfo_cancel).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.tvActUserInfo_logout).setVisibility(View.GONE);
			findViewById(R.id.tvActUserInfo_cancel).setVisibility(View.GONE);
		}

		mIvHead.setOnClickListener(this);
		mTvName.setOnClickListener(this);
		tvId.setOnClickListener(this);
		findViewById(R.id.ivActUserInfo_back).setOnClickListener(this);
		findViewById(R.id.tvActUserInfo_logout).setOnClickListener(this);
		findViewById(R.id.tvActUserInfo_cancel).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick does not return RESULT_OK and is ignored, leaving the old avatar.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE_IMAGE) {

				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				if (selectList != null) {
					// Only the first item is read, matching maxSelectNum 1; getCutPath is the
					// cropped file because cropping is enabled in the picker.
					String picPath = selectList.get(0).getCutPath();
					Glide.with(mContext).load(picPath).placeholder(R.drawable.user_head_default).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvHead);
					// The local path is stored at once, so the returned UserInfo shows the new
					// avatar whatever the upload outcome.
					mUserInfo.userURL = picPath;
					// The upload sends the cropped file as image/png; both outcomes only toast,
					// and a failure does not undo the local change.
					mHttpUtil.uploadFile(CommonData.sServerUrl + "/user/updateUserUrl", picPath, "image/png", null, new CommonListener.IOnHttpCallBack() {

						@Override
						public void onResponse(String response) {
							showToast("头像修改成功");
						}

						@Override
						public void onResponseFailed(int requestCode) {
							showToast("头像修改失败");
						}
					});
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through setResult so edits reach the caller; super is not called because
		// setResult finishes the activity itself.
		setResult();
	}

	private void setResult() {
		// The launching intent is reused as the result data, with its userInfo extra overwritten.
		Intent intent = getIntent();
		intent.putExtra("userInfo", mUserInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivActUserInfo_back:
			setResult();
			break;
		case R.id.ivActUserInfo_head:// 头像
			checkPermissions(new CommonListener.IOnPermissionCallBack() {
				@Override
				public void permissionState(boolean isPermission) {
					// Single image, cropped to 300x300 at a square 4:4 ratio and compressed; the
					// result comes back through onActivityResult under REQUEST_CODE_CHOOSE_IMAGE.
					PictureSelector.create(mContext)
							.openGallery(PictureMimeType.ofImage())
							.rotateEnabled(false)
							.isWeChatStyle(true)
							.isEnableCrop(true)
							.isCompress(true)
							.maxSelectNum(1)// 最大图片选择数量
							.cropImageWideHigh(300, 300)
							.withAspectRatio(4, 4)
							.imageEngine(GlideEngine.createGlideEngine())
							.forResult(REQUEST_CODE_CHOOSE_IMAGE);
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA);
			break;
		case R.id.tvActUserInfo_name:

			// The new name is applied to the view and to mUserInfo here, and it reaches the caller
			// through setResult.
			NickNameDialog.show(mContext, mUserInfo.userName, userName -> {
				mUserInfo.userName = userName;
				mTvName.setText(userName);
			});
			
			break;
		case R.id.tvActUserInfo_logout:
			// Clears the stored token and the in-memory one, then returns a null userInfo extra to
			// the caller.
			mPreferences.remove("token");
			CommonData.sUserToken = "";
			mUserInfo = null; 
			setResult();
			break; 
		case R.id.tvActUserInfo_cancel:
			HintDialog hintDialog = new HintDialog(mContext, new CommonListener.IOnHintDialogCallBack() {
				@Override
				public void onHintOnceAgain(boolean isHint) {
				}

				@Override
				public void onHintConfirm(boolean isConfirm) {
					// 点确定即注销；isConfirm 是隐藏的“不再提示”勾选状态
					{
						// Same clearing steps as logout, plus a toast before returning.
						mPreferences.remove("token");
						CommonData.sUserToken = "";
						mUserInfo = null;
						showToast("注销成功");
						setResult();
					}
				}
			});
			hintDialog.show();
			hintDialog.setTitle("注销账号");
			hintDialog.setContent("您确认要注销账号吗？注销后所有数据将清空");
			hintDialog.setButtonText("取消", "确定");
			break;
		case R.id.tvActUserInfo_id:
			copyContentToClipboard(""+mUserInfo.uuid);
			showToast("复制成功");
			break;
		default:
			break;
		}

	}

	public void copyContentToClipboard(String content) {
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// "Label" is only the clip's description; the content string is what gets pasted.
		ClipData clipData = ClipData.newPlainText("Label", content);
		clipboardManager.setPrimaryClip(clipData);
	}
}
