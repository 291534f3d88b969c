/*
 * Stand-in for the billing library. Billing is an outside service and is not rebuilt here: there
 * is no store, so every purchase answers unpaid. Only a result that answers this processor's own
 * purchase request, is RESULT_OK and names a product reports that product as bought; nothing in
 * the app sends one.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Intent;

public class BillingProcessor {

	public static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final String PRODUCT_ID = "productId";

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	private final IBillingHandler handler;

	public BillingProcessor(Activity activity, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
	}

	/**
	 * Unlike the library, no store screen opens, and billing unavailable is reported at once.
	 */
	public boolean purchase(String productId) {
		handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
		return false;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_FLOW_REQUEST_CODE || resultCode != Activity.RESULT_OK
				|| data == null || data.getStringExtra(PRODUCT_ID) == null) {
			return false;
		}
		String productId = data.getStringExtra(PRODUCT_ID);
		handler.onProductPurchased(productId, new TransactionDetails(productId));
		return true;
	}
}
