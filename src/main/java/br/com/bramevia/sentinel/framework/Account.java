/*
 * Holds one stored OTP account (database id, issuer, username, account type and seed) and turns
 * its seed into a code. Setters are protected, so only same-package code or subclasses, such as
 * the repository filling an Account from a cursor row, can change the fields, and the id is set
 * only that way.
 */
package br.com.bramevia.sentinel.framework;

import java.sql.Timestamp;

public class Account{

	private Long id;
	private String issuer;
	private String username;
	private String accountType;
	private String seed;

	public Account() {}

	public Account(String issuer, String username, String accountType,  String seed) {
		this.issuer = issuer;
		this.username = username;
		this.accountType = accountType;
		this.seed = seed;
	}
	
	protected void setId(Long id) {
		this.id = id;
	}

	protected void setSeed(String seed) {
		this.seed = seed;
	}

	protected void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	protected void setUsername(String username) {
		this.username = username;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getUsername() {
		return username;
	}

	public Long getId() {
		return id;
	}

	protected void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getSeed() {
		return seed;
	}
	
	/**
	 * Builds a Totp from the seed and the given time and returns its now() value. Any exception
	 * thrown there yields the fixed text "OTP Inválido" instead of a code, so callers never
	 * receive an exception.
	 */
	public String calculateOTP(Timestamp timestamp) {
		String otp;
		try {
			Totp totp = new Totp(seed, timestamp);
			otp = totp.now();
		} catch (Exception e) {
			otp = "OTP Inválido";
		}
		
		return otp;
 	}
}
