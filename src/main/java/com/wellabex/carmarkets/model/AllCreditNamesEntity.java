/*
 * Groups three CreditEntity values under the public fields gold, qb and credit.
 */
package com.wellabex.carmarkets.model;

public class AllCreditNamesEntity{
	public CreditEntity gold;
	public CreditEntity qb;
	public CreditEntity credit;
}
