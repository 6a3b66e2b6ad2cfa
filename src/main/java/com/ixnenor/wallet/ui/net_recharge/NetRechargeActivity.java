/*
 * Shows the network-fee recharge instructions with the school name taken from the profile entity
 * for this context; the back arrow only finishes, and no request is made.
 */
package com.ixnenor.wallet.ui.net_recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * 网费充值：本校的上网账号充值说明
 */
public class NetRechargeActivity extends WBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_recharge);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_school)).setText(ProFileEntity.getInstance(this).getSchool_name());
	}
}
