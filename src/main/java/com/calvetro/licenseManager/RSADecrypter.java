package com.calvetro.licenseManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

/**
 * RSA decryption with a key read from a file holding two serialized BigIntegers. "RSA" uses the
 * provider's default mode and padding. Each method makes a single doFinal call, so the input must
 * be one RSA block. Larger input throws and the method returns null.
 */
public class RSADecrypter
{
	/* The encryption algorithm */
	private static final String ALGORITHM = "RSA";

	/**
	 * Decrypt the contents of a file encrypted with RSA.
	 * @param fileName The RSA encrypted file to be decrypted.
	 * @param privateKeyPath The private key used to decrypt the file.
	 * @param isArmored If the file is Base64-armored.
	 * @return The decrypted String. Null on failure.
	 */
	public String decryptFile(String fileName, String privateKeyPath, boolean isArmored)
	{
		try
		{
			// Get private key
			PrivateKey privateKey = readPrivateKeyFromFile(privateKeyPath);

			// Get an RSA cipher object
			final Cipher cipher = Cipher.getInstance(ALGORITHM);

			// Decrypt the text using the private key
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			byte[] cipherText = null;

			// If the file cannot be read, cipherText stays null. doFinal then rejects it and the
			// method returns null.
			if (isArmored)
			{
				String input = ActivationUtils.getStringFromFile(new File(fileName));
				if (input != null) {
					final byte[] encryptedBytes = Base64.decode(input);
					cipherText = encryptedBytes;
				}
			}
			else {
				byte[] fileBytes = ActivationUtils.getBytesFromFile(new File(fileName));
				cipherText = fileBytes;
			}

			final byte[] plainText = cipher.doFinal(cipherText);

			// Return the decrypted text
			return new String(plainText);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Decrypt the contents of an array of bytes encrypted with RSA.
	 * @param bytes The RSA encrypted bytes to be decrypted.
	 * @param privateKeyPath The private key used to decrypt the bytes.
	 * @return The decrypted String. Null on failure.
	 */
	public String decryptBytes(byte[] bytes, String privateKeyPath)
	{
		try
		{
			// Get private key
			PrivateKey privateKey = readPrivateKeyFromFile(privateKeyPath);

			// Get an RSA cipher object
			final Cipher cipher = Cipher.getInstance(ALGORITHM);

			// Decrypt the text using the private key
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// Reassigning the parameter does not change the caller's array.
			bytes = cipher.doFinal(bytes);

			// Return the decrypted text
			return new String(bytes);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Decrypt the contents of an armored String encrypted with RSA.
	 * @param encryptedString The RSA encrypted String to be decrypted.
	 * @param publicKeyFilePath The private key used to decrypt the String.
	 * @return The decrypted String. Null on failure.
	 */
	public String decryptArmoredString(String encryptedString, String publicKeyFilePath)
	{
		try
		{
			// Get private key
			PrivateKey privateKey = readPrivateKeyFromFile(publicKeyFilePath);

			// Get an RSA cipher object
			final Cipher cipher = Cipher.getInstance(ALGORITHM);

			// Decrypt the text using the private key
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			final byte[] encryptedBytes = Base64.decode(encryptedString);
			byte[] cipherText = null;

			cipherText = encryptedBytes;

			final byte[] plainText = cipher.doFinal(cipherText);

			// Return the decrypted text
			return new String(plainText);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Reads and returns a PrivateKey object from the specified serialized file.
	 * @param privateKeyFile The file to read.
	 * @return The PrivateKey object read from the file. Null on failure.
	 */
	private PrivateKey readPrivateKeyFromFile(String privateKeyFile)
	{
		try
		{
			// Get private key
			ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(new FileInputStream(privateKeyFile)));
			try
			{
				// Read order is the modulus, then the exponent. The file must have been written in
				// that same order.
				final BigInteger m = (BigInteger) oin.readObject();
				final BigInteger e = (BigInteger) oin.readObject();

				final RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);
				final KeyFactory fact = KeyFactory.getInstance("RSA");
				final PrivateKey privateKey = fact.generatePrivate(keySpec);

				return privateKey;
			}
			finally
			{
				oin.close();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
