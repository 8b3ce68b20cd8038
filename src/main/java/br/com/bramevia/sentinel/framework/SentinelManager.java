/*
 * Keeps one manager per application context, backed by AccountRepository. It stores accounts with
 * their seeds encrypted by SecurityUtils and reports when the current code expires. Callers obtain
 * it through getInstance, and addAccount reads the existing accounts through getAccounts to remove
 * those with the same username before storing the new one.
 */
package br.com.bramevia.sentinel.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the framework: keeps the OTP accounts (seeds encrypted) and calculates their
 * one-time passwords (TOTP, 30-second steps).
 */
public class SentinelManager {

	private static final int INTERVAL = 30;
	private static SentinelManager sInstance;

	private final Context mContext;
	private final AccountRepository mRepository;

	private SentinelManager(Context context) {
		mContext = context;
		mRepository = new AccountRepository(context);
	}

	public static synchronized SentinelManager getInstance(Context context) {
		if (context == null) throw new ContextNullException();
		Context app = context.getApplicationContext();
		// Holds the application context rather than the caller's, so a passed Activity is not
		// retained; if a different application context arrives, the instance is rebuilt around it.
		if (sInstance == null || sInstance.mContext != app) sInstance = new SentinelManager(app);
		return sInstance;
	}

	/**
	 * The stored accounts, in the order they were added; an empty list when they can't be read.
	 */
	public List<Account> getAccounts() {
		try {
			return mRepository.getAccounts();
		} catch (Exception e) {
			return new ArrayList<Account>();
		}
	}

	/**
	 * Stores the account with its seed encrypted, replacing the older ones of the same username.
	 */
	public void addAccount(Account account) throws AccountException {
		if (account == null || account.getIssuer() == null || account.getUsername() == null
				|| account.getAccountType() == null || account.getSeed() == null) throw new AccountException();
		try {
			for (Account old : getAccounts()) {
				// Only the username is compared, so an account with the same username under
				// another issuer is removed too; if reading fails, getAccounts yields an empty
				// list and nothing is deleted.
				if (old.getUsername().equals(account.getUsername())) mRepository.deleteUser(old);
			}
			// A new Account carries the ciphertext; the caller's object keeps its plain seed.
			mRepository.addAccount(new Account(account.getIssuer(), account.getUsername(), account.getAccountType(),
					SecurityUtils.encryptOTP(account.getSeed(), mContext)));
		} catch (Exception e) {
			throw new AccountException();
		}
	}

	public String calculateOtp(Account account) {
		// Passes null to Account.calculateOTP.
		return account.calculateOTP(null);
	}

	/**
	 * Seconds until the current one-time password changes (1 to 30).
	 */
	public long timeRemainingForNextOTP() {
		// At 65 s past the epoch, 65 % 30 = 5 gives 25; at an exact multiple the remainder is 0
		// and the result is 30, so it never returns 0.
		return INTERVAL - (System.currentTimeMillis() / 1000) % INTERVAL;
	}
}
