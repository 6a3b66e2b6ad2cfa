/*
 * Entry screen for a new application: the apply button shows a confirmation dialog when
 * Config.XIHA_OPEN is set and a toast otherwise. Confirming sets the stored apply flag, writes or
 * updates a DBManager state record for the current user with introduce "1", and opens
 * XihaNewCerActivity. The header image instead returns to FiveMainActivity on tab 0.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.XihaPayStateEntity;
import com.ixnenor.wallet.db.DBManager;
import com.ixnenor.wallet.ui.five.homepage.FiveMainActivity;
import com.ixnenor.wallet.utils.Config;
import com.umeng.analytics.MobclickAgent;

public class XihaNewApplyActivity extends XihaNewBaseActivity {

	AlertDialog mAlertDialog;
	DBManager mDbManager;
	/**
	 * Kept so the dialog listeners, where this means the listener, can still pass the activity to
	 * an Intent.
	 */
	Context mContext=this;

	private void gotoCer() {
		initDialog();
		mAlertDialog.show();
	}

	/**
	 * A fresh dialog is built on each press; because it is not cancelable, only its two buttons
	 * close it.
	 */
	private void initDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getResources().getString(R.string.nxiha_note))
				.setCancelable(false)

				.setPositiveButton(
						getResources().getString(R.string.continues),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setXihaNewApply(true);

								XihaPayStateEntity xihaPayStateEntity = new XihaPayStateEntity();
								xihaPayStateEntity.setUsername(getUsername());
								xihaPayStateEntity.setIntroduce("1");// 是新饶函

								// Updates the record when hasXihaStatue reports one for this user,
								// otherwise adds it, so repeated confirmations don't insert twice.
								if (mDbManager
										.hasXihaStatue(xihaPayStateEntity))
									mDbManager
											.updateXihaState(xihaPayStateEntity);
								else
									mDbManager.addXihaStatue(xihaPayStateEntity);

								startActivity(new Intent(mContext,
										XihaNewCerActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));

							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mAlertDialog.dismiss();
							}
						});
		mAlertDialog = builder.create();
	}

	public void onClickEvent(View v) {
		if (v.getId() == R.id.xihanew_btn_apply_id) {
			if(Config.XIHA_OPEN)
				gotoCer();
			else{
				Toast.makeText(this, "业务已关闭，暂不接受新用户申请", Toast.LENGTH_LONG).show();
			}
		}

		if (v.getId() == R.id.header_rightimg) {

			Intent intent = new Intent(getContext(), FiveMainActivity.class);
			intent.putExtra("tab_index", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiha_new_apply);

		TextView changeText = (TextView) findViewById(R.id.imp_texhead_txtview_id);
		changeTextColor(changeText, R.color.txring, 0, 3);

		// Must be set here before any dialog click, since the positive button's listener uses it.
		mDbManager = new DBManager(getContext());

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
