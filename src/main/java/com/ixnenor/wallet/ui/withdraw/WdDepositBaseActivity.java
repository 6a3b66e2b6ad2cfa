package com.ixnenor.wallet.ui.withdraw;

/**
 * 提现各页面的基类：实名认证的草稿（姓名、身份证、有效期、证件照片及其服务器路径）存在WdDepositSpDataActivity里
 */
public class WdDepositBaseActivity extends WdDepositSpDataActivity {
}
