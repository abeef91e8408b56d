/*
 * Pairs an AllCreditNamesEntity info payload with a status kept as a String.
 */
package com.wellabex.carmarkets.model;

public class CreditNamesReturnEntity {
	public AllCreditNamesEntity info;
	public String status; 
}
