/*
 * Screen where the user enters a room number and binds it for the electricity service. The field
 * is prefilled from the database, and a watcher enables the finish button only while the text
 * passes isLegalStr. Tapping finish checks the trimmed text with Utils.isAZ09 and posts it to the
 * bind URL. On a success flag from the server the number is stored in the database and control
 * returns to ElecMainActivity; otherwise a toast shows the server message or a hint.
 */
package com.ixnenor.wallet.ui.electric;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.bean.XihaPayStateEntity;
import com.ixnenor.wallet.db.DBManager;
import com.ixnenor.wallet.push.Utils;
import com.ixnenor.wallet.ui.ProtocolActivity;
import com.ixnenor.wallet.utils.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ElecBindRoomNumActivity extends ElecBaseActivity {
	EditText mRoomNumEdit;
	TextView mTopTitleRightTxt;
	private Intent mIntentFromMain;
	private TextView tv_room_rule;

	/**
	 * One listener serves the clear, finish, back and room-rule views, and dispatches on the view
	 * id; the rule page receives the profile's school id and a type of 7.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_clear)
				mRoomNumEdit.setText("");
			else if (v.getId() == R.id.iv_top_title_right_txt) {
				// Both Utils.isAZ09 and a non-zero length are required; otherwise only the hint
				// toast is shown and no request is sent.
				String roomNum=mRoomNumEdit.getText().toString().trim();
				if (Utils.isAZ09(roomNum)
						&& (roomNum.length() != 0)) {
					judgeRoomLegal(roomNum);// 判断房号是否正确
				} else {
					showToast(getContext(), getString(R.string.elec_room_num_hint));
				}
			} else if (v.getId() == R.id.iv_left) {
				goBack();
			} else if(v.getId() == R.id.tv_room_rule){
				Intent mIntent=new Intent(ElecBindRoomNumActivity.this, ProtocolActivity.class);
				mIntent.putExtra("school_id", ProFileEntity.getInstance(getApplicationContext()).getSchool_id());
				mIntent.putExtra("type", 7);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mIntent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elec_activity_bind_room_num);
		// The launching intent is kept so that goBack can reuse it, which carries its extras back
		// to ElecMainActivity.
		mIntentFromMain = getIntent();
		initViews();
		setTitle();
	}

	private void setTitle() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getString(R.string.set_room_num));
	}

	private void initViews() {
		ImageView left = (ImageView) findViewById(R.id.iv_left);
		ImageView clear = (ImageView) findViewById(R.id.iv_clear);
		mTopTitleRightTxt = (TextView) findViewById(R.id.iv_top_title_right_txt);
		mTopTitleRightTxt.setText(getResources().getString(R.string.finish));
		mTopTitleRightTxt.setTextColor(Color.BLACK);
		mTopTitleRightTxt.setVisibility(View.VISIBLE);

		mRoomNumEdit = (EditText) findViewById(R.id.edit_room);
		tv_room_rule = (TextView) findViewById(R.id.tv_room_rule);
		tv_room_rule.setOnClickListener(listener);

		clear.setOnClickListener(listener);
		left.setOnClickListener(listener);
		mTopTitleRightTxt.setOnClickListener(listener);

		// 添加监听条件
		mRoomNumEdit.addTextChangedListener(watcher);

		// The watcher is attached before setText, so prefilling a stored room also fires it and
		// turns the finish button blue; with no stored room, the button starts grey and
		// unclickable until text is typed.
		if (isLegalStr(getRoomNumValueFromDB())) {
			mRoomNumEdit.setText(getRoomNumValueFromDB());
			mRoomNumEdit.setSelection(mRoomNumEdit.getText().length());
		} else {
			mTopTitleRightTxt.setTextColor(getResources().getColor(
					R.color.color_unable_click));
			mTopTitleRightTxt.setClickable(false);
		}
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isLegalStr(s.toString())) {
				mTopTitleRightTxt.setTextColor(getResources().getColor(
						R.color.color_blue));
				mTopTitleRightTxt.setClickable(true);
			} else {
				mTopTitleRightTxt.setTextColor(getResources().getColor(
						R.color.color_unable_click));
				mTopTitleRightTxt.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// goBack starts ElecMainActivity, and the key event is still passed on to the default
		// handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts the room number together with OS info, user id, stuempno and school id. The listeners
	 * are installed after the request starts; this works because the base handler reads them only
	 * when the asynchronous response comes back.
	 */
	final void judgeRoomLegal(final String roomNum) {
		RequestParams params = Config.addOSInfo(getApplicationContext());
		params.put("userid", getUserId_2());
		params.put("room_id", roomNum);
		params.put("stuempno", ProFileEntity.getInstance(getApplicationContext()).getStuempno());
		params.put("school_id", ProFileEntity.getInstance(getApplicationContext()).getSchool_id());
		initHttpRequest(Config.ELEC_BIND_ROOMID, params, true);
		setHttpSuccess(new HttpSuccess() {

			@Override
			public void onHttpSuccess(JSONObject response) throws JSONException {
				// Only a success flag from the server leads to binding; otherwise the server's
				// retmsg is shown when present, and the hint is shown when it is not.
				if (isSuccessFromServer(response)) {
					bindRoomNum(roomNum);
				} else {
					if (isLegalDateFromJson(response, "retmsg"))
						showToast(getContext(), response
								.getString("retmsg"));
					else
						showToast(getContext(), getResources().getString(
								R.string.elec_room_num_hint));
				}
			}
		});

		setHttpFailure(new HttpFailure() {

			@Override
			public void onHttpFailure(Throwable throwable) {
				// 获取本地的房号，如果没有就提示网络连接错误
				if (isLegalStr(getRoomNumValueFromDB())
						&& mRoomNumEdit.getText().toString().trim()
								.equals(getRoomNumValueFromDB())) {
					showToast(getContext(), getString(R.string.http_ok_server_faild));
				} else {
					showToast(getContext(), getResources().getString(
							R.string.internet_unconnected));
				}
			}
		});

	}

	/**
	 * Saves the room number for the current user, updating the existing row when hasXihaStatue
	 * finds one and inserting a new row otherwise, then leaves the screen.
	 */
	final void bindRoomNum(final String roomNum) {
		DBManager dbManager = getDbManager();
		XihaPayStateEntity mEntity = new XihaPayStateEntity();
		mEntity.setUsername(getUsername());
		mEntity.setRoomNum(roomNum);
		if (dbManager.hasXihaStatue(mEntity))
			dbManager.updateXihaState(mEntity);
		else
			dbManager.addXihaStatue(mEntity);

		goBack();
	}

	/**
	 * Reuses the launching intent with its class switched to ElecMainActivity;
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
	 * one.
	 */
	final void goBack() {
		mIntentFromMain.setClass(getContext(),
				ElecMainActivity.class);
		mIntentFromMain.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mIntentFromMain);
	}
}
