/*
 * Serializable pair of public strings: a kind id and a type name.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class AppKinds implements Serializable{
	private static final long serialVersionUID = -8793771182050932183L;

	public String kindId;
	public String typeName;
	
}
