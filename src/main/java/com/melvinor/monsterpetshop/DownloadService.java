package com.melvinor.monsterpetshop;

import com.melvinor.billing.SmurfsBilling;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The downloader library reads the key, salt and alarm receiver name from these overrides.
 */
public class DownloadService extends DownloaderService {
	// You must use the public key belonging to your publisher account
	// Generate your own 20 random bytes, and put them here.
	public static final byte[] SALT = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	String base64EncodedPublicKey1 = "YOUR_PUBLIC_KEY_PART_1";
	String base64EncodedPublicKey2 = "YOUR_PUBLIC_KEY_PART_2";
    String base64EncodedPublicKey4 = "YOUR_PUBLIC_KEY_PART_4";
    /**
     * Four parts are joined in order 1, 2, 3, 4 into one base64 string, with part 3 from
     * SmurfsBilling. Changing the order changes the key.
     */
    private String BASE64_PUBLIC_KEY = base64EncodedPublicKey1 + base64EncodedPublicKey2 + SmurfsBilling.base64EncodedPublicKey3 + base64EncodedPublicKey4;
	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}
	@Override
	public byte[] getSALT() {
		return SALT;
	}
	@Override
	public String getAlarmReceiverClassName() {
		return DownloadReceiver.class.getName();
	}
}
