package com.ixnenor.wallet.ui.loan;

/**
 * 实名认证的审核状态：ATP 通过，ATN 未通过，NOA 未申请，UPF 资料上传失败
 */
public enum ENUM_STATE {
	ATN, ATP, NOA, UPF
}
