/*
 * Wraps Android Base64 coding, RSA private-key loading and SHA256withRSA signing, and forwards
 * encryption and decryption to CipherUtils under three key kinds: All, Super and Fixed. signSha256
 * builds on loadPrivateKey, which Base64-decodes a PKCS#8 key. The interface-named pairs at the
 * bottom choose which CipherUtils pair a call goes through. The class keeps no state of its own,
 * and getConfigKey reads KeyConfig's static fields on every call.
 */
package com.lanritra.basicprj.b;

import android.util.Base64;

import com.lanritra.basicprj.utils.CipherUtils;
import com.lanritra.basicprj.utils.KeyDecoder;
import com.lanritra.basicprj.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class CryptoHelper {


	public static byte[] decodeBase64(String input) {
		byte[] result = Base64.decode(input, Base64.DEFAULT);
		return result;
	}

	public static String encodeBase64(byte[] decrypted) {
		// DEFAULT wraps the output with a line break every 76 characters and ends it with a
		// newline, so callers that compare or embed the string must allow for those breaks.
		String base64String = Base64.encodeToString(decrypted, Base64.DEFAULT);
		return base64String;
	}

	/**
	 * 由两段配置和一段解码后的内容拼接出密钥
	 * @return String，失败时为null
	 */
	public static String getConfigKey(){
		// Returns null instead of throwing when decoding or joining fails, so callers must check
		// for null. The parts are always joined in the same order: prefix, then middle, then the
		// decoded tail.
		try {
			return KeyConfig.keyPrefix + KeyConfig.keyMiddle + KeyDecoder.decode("1dfe14597699dbce1c197f33a6683545c0028680b4856fcf94420928924a4bd5");
		}catch (Exception w){
			w.printStackTrace();
			return null;
		}
	}

	public static PrivateKey loadPrivateKey(InputStream ins) throws Exception {

		// A null stream gives a null key instead of an exception.
		if (ins == null) {
			return null;
		}

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		// The stream must hold only the Base64 text of a PKCS#8 DER key, with no PEM header or
		// footer lines. A malformed key makes generatePrivate throw.
		byte[] encodedKey = Base64.decode(StreamUtils.read(ins), Base64.DEFAULT);
		return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));

	}

	public static String signSha256(String content, String privateKey) {

		// Only the content is encoded as UTF-8. The key string goes through getBytes() with the
		// platform default charset, which gives the same bytes for ASCII Base64 text.
		String charset = "UTF-8";

		try {
			// The key string is decoded and parsed again on every call.
			PrivateKey priKey = loadPrivateKey(new ByteArrayInputStream(privateKey.getBytes()));
			Signature signature = Signature.getInstance("SHA256WithRSA");

			signature.initSign(priKey);
			signature.update(content.getBytes(charset));

			byte[] signed = signature.sign();

			// Uses DEFAULT flags, so a 2048-bit key's 256-byte signature becomes 344 Base64
			// characters broken into lines.
			return new String(Base64.encode(signed, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any failure in parsing the key or in signing is printed and turned into null.
		return null;
	}

	/**
	 * Each of the six encrypt and decrypt methods below only forwards to the CipherUtils method of
	 * the same name and lets its exceptions propagate.
	 */
	public static String decryptSuper(String inputString) throws Exception{
		return CipherUtils.decryptSuper(inputString);
	}

	public static String decryptAll(String inputString) throws Exception{
		return CipherUtils.decryptAll(inputString);
	}

	public static String decryptFixed(String inputString) throws Exception{
		return CipherUtils.decryptFixed(inputString);
	}

	public static String encryptSuper(String inputString) throws Exception{
		return CipherUtils.encryptSuper(inputString);
	}

	public static String encryptAll(String inputString) throws Exception{
		return CipherUtils.encryptAll(inputString);
	}

	public static String encryptFixed(String inputString) throws Exception{
		return CipherUtils.encryptFixed(inputString);
	}

	/**
	 * sdk基本信息接口的请求与返回（All 密钥）
	 */
	public static String encryptAllInterfaceData(String inputString) throws Exception{
		return encryptAll(inputString);
	}

	public static String decryptAllInterfaceData(String inputString) throws Exception{
		return decryptAll(inputString);
	}

	/**
	 * 其余接口的请求与返回（服务器下发的 Super 密钥）
	 */
	public static String encryptData(String inputString) throws Exception{
		return encryptSuper(inputString);
	}

	public static String decryptData(String inputString) throws Exception{
		return decryptSuper(inputString);
	}

	/**
	 * 渠道类型 7、9 的请求与返回（Fixed 密钥）
	 */
	public static String encryptSpecialData(String inputString) throws Exception{
		return encryptFixed(inputString);
	}

	public static String decryptSpecialData(String inputString) throws Exception{
		return decryptFixed(inputString);
	}

}
