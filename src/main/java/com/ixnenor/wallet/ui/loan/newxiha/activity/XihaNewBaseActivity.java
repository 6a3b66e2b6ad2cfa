/*
 * Turns a grade label chosen from XihaNewCerActivity.mGradeData into the two-digit code sent to
 * the server.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

public class XihaNewBaseActivity extends XihaNewDataActivity {

	/**
	 * 获取getCerGrand
	 * 
	 * @param text
	 * @return
	 */
	public String getGrandForServer(String text) {

		// Indices 0 to 2 map to 11 to 13, 3 to 7 to 21 to 25, 8 to 10 to 31 to 33, and 11 to 13 to
		// 41 to 43; for example the label at index 4 yields "22". No match returns "", a null text
		// throws, and every check runs, so the last matching index wins.
		String serverGrade = "";
		if (text.equals(XihaNewCerActivity.mGradeData[0]))
			serverGrade = "11";

		if (text.equals(XihaNewCerActivity.mGradeData[1]))
			serverGrade = "12";

		if (text.equals(XihaNewCerActivity.mGradeData[2]))
			serverGrade = "13";

		if (text.equals(XihaNewCerActivity.mGradeData[3]))
			serverGrade = "21";

		if (text.equals(XihaNewCerActivity.mGradeData[4]))
			serverGrade = "22";

		if (text.equals(XihaNewCerActivity.mGradeData[5]))
			serverGrade = "23";

		if (text.equals(XihaNewCerActivity.mGradeData[6]))
			serverGrade = "24";

		if (text.equals(XihaNewCerActivity.mGradeData[7]))
			serverGrade = "25";

		if (text.equals(XihaNewCerActivity.mGradeData[8]))
			serverGrade = "31";

		if (text.equals(XihaNewCerActivity.mGradeData[9]))
			serverGrade = "32";

		if (text.equals(XihaNewCerActivity.mGradeData[10]))
			serverGrade = "33";

		if (text.equals(XihaNewCerActivity.mGradeData[11]))
			serverGrade = "41";

		if (text.equals(XihaNewCerActivity.mGradeData[12]))
			serverGrade = "42";

		if (text.equals(XihaNewCerActivity.mGradeData[13]))
			serverGrade = "43";

		return serverGrade;
	}

}
