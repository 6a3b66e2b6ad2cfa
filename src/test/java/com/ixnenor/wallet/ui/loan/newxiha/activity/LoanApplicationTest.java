/*
 * Robolectric tests walk the newer loan flow against the stub server for two seeded accounts. They
 * cover a new applicant's application with four certificate pictures, an application under review,
 * the contract that must be read and ticked, and borrowing then repaying. In the seed, the first
 * account has credit and one repaid loan, and the second has no application. openLoan logs in and
 * taps the loan business on the home screen, and each test builds its next screen from nextStarted
 * on that result.
 */
package com.ixnenor.wallet.ui.loan.newxiha.activity;

import static com.ixnenor.wallet.AppTestSupport.dragUp;
import static com.ixnenor.wallet.AppTestSupport.logIn;
import static com.ixnenor.wallet.AppTestSupport.tap;
import static com.ixnenor.wallet.AppTestSupport.nextStarted;
import static com.ixnenor.wallet.AppTestSupport.tapOnHome;
import static com.ixnenor.wallet.AppTestSupport.runUpload;
import static com.ixnenor.wallet.AppTestSupport.server;
import static com.ixnenor.wallet.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.faceplus.BiMainActivity;
import com.ixnenor.wallet.ui.alter_phone.AlterPhoneVolidateActivity;
import com.ixnenor.wallet.ui.borrow.BorrowActivity;
import com.ixnenor.wallet.ui.borrow.BorrowRecordActivity;
import com.ixnenor.wallet.ui.borrow.BorrowWayActivity;
import com.ixnenor.wallet.ui.loan.RepayActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import com.ixnenor.wallet.ui.loan.RepayDetailActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest {
	/**
	 * The first account's loan map, which holds the credit and the contract flag.
	 */
	@SuppressWarnings("unchecked")
	private final Map<String, Object> loan = (Map<String, Object>) server().accountByMobile("13800000001").get("loan");

	/**
	 * The second account's loan map, which holds the application and its review state.
	 */
	@SuppressWarnings("unchecked")
	private final Map<String, Object> newApplicant = (Map<String, Object>) server().accountByMobile("13800000002").get("loan");

	/**
	 * Puts back the credit of 3000.00, the unsigned contract and the second account's empty
	 * application; subList(1, size).clear() removes every loan after index 0 in place.
	 */
	@After
	public void restore() {
		loan.put("agree", "no");
		loan.put("remain_amount", "3000.00");
		// the seeded, repaid loan stays
		((List<?>) server().accountByMobile("13800000001").get("loans")).subList(1,
				((List<?>) server().accountByMobile("13800000001").get("loans")).size()).clear();
		newApplicant.remove("application");
		newApplicant.put("applyed", "0");
		newApplicant.put("status", "");
	}

	private static Activity openLoan(String mobile) {
		logIn(mobile, "abc12345");
		return tapOnHome("喜哈贷");
	}

	@Test
	public void newApplicantAppliesWithFourCertificatePictures() {
		XihaNewApplyActivity apply = Robolectric.buildActivity(XihaNewApplyActivity.class, nextStarted(openLoan("13800000002"))).setup().visible().get();
		tap(apply.findViewById(R.id.xihanew_btn_apply_id));
		// Applying asks for confirmation, and the positive button goes on to the form.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		XihaNewCerActivity form = Robolectric.buildActivity(XihaNewCerActivity.class, nextStarted(apply)).setup().visible().get();
		((EditText) form.findViewById(R.id.et_name)).setText("李四");
		((EditText) form.findViewById(R.id.et_id)).setText("11010119990101123");
		((EditText) form.findViewById(R.id.et_value)).setText("2024");
		// A 17-digit ID gets the IDnumberWrong toast; the 18-digit ID set next passes and opens
		// the face check.
		tap(form.findViewById(R.id.btn_next));
		assertEquals(form.getString(R.string.IDnumberWrong), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_id)).setText("110101199901011234");
		tap(form.findViewById(R.id.btn_next));
		BiMainActivity faceCheck = Robolectric.buildActivity(BiMainActivity.class, nextStarted(form)).setup().visible().get();
		// Finishing the face check opens the upload screen, whose upload-again button sends the
		// pictures.
		tap(faceCheck.findViewById(R.id.btn_finish));
		XihaNewUploadErrorActivity upload = Robolectric.buildActivity(XihaNewUploadErrorActivity.class, nextStarted(faceCheck)).setup().visible().get();
		tap(upload.findViewById(R.id.xiha_new_upload_again));
		// The upload is run before the contract screen is expected.
		runUpload();
		assertEquals(XihaNewReadTreadyActivity.class.getName(), nextStarted(upload).getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, String> application = (Map<String, String>) newApplicant.get("application");
		assertEquals("110101199901011234", application.get("cert_no"));
		// The server records grade 11 for this form.
		assertEquals("11", application.get("grade"));
		// Each of the four picture fields must name a file the stub server received.
		for (String picture : new String[] { "cert_front_path", "cert_back_path", "hold_cert_pic_path", "fourth_cert_path" }) {
			assertTrue(server().pictures.containsKey(application.get(picture)));
		}
	}

	@Test
	public void applicationUnderReviewSaysSoAndOffersNoUpload() {
		// applyed 1 with status AUDING is the under-review case.
		newApplicant.put("applyed", "1");
		newApplicant.put("status", "AUDING");
		final XihaNewWaitVertifyActivity review = Robolectric.buildActivity(XihaNewWaitVertifyActivity.class,
				nextStarted(openLoan("13800000002"))).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// state_txt may not exist until the state has loaded, so the check waits for the
				// view itself.
				return review.findViewById(R.id.state_txt) != null;
			}
		});
		assertEquals(review.getString(R.string.xiha_new_auding), ((TextView) review.findViewById(R.id.state_txt)).getText().toString());
		// An application under review has no upload-again button.
		assertNull(review.findViewById(R.id.xiha_new_upload_again));
	}

	@Test
	public void grantedCreditNeedsTheContractReadToTheEndAndTicked() {
		final XihaNewReadTreadyActivity contract = Robolectric.buildActivity(XihaNewReadTreadyActivity.class,
				nextStarted(openLoan("13800000001"))).setup().visible().get();
		// confirming is out of reach until the reader reaches the end and ticks the box
		assertEquals(android.view.View.GONE, contract.findViewById(R.id.bottom_view).getVisibility());
		// Checked before any scrolling, while the bottom view is still gone.
		assertFalse(contract.findViewById(R.id.button_treaty_next).isClickable());
		// Only after dragging to the end and ticking the box does confirm become clickable.
		dragUp(contract.findViewById(R.id.scrollView));
		tap(contract.findViewById(R.id.checkbox_treaty));
		assertTrue(contract.findViewById(R.id.button_treaty_next).isClickable());
		tap(contract.findViewById(R.id.button_treaty_next));
		final XihaNewPayShowActivity credit = Robolectric.buildActivity(XihaNewPayShowActivity.class,
				nextStarted(contract)).setup().visible().get();
		// Confirming records agree as yes on the server.
		assertEquals("yes", loan.get("agree"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) credit.findViewById(R.id.pay_user_canuse_count)).getText().toString().contains("3,000.00");
			}
		});
	}

	@Test
	public void borrowingWithTheTextedCodeLowersTheRemainingCredit() {
		// The contract is already agreed, so the credit page is where borrowing starts.
		loan.put("agree", "yes");
		final XihaNewPayShowActivity credit = Robolectric.buildActivity(XihaNewPayShowActivity.class,
				nextStarted(openLoan("13800000001"))).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) credit.findViewById(R.id.pay_user_canuse_count)).getText().toString().contains("3,000.00");
			}
		});
		tap(credit.findViewById(R.id.pay_btn_borrow));
		final BorrowActivity borrow = Robolectric.buildActivity(BorrowActivity.class, nextStarted(credit)).setup().visible().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// One card must load into the spinner before the borrow button is tapped.
				return ((Spinner) borrow.findViewById(R.id.sp_cards)).getCount() == 1;
			}
		});
		((EditText) borrow.findViewById(R.id.et_pwd)).setText("123456");
		((EditText) borrow.findViewById(R.id.et_value)).setText("3000.01");
		// 3000.01 is one cent over the 3000.00 remaining, so it gets the error_number toast; 600
		// goes through.
		tap(borrow.findViewById(R.id.btn_borrow));
		assertEquals(borrow.getString(R.string.error_number), ShadowToast.getTextOfLatestToast());
		((EditText) borrow.findViewById(R.id.et_value)).setText("600");
		tap(borrow.findViewById(R.id.btn_borrow));
		final BorrowWayActivity way = Robolectric.buildActivity(BorrowWayActivity.class, nextStarted(borrow)).setup()
				.visible().get();
		final RadioGroup plans = (RadioGroup) way.findViewById(R.id.rl_fenqi);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the three plans before choosing one.
				return plans.getChildCount() == 3;
			}
		});
		// instalments are chosen as the repayment type first, then a plan
		tap(way.findViewById(R.id.tv_select));
		AlertDialog type = (AlertDialog) ShadowDialog.getLatestDialog();
		// The type list's first item is the one that sets the instalment label checked below.
		tap(type.getListView().getChildAt(0));
		tap(type.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("分期还", ((TextView) way.findViewById(R.id.tv_select)).getText().toString());
		tap(plans.getChildAt(2));
		// Keeps the text before 期, the count the plan label starts with; the server must store
		// that same string.
		String planned = ((TextView) plans.getChildAt(2)).getText().toString().replaceAll("期.*", "");
		tap(way.findViewById(R.id.btn_borrow));
		AlterPhoneVolidateActivity code = Robolectric.buildActivity(AlterPhoneVolidateActivity.class, nextStarted(way)).setup().visible().get();
		((EditText) code.findViewById(R.id.et_num)).setText(server().verifyCodes.get("13800000001"));
		// The code typed is the one the stub server recorded for this mobile.
		tap(code.findViewById(R.id.btn_next));
		final BorrowRecordActivity records = Robolectric.buildActivity(BorrowRecordActivity.class, nextStarted(code)).setup().visible().get();
		// The credit falls from 3000.00 by the 600 borrowed, leaving 2400.00.
		assertEquals("2400.00", loan.get("remain_amount"));
		// Index 1 is the new loan, since the seeded repaid loan stays at index 0.
		@SuppressWarnings("unchecked")
		Map<String, Object> borrowed = ((List<Map<String, Object>>) server().accountByMobile("13800000001").get("loans")).get(1);
		assertEquals("INSTALLMENT", borrowed.get("repayment_type"));
		assertEquals(planned, borrowed.get("installments"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two records: the seeded loan and the new one.
				return ((ListView) records.findViewById(R.id.lv_list)).getCount() == 2;
			}
		});
		// the new loan is one to repay; the earlier one is repaid, its three repayments listed
		tap(credit.findViewById(R.id.pay_btn_repay));
		final RepayActivity repay = Robolectric.buildActivity(RepayActivity.class, nextStarted(credit)).setup().visible().get();
		final ListView loans = (ListView) repay.findViewById(R.id.lv_repay);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loans.getChildCount() == 2;
			}
		});
		// Row 1 is the new loan, still to repay; row 0 is the seeded loan, which is repaid.
		tap(loans.getChildAt(1));
		RepayDetailActivity toRepay = Robolectric.buildActivity(RepayDetailActivity.class, nextStarted(repay)).setup().visible().get();
		assertEquals("未还完", ((TextView) toRepay.findViewById(R.id.tv_retu)).getText().toString());
		tap(loans.getChildAt(0));
		final RepayDetailActivity repaid = Robolectric.buildActivity(RepayDetailActivity.class, nextStarted(repay)).setup().visible().get();
		assertEquals("已还完", ((TextView) repaid.findViewById(R.id.tv_retu)).getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) repaid.findViewById(R.id.lv_repay_record)).getCount() == 3;
			}
		});
	}
}
