package com.ixnenor.wallet.ui.phone_recharge.fragment_activity;

import com.ixnenor.wallet.ui.WBaseActivity;

/**
 * Common parent for the phone recharge activities.
 */
public class PhonePayBaseFragmentActivity extends WBaseActivity
{

}
