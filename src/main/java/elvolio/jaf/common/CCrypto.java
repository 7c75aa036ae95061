/*
 * Provides static helpers that encrypt and decrypt strings and files, mostly as Base64 text, and
 * hash strings to hex. Keys come from three places: a SEED key read from CIni under CRYPT_SEED, a
 * per-algorithm key read under "CRYPT_" plus the algorithm name by generateKey, and a fixed DES
 * key built by getKey from SECURITYKEY. encrypt, decrypt and the file methods use the fixed DES
 * key. getLicenseKey and getUserList read files written in that format and decrypt them.
 */
package elvolio.jaf.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import biz.source_code.base64Coder.Base64Coder;

public class CCrypto {
	/**
	 * Chunk size used by encryptFile and decryptFile when streaming a file through the cipher.
	 */
	public static final int kBufferSize = 8192;
	public static Key key = null;
	public static final String SECURITYKEY = "";
	
	private CCrypto() {
	}
	
	/**
	 * Returns the input unchanged when it is null or empty, or when no CRYPT_SEED is configured;
	 * otherwise the SEED ciphertext of its UTF-8 bytes goes out as Base64, and failures are logged
	 * and rethrown.
	 */
	public static String encodeSeedText(String sPlainText) throws Exception 
	{
		if (sPlainText == null || "".equals(sPlainText)) {
			return sPlainText;
		}
		
		String seedKey = CIni.getString("CRYPT_SEED", "");

		if (seedKey.equals("")){
			return sPlainText;
		}
		
		String sEnText = sPlainText;
		try
		{
			SeedCipher seed = new SeedCipher();
			sEnText = Base64.encode(seed.encrypt(sPlainText, seedKey.getBytes(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			ILogger.log.error("CCrypto.encodeSeedText " + e.getMessage());
			throw e;
		}
		
		return sEnText;
	}
	
	/**
	 * Unlike encodeSeedText, any failure is only logged, and the Base64 input comes back as it
	 * was.
	 */
	public static String decodeSeedText(String sEnText)throws Exception {
		if (sEnText == null || "".equals(sEnText)) {
			return sEnText;
		}
		
		String sPlainText = sEnText;		
		try
		{
			String seedKey = CIni.getString("CRYPT_SEED", "");
			
			SeedCipher seed = new SeedCipher();
			sPlainText = seed.decryptAsString(Base64.decode(sEnText), seedKey.getBytes(),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			ILogger.log.error("CCrypto.decodeSeedText " + e.getMessage());
		}
		
		return sPlainText;
	}
	

	/**
	 * Digests the default-charset bytes with the named algorithm and writes each digest byte as
	 * two lowercase hex digits; an unknown algorithm is logged and the input string is returned.
	 */
	public static String getHashCrypto(String sAlgorithm, String sStr) {
		if (sStr == null || "".equals(sStr)) {
			return sStr;
		}
		
		String sHashText = sStr;		
		try
		{
			MessageDigest md = MessageDigest.getInstance(sAlgorithm) ;
			md.update(sStr.getBytes());
			      
			byte[ ] digest = md.digest();
			StringBuffer hexString = new StringBuffer();
				
			for ( int i = 0; i < digest.length ; i++) {
				// Masking before the shift keeps the sign bits of the int-promoted byte out: byte
				// -86 (0xAA) gives 0xA0 >> 4 = 10, written "a", then 0x0A, also "a".
				hexString.append(Integer.toString( ( digest[i] & 0xf0 ) >> 4, 16)); //왼쪽
				hexString.append(Integer.toString( digest[i] & 0x0f, 16)); //오른쪽
			}
				
			sHashText = hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
			ILogger.log.error("CCrypto.getHashCrypto sAlgorithm:[" + sAlgorithm + "]" + e.getMessage());
		}
		
		return sHashText;
	}
	
	/**
	 * The cipher is built from the bare algorithm name, so the provider's default mode and padding
	 * apply. The result is encoded with Base64Coder, not the Base64 class that the SEED and DES
	 * methods use, so it must be read back by decryptText. Failures become a RuntimeException.
	 */
	public static String encryptText(String sAlgorithm, String sPlainText) {
		if (sPlainText == null || "".equals(sPlainText)) {
			return sPlainText;
		}
		
		String sEnText = sPlainText;
		try
		{
			Key key = generateKey(sAlgorithm);
			Cipher cipher = Cipher.getInstance(sAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] temp = cipher.doFinal(sPlainText.getBytes());
			sEnText = new String(Base64Coder.encode(temp));
		} catch (Exception e) {
			e.printStackTrace();
			ILogger.log.error("CCrypto.encryptText sAlgorithm:[" + sAlgorithm + "]" + e.getMessage());
			throw new RuntimeException(e);
		}
		
		return sEnText;
	}
	
	/**
	 * Reverses encryptText with the same configured key; on any failure it logs and returns the
	 * ciphertext unchanged.
	 */
	public static String decryptText(String sAlgorithm, String sEnText) {
		if (sEnText == null || "".equals(sEnText)) {
			return sEnText;
		}
		
		String sPlainText = sEnText;		
		try
		{
			Key key = generateKey(sAlgorithm);
			Cipher cipher = Cipher.getInstance(sAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[ ] temp = cipher.doFinal(Base64Coder.decode(sEnText));
			sPlainText = new String(temp);
		} catch (Exception e) {
			e.printStackTrace();
			ILogger.log.error("CCrypto.decryptText sAlgorithm:[" + sAlgorithm + "]" + e.getMessage());
		}
		
		return sPlainText;
	}	
	
	/**
	 * The key text comes from CIni, so "AES" reads CRYPT_AES. For DES, DESKeySpec takes the first
	 * 8 bytes and throws InvalidKeyException on fewer; any other algorithm wraps the raw bytes,
	 * and their length is checked only at cipher init.
	 */
	public static Key generateKey(String sAlgorithm) throws NoSuchAlgorithmException , InvalidKeyException , InvalidKeySpecException
	{
		String sKey = CIni.getString("CRYPT_" + sAlgorithm, "");
		byte[] baKey = sKey.getBytes();
		
		if ("DES".equals(sAlgorithm)) {
			DESKeySpec dksKeySpec = new DESKeySpec(baKey);
			SecretKeyFactory skfFactory = SecretKeyFactory.getInstance(sAlgorithm);			
			return skfFactory.generateSecret(dksKeySpec);
		} else {
			return new SecretKeySpec(baKey, sAlgorithm);
		}
	}


	/**
	 * Builds the DES key from SECURITYKEY.
	 */
	private static Key getKey() throws Exception
	{
		// DESKeySpec uses only the first 8 bytes of the constant's default-charset encoding.
		String secretKey = SECURITYKEY;
		byte[] SK = secretKey.getBytes();

		DESKeySpec mykey = new DESKeySpec(SK);
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

		return skf.generateSecret(mykey);
	};

	/**
	 * Decrypts the LicenseKey property with decrypt and keeps the text between the first "[" and
	 * the first "]": "abc[XYZ]def" gives "XYZ". A missing file, a missing property or a missing
	 * bracket is printed, and "" is returned.
	 */
	public static String getLicenseKey(String sFileName)
	{
		String sKey = "";

		try
		{
			FileInputStream iFis = new FileInputStream(sFileName);
			Properties rProp = new Properties();
			rProp.load(iFis);
			iFis.close();

			String sEncrypted = CCrypto.decrypt((String) rProp.get("LicenseKey"));
			sKey = sEncrypted.substring(sEncrypted.indexOf("[")+1, sEncrypted.indexOf("]"));
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
		}

		return sKey;
	}

	/**
	 * Splits the decrypted file text on commas. StringTokenizer skips empty tokens, so "a,,b"
	 * gives {"a","b"}. Any failure leaves the result null.
	 */
	public static String[] getUserList(String sFileName)
	{
		String[] sUserGrp = null;
		try
		{
			String sUserList = decryptFileToStr(sFileName);

			StringTokenizer stk = new StringTokenizer(sUserList, ",");
			sUserGrp = new String[stk.countTokens()];

			for(int idx=0; stk.hasMoreTokens(); idx++)
			{
				sUserGrp[idx] = stk.nextToken();
			}
		}
		catch(Exception e)
		{
		}

		return sUserGrp;
	}

	/**
	 * DES/ECB/PKCS5 over UTF-8 pads to 8-byte blocks: "hello" (5 bytes) becomes one 8-byte block,
	 * which is 12 Base64 characters.
	 */
	public static String encrypt(String str) throws Exception
	{
		if(str==null||str.length()==0)
			return "";
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] utf8 = cipher.doFinal(str.getBytes("UTF8"));
		return Base64.encode(utf8);
	};

	/**
	 * Writes the Base64 text from encrypt, which decryptFileToStr reads back. Returns -1 for null
	 * or empty input, 0 otherwise.
	 */
	public static int encryptStrToFile(String str, String fileName) throws Exception
	{
		if(str==null||str.length()==0)
			return -1;
		String encryData = CCrypto.encrypt(str);
		byte byteArray[] = encryData.getBytes("UTF8");
		FileOutputStream fos = new FileOutputStream(fileName);
		fos.write(byteArray, 0, byteArray.length);
		fos.close();
		return 0;
	};

	/**
	 * Writes raw binary ciphertext, not Base64, so only decryptFile reverses it.
	 */
	public static int encryptFile(String srcFile, String desFile) throws Exception
	{

		// Des Crypto , file crypt
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey());

		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos = new FileOutputStream(desFile);
		CipherOutputStream cos = new CipherOutputStream(fos, cipher);

		byte[] b = new byte[kBufferSize];
		int i = 0;
		while ((i = fis.read(b)) != -1)
		{
			cos.write(b, 0, i);
		}
		fis.close();
		// Closing the CipherOutputStream writes the final padded block; without it the last block
		// would be lost.
		cos.close();

		return 0;
	};

	/**
	 * A wrong key or damaged data fails at doFinal with a padding exception.
	 */
	public static String decrypt(String str) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		byte[] dec = Base64.decode(str);
		byte[] utf8 = cipher.doFinal(dec);

		return new String(utf8, "UTF8");
	};

	public static String decryptFileToStr(String srcFile) throws Exception
	{
		Cipher cipher = null;
		cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey());

		FileInputStream fis = new FileInputStream(srcFile);
		StringBuffer sb = new StringBuffer();

		int i = 0;
		int size = fis.available();
		for(i = 0; i < size; i++)
		{
			// Each byte becomes one char, which fits the ASCII-only Base64 text that
			// encryptStrToFile writes.
			sb.append((char) fis.read());
		}

		fis.close();

		System.out.println(sb.toString());

		return decrypt(sb.toString());
	};

	public static void decryptFile(String srcFile, String desFile) throws Exception
	{
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey());

		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos = new FileOutputStream(desFile);
		CipherOutputStream cos = new CipherOutputStream(fos, cipher);

		byte[] b = new byte[kBufferSize];
		int i = 0;
		while ((i = fis.read(b)) != -1)
		{
			cos.write(b, 0, i);
		}
		fis.close();
		// Closing runs the final doFinal, which strips the padding and throws if the key or the
		// data is wrong.
		cos.close();
	};
}
