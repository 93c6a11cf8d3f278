/*
 * Verifies a Base64 SHA1withRSA signature over the UTF-8 bytes of a string, using one of two
 * built-in X.509 RSA public keys chosen by a mode string.
 */
package com.rentetec.cang.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 银联支付结果验签：用所选环境（PayUtil.union_Model）的银联公钥校验 data 的 SHA1withRSA 签名。
 */
public class RSAUtil {

	/** 正式环境 "00" 的验签公钥（X.509，Base64），上线时换成商户后台下发的那一把 */
	private static final String PUBLIC_KEY_00 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvqB8Gxuc4IaAAg+L8+vWgGCTCKtKZeQCMfZ7mZDroUkN04JyDWfipikgMcPpDj4nIZq8GZ6r0o2lDld7qwb3VRq3dGAu+SRUhDxCOJ7PPUn3eCWdg5+spjAMccEN+Y6djx0gj+AIbtfLURyZ9ZBRuDzWJEahhsWNtoyMmWgJiQIDAQAB";
	/** 测试环境 "01" 的验签公钥 */
	private static final String PUBLIC_KEY_01 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpOACPUa4vrxMya1CK2RtiqueWPSL0XdO8+ApAvEKm9UTLsoUkPJA3M5QlAlVQcRuNpquf3nF3dSumHHWloZWoAg6IWP8vZrWhMpfME3xux3bOwSYWFo2KF30h+gUBDXtxmHnlizfYsCAF5nDlxaDdeQAEVMT7Gf8gU8KpejQ6oQIDAQAB";

	/**
	 * Mode "01" selects PUBLIC_KEY_01, and any other value, null included, selects PUBLIC_KEY_00.
	 * The key is decoded and rebuilt on every call.
	 */
	public static boolean verify(String data, String sign, String mode) {
		try {
			byte[] key = Base64.decode("01".equals(mode) ? PUBLIC_KEY_01 : PUBLIC_KEY_00, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			signature.update(data.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// Every exception becomes false, whether it comes from bad Base64, a key that does not
			// parse, or null data. A caller therefore cannot tell a malformed input from a
			// signature that does not match.
			return false;
		}
	}
}
