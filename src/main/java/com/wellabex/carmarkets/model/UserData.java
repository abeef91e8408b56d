/*
 * Serializable user profile with public fields for account data including password, salt and
 * token, contact, company and job details, points and store. Status, pushMessage, newOrderNumber
 * and identity are ints, while totalPoints and grade stay Strings and need parsing before
 * arithmetic.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class UserData implements Serializable {
	private static final long serialVersionUID = 5665265226058583759L;
	public int id;
	public String userName;
	public String password;
	public String salt;
	public String phoneNumber;
	public int status;
	public String device;
	public String createdTime;
	public String updatedTime;
	public String token;
	public String online;
	public String avatarUrl;
	public int pushMessage;
	public String company;
	public String jobTitle;
	public String grade;
	public String userPositionTracking;
	public String userDetails;

	public String totalPoints;
	public int newOrderNumber;
	public String store;
	public int identity;
	
	
}
