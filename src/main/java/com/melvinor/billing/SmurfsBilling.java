package com.melvinor.billing;

/**
 * The third part of the publisher's public key, which MpsInAppgoogle3 and DownloadService join
 * into their keys. A placeholder: no key is made here.
 */
public class SmurfsBilling {
	public static String base64EncodedPublicKey3 = "YOUR_PUBLIC_KEY_PART_3";
}
