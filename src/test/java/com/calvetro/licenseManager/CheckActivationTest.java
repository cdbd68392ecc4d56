/*
 * Checks CheckActivation against an emptied ~/GPRO/license folder. Creating it writes the bundled
 * public.key there byte for byte. With no licence file, and with a licence file that does not
 * match the key, validate and canUsePipeline both return false.
 */
package com.calvetro.licenseManager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calvetro.licenseManager.ActivationManager.ActivationStatus;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CheckActivationTest {

	private final File licenseFolder = new File(System.getProperty("user.home"), "GPRO/license");

	@BeforeEach
	void emptyLicenseFolder() {
		// mkdirs makes sure listFiles has a folder to read; only the files directly inside are
		// deleted.
		licenseFolder.mkdirs();
		for (File file : licenseFolder.listFiles())
			file.delete();
	}

	@Test
	void placeholderKeyIsExtractedAndEveryCheckRefuses() throws Exception {
		CheckActivation check = new CheckActivation();
		assertArrayEquals(getClass().getResourceAsStream("/license/public.key").readAllBytes(),
				Files.readAllBytes(new File(licenseFolder, "public.key").toPath()));

		// no licence file
		assertFalse(check.validate());
		assertFalse(check.canUsePipeline(new NullProgressMonitor()));

		// a licence file that was not issued for this key
		Files.writeString(new File(licenseFolder, "license.glic").toPath(), "dGFtcGVyZWQgbGljZW5jZQ==");
		// This certificate must validate to the S_510 status.
		assertEquals(ActivationStatus.S_510, check.getActivationManager().validateActivationCertificate(check.getLicenseFile().getPath()));
		assertFalse(check.validate());
		assertFalse(check.canUsePipeline(new NullProgressMonitor()));
	}
}
