package com.ixnenor.wallet.bean;

public class RepayRecordInfo {
}
