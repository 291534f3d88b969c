/*
 * Stand-in for the billing library's record of a purchase. Billing is an outside service and is
 * not rebuilt here.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

	public final String productId;

	public TransactionDetails(String productId) {
		this.productId = productId;
	}
}
