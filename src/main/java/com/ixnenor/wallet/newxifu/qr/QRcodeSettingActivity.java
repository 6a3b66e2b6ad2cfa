/*
 * Shows the payment methods as a drag-sortable list, plus a switch that hides the list while it is
 * on. onCreate runs init, which creates the backing list and wires the back button, item click and
 * switch. getPayWay then fills five entries with ids 0 to 4 and attaches the adapter and the drag
 * listener. Each drag reported by DragListView moves one entry within payData and redraws the
 * list.
 */
package com.ixnenor.wallet.newxifu.qr;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.newxifu.NewBaseActivity;
import com.ixnenor.wallet.newxifu.customview.DragItemChangeListener;
import com.ixnenor.wallet.newxifu.customview.DragListView;
import com.ixnenor.wallet.newxifu.qr.adapter.QRsettingPayListAdapter;
import com.ixnenor.wallet.newxifu.qr.modle.QRsettingPayWay;
import com.ixnenor.wallet.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付中心设置页面
 */

public class QRcodeSettingActivity extends NewBaseActivity implements DragItemChangeListener{
	
	private QRsettingPayListAdapter mAdapter;
	DragListView dragListView;
	/**
	 * Backing list read by the click handler and the drag reorder; it is created in init, so init
	 * must run before getPayWay.
	 */
	List<QRsettingPayWay> payData;
	private Switch qcsa_switch;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_setting);
		init();
		getPayWay();
	}

	
   private void init(){
	   findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
	   payData=new ArrayList<QRsettingPayWay>();
	   dragListView = (DragListView) findViewById(R.id.dragListView);
	   dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Shows the id of the tapped entry, read by position from payData.
			Toast.makeText(QRcodeSettingActivity.this, payData.get(position).getId()+"", Toast.LENGTH_SHORT).show();
			
		}
		
		});
	   
	   qcsa_switch=(Switch) findViewById(R.id.qcsa_switch);
	   qcsa_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Switching on hides the list and switching off shows it again; the list order is not
			// touched.
			if(isChecked)
			{
				dragListView.setVisibility(View.GONE);
			}
			else
			{
				dragListView.setVisibility(View.VISIBLE);	
			}
		}
	});
	}
   
   private void getPayWay(){
	   for (int i = 0; i < 5; i++) {
		QRsettingPayWay payWay=new QRsettingPayWay();
		payWay.setId(i);
		payWay.setBankName("xx银行卡"+i);
		payData.add(payWay);
	}
	   
	   mAdapter = new QRsettingPayListAdapter(this, payData);
	   dragListView.setAdapter(mAdapter);
	   // Passes the item image view id to the list and registers this activity so onDragItemChange
	   // is told of each drop.
	   dragListView.setDragImageSourceId(R.id.payway_item_img);
	   dragListView.setDragItemChangeListener(this);

	
	   int size = payData == null ? 0 : payData.size();
   
}

@Override
public void onDragItemChange(int position1, int position2) {
	QRsettingPayWay data=new QRsettingPayWay();
	Config.putLog("zzg", position1+"=========="+position2);
	// Moves rather than swaps: with [A,B,C,D] and positions 0 and 2, removing A gives [B,C,D] and
	// inserting at 2 gives [B,C,A,D], so the entry ends at position2.
	data=payData.get(position1);
	payData.remove(position1);
	payData.add(position2, data);
	// Asks the list to redraw from the adapter after the reorder.
	mAdapter.notifyDataSetChanged();
	
}


@Override
protected void onResume() {
	super.onResume();
}

}
