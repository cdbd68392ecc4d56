package com.calvetro.licenseManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

public class RSAEncrypter
{
	/* The encryption algorithm */
	private static final String ALGORITHM = "RSA";

	/**
	 * Encrypt a String with RSA and armor it with Base64.
	 * @param text The String to be encrypted.
	 * @param publicKeyFile The key file: two serialized BigIntegers (modulus, exponent).
	 * @return The Base64-armored encrypted String. Null on failure.
	 */
	public String encryptStringArmored(String text, String publicKeyFile)
	{
		try
		{
			ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(new FileInputStream(publicKeyFile)));
			PublicKey publicKey;
			try
			{
				final BigInteger m = (BigInteger) oin.readObject();
				final BigInteger e = (BigInteger) oin.readObject();
				publicKey = KeyFactory.getInstance(ALGORITHM).generatePublic(new RSAPublicKeySpec(m, e));
			}
			finally
			{
				oin.close();
			}

			// Encrypt the text using the public key
			final Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return new String(Base64.encode(cipher.doFinal(text.getBytes())));
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
