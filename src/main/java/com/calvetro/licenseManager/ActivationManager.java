/*
 * Manages a software activation record stored as an RSA-encrypted, Base64-armored file whose plain
 * text is seven '#'-separated fields: mac, app name, version, start date, end date, email and
 * type. Requests are built by generateActivationCertificateMessage, encrypted with the key file,
 * written to a temp file and posted to the host. The host replies with plain lines starting
 * "Response status:" and "Response hash:". validateActivationCertificate decrypts a stored record,
 * fills the activation fields and maps its end date and type to an ActivationStatus; getDaysLeft,
 * toString and the getters read those fields, so a validation must come first. isOnline proves the
 * server can be reached by sending an encrypted random challenge that must come back unchanged.
 */
package com.calvetro.licenseManager;

import com.calvetro.utils.RequestProductCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ActivationManager
{
	/* ****************************************************
	 * CONSTANTS
	 * ****************************************************/
	public static final String SERVER_URL = "/gpro_license";
	public static final String TRIAL_URL = "/gpro_license/request_activation.php";
	public static final String LICENSE_URL = "/gpro_license/request_license.php";
	public static final String CONNECTION_URL = "/gpro_license/connection_test.php";
	public static final String PURCHASE_URL = "http://examplesoft.example";
	/**
	 * Values of the record's last field; validation reports S_510 for any other number.
	 */
	public static final int TYPE_TRIAL = 0;
	public static final int TYPE_LICENSE = 1;
	/**
	 * Milliseconds, used only as the connect timeout of the reachability probe.
	 */
	public static final int CONNECTION_TIMEOUT = 5000;
	private String publicKeyFile;
	private String activationResponseFile;
	/**
	 * Filled from the last decrypted record by validateActivationCertificate; the strings stay
	 * null until a record has been parsed.
	 */
	private String activationMac;
	private String activationAppName;
	private String activationAppVersion;
	private String activationStartDate;
	private String activationEndDate;
	private String activationEmail;
	private int activationType;

	/**
	 * Outcomes of activation and validation, each with a short message and a cause that may be
	 * empty; the S_1xx names report success and the S_5xx names report failures.
	 * requestActivationCertificate turns the server's status text into a constant through valueOf,
	 * so that text must match a constant name exactly, such as S_101a.
	 */
	public static enum ActivationStatus
	{
		S_101("Software activated successfully", ""),
		S_101a("Trial mode activated successfully", "Remember: the software is fully functional for a limited period of time"), 
		S_101b("License registered successfully", "Thank you for licensing this software"),
		S_102("Activation is valid", ""), 
		S_102a("Running in trial mode", "Your trial period is detailed below"), 
		S_102b("Registered mode", "See your license details below"),
		S_501("Software not found", "The product you are trying to activate does not exist in Examplesoft's database"),
		S_502("Software already activated", ""), 
		S_503("Activation period has expired", ""),
		S_503a("Trial period has expired", "You need to buy a license in order to run " + "the software. Please, go to " + PURCHASE_URL + "/software to buy a license online and know about our software products"), 
		S_503b("License has expired", "You need to renew your license in order to kee"
						+ "p using the software. Please, go to " + PURCHASE_URL + "/software to buy a license online and know about our software products"),
		S_504("Hardware ID mismatch", "The activation file does not match your compute"
						+ "r ID. Please, delete the activation file and try again"), 
		S_505("Activation file not found", "The license file could not be found. Please"
						+ ", verify that you have write permissions for the application's settings folder and try again"),
		S_506("Activation request failed", "There was an error downloading the license c" + "ertificate from Examplesoft's server. Either the server is down or the" + " activation file is corrupted. Please, wait for a few minutes before" + " activating the software, or delete the activation file manually and try" + " again"), 
		S_507("License not found", ""), 
		S_508("Network connection not found", "An internet connection is needed to activ" + "ate the software. Please, make sure that you are connected to the in" + "ternet or check your network settings and try again"),
		S_509("Maximum number of licenses reached", "You need additional lic" + "enses"),
		S_510("Invalid activation file", "The activation file was downloaded incorrectly " + "or has been tampered with. If the problem persists, delete the file " + "manually and try again"), 
		S_511("Network error", "There was an error while communicating with Examplesoft's s" + "erver. Please, check your network settings and try again");

		private String message;
		private String cause;

		private ActivationStatus(String message, String cause) {
			this.message = message;
			this.cause = cause;
		}

		public String getMessage() {
			return this.message;
		}

		public String getCause() {
			return this.cause;
		}
	}

	private final boolean DEBUG = false;

	/**
	 * Only stores the two paths unless the response file exists. If it does, the constructor
	 * validates it to fill the activation fields, and the returned status is dropped.
	 */
	public ActivationManager(String activationResponseFile, String publicKeyFile) {
		this.activationResponseFile = activationResponseFile;
		this.publicKeyFile = publicKeyFile;
		File file = new File(activationResponseFile);
		if (file.exists()) {
			// check if already has certificate and validate them
			validateActivationCertificate(activationResponseFile);
		}
	}

	/**
	 * Whole days until the end date, truncated toward zero by long division: 36 hours left gives
	 * 1, 20 hours gives 0, and 30 hours past gives -1. An end date that cannot be parsed gives 0.
	 */
	public long getDaysLeft() {
		// 86,400,000 fits in an int, so the product does not overflow before it is widened to
		// long.
		long millsecsPerDay = 1000 * 60 * 60 * 24;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date endDate = sdf.parse(activationEndDate);
			long currentTime = new java.util.Date().getTime();
			long endTime = endDate.getTime();
			long diff = (endTime - currentTime) / millsecsPerDay;
			return diff;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Returns S_508 at once when isOnline is false. Otherwise it deletes the stored license and
	 * the response file before uploading. Any exception during upload or parsing yields S_506, and
	 * a null reply counts as one. A status text that matches no constant makes valueOf throw
	 * IllegalArgumentException to the caller.
	 */
	public ActivationStatus requestActivationCertificate(String host,
			String appName, String appVersion, String email, int type)
			throws IOException, URISyntaxException {

		// Built only to find the license path; its constructor also creates the license folder and
		// the key file if they are missing.
		CheckActivation checkActivation = new CheckActivation();

		String serverResponse = "";
		String hashCode = "";
		String statusCode = "";

		if (!isOnline(host)) {
			System.out.println("No está online");
			return ActivationStatus.S_508;
		}

		try {
			String ACTIVATION_FILE = checkActivation.getLicenseFile()
					.getCanonicalPath();
			File activationCert = new File(ACTIVATION_FILE);
			if (activationCert.exists() && !activationCert.delete()) {
				System.err.println("Cannot delete activation certificate");
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		try {
			// delete the old response file
			File cert = new File(getActivationResponseFile());
			cert.delete();
			// upload the request file to the server
			serverResponse = uploadActivationCertificate(host,
					ActivationHardware.getActiveHardwareAddress(), appName,
					appVersion, email, type);

			hashCode = getResponseHash(serverResponse);

			statusCode = getResponseStatus(serverResponse);

		} catch (Exception e) {
			return ActivationStatus.S_506;
		}

		// getResponseStatus joins every status line, so a reply with two of them yields a name
		// like "S_101S_102" that valueOf rejects, and a reply with none yields an empty string
		// that is rejected too.
		return ActivationStatus.valueOf(statusCode);

	}

	/**
	 * Encrypts the request record with the key file, writes the armored text to a new temp file
	 * and posts it to the trial or license endpoint chosen by type. Returns the raw reply, or null
	 * when the temp file cannot be created or type is neither TYPE_TRIAL nor TYPE_LICENSE.
	 */
	private String uploadActivationCertificate(String host, String mac,
			String appName, String appVersion, String email, int type)
			throws IOException {

		String activationRequestXml = generateActivationCertificateMessage(mac,
				appName, appVersion, email, type);

		RSAEncrypter encripter = new RSAEncrypter();
		File activationTempFile;

		try {
			/* Create temporary file holding the request */
			activationTempFile = File.createTempFile("activation_request",
					".xml");
		} catch (IOException e) {
			return null;
		}

		// Encrypt the request to create the request file
		String encryptedArmoredString = encripter.encryptStringArmored(
				activationRequestXml, publicKeyFile);

		ActivationUtils.saveStringToFile(encryptedArmoredString,
				activationTempFile.getAbsolutePath());

		if (type == TYPE_TRIAL) {
			System.out.println("type trial");
			return RequestProductCode.doRequest(("http://" + host + TRIAL_URL),
					email, "license", activationTempFile);

		} else if (type == TYPE_LICENSE) {
			System.out.println("type license");
			return RequestProductCode
					.doRequest(("http://" + host + LICENSE_URL), email,
							"license", activationTempFile);
		}

		return null;
	}

	/**
	 * Returns the same encrypted, armored request that uploadActivationCertificate would post,
	 * without writing a file or contacting the server.
	 */
	public String getChallengeString(String mac, String appName,
			String appVersion, String email, int type)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, InvalidKeySpecException, IOException,
			ClassNotFoundException {
		/* Build the '#'-separated activation request:
		 * mac#app_name#app_version#date_start#date_end#email#type
		 */

		String activationRequestXml = generateActivationCertificateMessage(mac,
				appName, appVersion, email, type);

		RSAEncrypter encripter = new RSAEncrypter();

		// Encrypt the request to create the request file
		String encryptedArmoredString = encripter.encryptStringArmored(
				activationRequestXml, publicKeyFile);
		return encryptedArmoredString;
	}

	/**
	 * Keeps the trimmed text after the last "Response hash:" prefix; with no such line it returns
	 * an empty string. For "Response hash: ab12" it returns "ab12".
	 */
	private String getResponseHash(String serverResponse) {
		StringTokenizer tokenizer = new StringTokenizer(serverResponse, "\n");
		String hashCode = "";
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken();
			if (line.startsWith("Response hash:")) {
				hashCode = line.substring(new String("Response hash:").length())
						.trim();
			}
		}
		return hashCode;
	}

	/**
	 * Unlike getResponseHash, this appends every "Response status:" value in order; a single line
	 * "Response status: S_101" gives "S_101".
	 */
	private String getResponseStatus(String serverResponse) {
		StringTokenizer tokenizer = new StringTokenizer(serverResponse, "\n");
		String status = "";
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken();
			if (line.startsWith("Response status:")) {
				status = status
						+ line.substring(
								new String("Response status:").length()).trim();
			}
		}
		return status;
	}

	/**
	 * Same scan for "Connection response:" lines, with all values joined without separators.
	 */
	public String getConnectionMessage(String serverResponse) {
		StringTokenizer tokenizer = new StringTokenizer(serverResponse, "\n");
		String message = "";
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken();
			if (line.startsWith("Connection response:")) {
				message += line.substring(
						new String("Connection response:").length()).trim();
			}
		}
		return message;
	}

	/**
	 * Runs two stages, and each returns false on its first failure. The first stage reads a fixed
	 * public page and requires a non-empty body. The second stage sends an encrypted 30-digit
	 * random challenge to the host and downloads the reply named by the returned hash. It then
	 * decrypts that reply with the same key file and requires it to equal the challenge.
	 */
	public boolean isOnline(String host) {
		// First check if we got Internet connection
		{
			try {
				URL urlCom = new URL("http://examplesoft.example");
				URLConnection connCom = urlCom.openConnection();
				// Bounds only the connect; no timeout is set here for reading the body.
				connCom.setConnectTimeout(CONNECTION_TIMEOUT);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connCom.getInputStream()));
				try {
					StringBuilder builderCom = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						builderCom.append(line);
					}
					if (builderCom.length() == 0) {
						return false;
					}
				} finally {
					reader.close();
				}
			} catch (UnknownHostException e) {
				return false;
			} catch (SocketTimeoutException e) {
				return false;
			} catch (Exception e) {
				return false;
			}
		}

		// Now check if the license server is reachable
		{
			StringBuilder builder = new StringBuilder();
			long currentTime = new java.util.Date().getTime();
			// Seeded with the current time in milliseconds, so two calls in the same millisecond
			// produce the same challenge.
			Random rand = new Random(currentTime);
			for (int i = 0; i < 30; i++) {
				builder.append(rand.nextInt(10));
			}
			if (builder.length() == 0) {
				return false;
			}

			RSAEncrypter encrypter = new RSAEncrypter();

			// Encrypt the challenge
			String encryptedString = encrypter.encryptStringArmored(
					builder.toString(), publicKeyFile);

			if (encryptedString == null) {
				return false;
			}

			File connectionRequest = null;

			try {
				// Create temporary file holding the request
				connectionRequest = File.createTempFile("connection_request",
						".txt");
			} catch (IOException e) {
				System.err.println("Failed creating temp connection request file");
				return false;
			}

			try {
				// Save the encrypted challenge to the request file
				ActivationUtils.saveStringToFile(encryptedString,
						connectionRequest.getAbsolutePath());
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}

			// Upload the file to the license server
			String serverResponse = null;

			try {
				serverResponse = RequestProductCode.doRequest(("http://" + host
						+ CONNECTION_URL), null, "connection", connectionRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (serverResponse == null) {
				System.err.println("Failed getting server response");
				return false;
			}

			// Check the response
			String hash = getResponseHash(serverResponse);
			File connectionResponse = null;
			try {
				connectionResponse = File.createTempFile("connection_response",
						".txt");
			} catch (IOException e) {
				return false;
			}

			boolean downloadStatus = ActivationUtils.downloadActivationResponse(
					(("http://" + host + ActivationManager.SERVER_URL)
							+ "/activations/" + "response/" + hash),
					connectionResponse.getAbsolutePath());
			if (!downloadStatus) {
				return false;
			}

			RSADecrypter decrypter = new RSADecrypter();
			String plainResponse = decrypter.decryptFile(
					connectionResponse.getAbsolutePath(), publicKeyFile, true);
			if (plainResponse == null) {
				return false;
			}

			// Exact string equality, so any difference, including extra whitespace, fails the
			// check.
			if (plainResponse.compareTo(builder.toString()) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Decrypts the record with the key file, splits it on '#' and stores fields 0 to 5 before
	 * checking any, so the getters reflect even a rejected record. A decryption failure, an empty
	 * field, or a type that is missing, non-numeric or not 0 or 1 gives S_510; an unparseable end
	 * date gives S_506. Otherwise an end date strictly before now gives S_503a or S_503b by type,
	 * and a current record gives S_102a or S_102b.
	 */
	public ActivationStatus validateActivationCertificate(String activationResponseFile) {
		RSADecrypter decrypter = new RSADecrypter();
		String message = decrypter.decryptFile(activationResponseFile, publicKeyFile, true);
		if (message == null) {
			return ActivationStatus.S_510;
		}

		// Fewer than six fields make the indexing below throw out of this method; only a missing
		// seventh field is caught and reported as S_510.
		String[] tokens = message.split("#");
		activationMac = tokens[0].trim();
		activationAppName = tokens[1].trim();
		activationAppVersion = tokens[2].trim();
		activationStartDate = tokens[3].trim();
		activationEndDate = tokens[4].trim();
		activationEmail = tokens[5].trim();
		// Reset so that a failed type parse leaves neither isTrial nor isLicensed true.
		activationType = -1;

		if (activationMac == null || activationMac.length() == 0) {
			return ActivationStatus.S_510;
		}
		if (activationAppName == null || activationAppName.length() == 0) {
			return ActivationStatus.S_510;
		}
		if (activationAppVersion == null || activationAppVersion.length() == 0) {
			return ActivationStatus.S_510;
		}
		if (activationStartDate == null || activationStartDate.length() == 0) {
			return ActivationStatus.S_510;
		}
		if (activationEndDate == null || activationEndDate.length() == 0) {
			return ActivationStatus.S_510;
		}
		if (activationEmail == null || activationEmail.length() == 0) {
			return ActivationStatus.S_510;
		}
		try {
			activationType = Integer.parseInt(tokens[6].trim());
			if (activationType != TYPE_TRIAL && activationType != TYPE_LICENSE) {
				return ActivationStatus.S_510;
			}
		} catch (Exception ex) {
			return ActivationStatus.S_510;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date endDate = format.parse(activationEndDate);
			Date currentDate = new Date();
			// A record ending at exactly the current millisecond still counts as valid.
			if (currentDate.after(endDate)) {
				if (activationType == TYPE_TRIAL) {
					return ActivationStatus.S_503a;
				}
				return ActivationStatus.S_503b;
			}
		} catch (ParseException e) {
			return ActivationStatus.S_506;
		}
		if (activationType == TYPE_TRIAL) {
			return ActivationStatus.S_102a;
		}
		return ActivationStatus.S_102b;
	}

	/**
	 * Writes one "Label: value" line per field; any type other than TYPE_LICENSE, including the -1
	 * left by a failed parse, prints as trial.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append((new StringBuilder("MAC: ")).append(getActivationMac()).append("\n").toString());
		builder.append((new StringBuilder("AppName: ")).append(getActivationAppName()).append("\n").toString());
		builder.append((new StringBuilder("AppVersion: ")).append(getActivationAppVersion()).append("\n").toString());
		builder.append((new StringBuilder("Start: ")).append(getActivationStartDate()).append("\n").toString());
		builder.append((new StringBuilder("End: ")).append(getActivationEndDate()).append("\n").toString());
		builder.append((new StringBuilder("Email: ")).append(getActivationEmail()).append("\n").toString());
		builder.append("Type: ");
		if (getActivationType() == TYPE_LICENSE) {
			builder.append("license\n");
		} else {
			builder.append("trial\n");
		}
		return builder.toString();
	}

	/**
	 * Builds mac#appName#appVersion#now#now#email#licenseType, with both dates set to the current
	 * local time in yyyy-MM-dd HH:mm:ss. That is the layout validateActivationCertificate splits
	 * and parses.
	 */
	private String generateActivationCertificateMessage(String mac,
			String appName, String appVersion, String email, int licenseType) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = dateFormat.format(new Date());

		StringBuilder builder = new StringBuilder();
		builder.append(mac);
		builder.append("#");
		builder.append(appName);
		builder.append("#");
		builder.append(appVersion);
		builder.append("#");
		builder.append(now);
		builder.append("#");
		builder.append(now);
		builder.append("#");
		builder.append(email);
		builder.append("#");
		builder.append(licenseType);

		return builder.toString();
	}

	/**
	 * Overwrites certFile with certString using the platform default charset; the writer is closed
	 * even when the write throws.
	 */
	public static void saveCert(File certFile, String certString)
			throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(certFile));
		try {
			writer.append(certString);
		} finally {
			writer.close();
		}
	}

	public String getActivationResponseFile() {
		return activationResponseFile;
	}

	public String getPublicKeyFile() {
		return publicKeyFile;
	}

	public String getActivationMac() {
		return activationMac;
	}

	public String getActivationAppName() {
		return activationAppName;
	}

	public String getActivationAppVersion() {
		return activationAppVersion;
	}

	public String getActivationStartDate() {
		return activationStartDate;
	}

	public String getActivationEndDate() {
		return activationEndDate;
	}

	public String getActivationEmail() {
		return activationEmail;
	}

	public int getActivationType() {
		return activationType;
	}

	/**
	 * True for type 0, which is also the field's default before any record has been parsed.
	 */
	public boolean isTrial() {

		if (activationType == TYPE_TRIAL) {
			return true;
		}
		return false;
	}

	public boolean isLicensed() {
		if (activationType == TYPE_LICENSE) {
			return true;
		}
		return false;
	}
}
