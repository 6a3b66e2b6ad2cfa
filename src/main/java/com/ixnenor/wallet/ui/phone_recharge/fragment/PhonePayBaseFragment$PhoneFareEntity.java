package com.ixnenor.wallet.ui.phone_recharge.fragment;

/**
 * Holds the original and discounted price strings for a fare item, plus a reference to the
 * fragment that owns it.
 */
class PhonePayBaseFragment$PhoneFareEntity {
	final PhonePayBaseFragment fragment;
	private String NewPrice;
	private String price;

	public PhonePayBaseFragment$PhoneFareEntity(final PhonePayBaseFragment phonePayBaseFragment,
			String price, String newPrice) {
		this.fragment = phonePayBaseFragment;
		this.price = price;
		NewPrice = newPrice;
	}

	public String getNewPrice() {
		return NewPrice;
	}

	public String getPrice() {
		return price;
	}
}
