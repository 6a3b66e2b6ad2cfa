package com.ixnenor.wallet.ui.servicecenter;

import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * 服务中心
 */
public class ServiceCenterBaseActivity extends WBaseActivity {

}
