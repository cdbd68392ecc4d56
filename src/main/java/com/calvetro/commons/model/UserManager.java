/*
 * Keeps the pipeline client's SSH connection settings in the shared preference store and derives
 * local and remote working paths from them. A single instance from getDefault watches the store
 * and tests new credentials with a remote command before saving them. It then reloads server
 * settings, checks whether the FTP login is chroot-jailed and rebuilds the tool command paths in
 * Constants. Registered listeners hear about a switch twice: synchronously before the new values
 * are written, and on a background thread after the refresh. The static path helpers read the
 * stored user and host on every call, so their results follow the latest changeConnection.
 */
package com.calvetro.commons.model;

import com.calvetro.pipelineCommander.PipelineCommander;
import com.calvetro.utils.Constants;
import com.calvetro.utils.PreferenceManager;
import com.calvetro.utils.ServerSettingsUtils;
import com.calvetro.utils.WorkspaceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import org.apache.commons.net.ftp.FTPClient;
import org.eclipse.jface.dialogs.MessageDialog;

public class UserManager {

	final static Logger LOGGER = Logger.getLogger("global");

	/**
	 * Lazily created shared instance. The first getDefault call fills it, which also runs the
	 * constructor's listener registration and a full connection refresh, including the FTP check.
	 */
	static UserManager currentManager = null;

	public static UserManager getDefault() {
		if (currentManager == null) {
			currentManager = new UserManager();
		}
		return currentManager;
	}

	/**
	 * Logs current status
	 */

	public void echoStatus() {
		String host = PreferenceManager.getInstance().get("ssh_host", "");
		String user = PreferenceManager.getInstance().get("ssh_user", "");

		LOGGER.log(Level.INFO, String.format("Current user is [%1$s] at %2$s", user, host));
	}

	/**
	 * Set by changeConnection just before it writes new values, and cleared by the preference
	 * listener after two host/user events. This keeps writes made during that window from being
	 * reported as outside changes.
	 */
	protected boolean isUpdating = false;

	public UserManager() {
		Preferences currentPreferences = PreferenceManager.getInstance();
		currentPreferences.addPreferenceChangeListener(new PreferenceChangeListener() {
			// Counts host and user events during one update. changeConnection writes each of those
			// two keys once, and port and password events are ignored here, so the second event
			// closes the window. Example: put ssh_host gives 1, put ssh_user gives 2, then
			// isUpdating is false and the counter is back to 0.
			int currentCycle = 0;

			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				String key = evt.getKey();
				if (key.equals("ssh_host") || key.equals("ssh_user")) {
					if (isUpdating) {
						currentCycle++;
						if (currentCycle == 2) {
							isUpdating = false;
							currentCycle = 0;
						}
					} else {
						// A host or user change while no update is running came from code writing
						// the store directly. It is only logged; no refresh or listener
						// notification follows.
						String msg = String.format(
								"Changing %1$s in Preferences Store outside UserManager is not recommended. Please use a UserManager instance instead",
								key);
						LOGGER.log(Level.SEVERE, msg);
					}
				}
			}
		});

		// Refreshes with whatever is already stored, so a new instance has its chroot flag and
		// tool paths set before first use.
		userConnectionRefresh();

	}

	/**
	 * Modifies user connection parameters
	 * 
	 * @param userName
	 * @param host
	 * @param port
	 * @param password
	 */

	public boolean changeConnection(String userName, String host, String port, String password) {
		// Returns true when the connection is usable, either because nothing changed (no test is
		// run) or because testConnection accepted the new credentials. Returns false and leaves
		// the store untouched when the test fails.
		String oldUserName = PreferenceManager.getInstance().get("ssh_user", "");
		String oldHost = PreferenceManager.getInstance().get("ssh_host", "");
		String oldPort = PreferenceManager.getInstance().get("ssh_port", "");
		String oldPassword = PreferenceManager.getInstance().get("ssh_password", "");

		if (oldHost.equals(host) && oldUserName.equals(userName) && oldPassword.equals(password)
				&& oldPort.equals(port)) {
			return true;
		}
		// The port string goes through Integer.parseInt, so a non-numeric port throws
		// NumberFormatException to the caller before anything is stored.
		if (testConnection(host, Integer.parseInt(port), userName, password)) {
			// Listeners run userChanging on this thread before any key is written, so they still
			// see the old values. isUpdating is raised before the puts so the preference listener
			// accepts them.
			notifyChangingListener();
			isUpdating = true;
			PreferenceManager.getInstance().put("ssh_host", host);
			PreferenceManager.getInstance().put("ssh_port", port);
			PreferenceManager.getInstance().put("ssh_user", userName);
			PreferenceManager.getInstance().put("ssh_password", password);

			try {
				try {
					// The server receives an MD5 hash of the password, not the password itself.
					// Failures here only open a dialog. The method still refreshes, notifies and
					// returns true, because the credentials already passed the test.
					ServerSettingsUtils.fetchDatabaseSettings(host, userName, PipelineCommander.md5Hash(password));

					System.out.println("bin_path:" + ServerSettingsUtils.getBinPath());
					System.out.println(
							"demo mode: " + PreferenceManager.getInstance().get("DEMO_MODE", Constants.DEMO_MODE_FALSE));

					// An unset DEMO_MODE key reads as Constants.DEMO_MODE_FALSE, so the notice
					// appears only when the key holds DEMO_MODE_TRUE.
					if (PreferenceManager.getInstance().get("DEMO_MODE", Constants.DEMO_MODE_FALSE)
							.equals(Constants.DEMO_MODE_TRUE)) {
						MessageDialog.openInformation(WorkspaceUtils.getShell(), "DEMO MODE",
								"Please, note that this software is running in demo mode. Some functions may be disabled.");
					}
				} catch (NoSuchAlgorithmException e) {
					MessageDialog.openError(WorkspaceUtils.getShell(), "Pipeline database settings",
							"Cannot retrieve database settings");
				}
			} catch (IOException e) {
				MessageDialog.openWarning(WorkspaceUtils.getShell(), "Pipeline settings",
						"Error: cannot fetch database connection settings");
			}

			// The refresh must follow the settings fetch, because initAppPaths reads the bin path
			// held by ServerSettingsUtils. notifyChangedListener comes last so listeners see the
			// rebuilt paths.
			userConnectionRefresh();
			notifyChangedListener();
			return true;
		}
		return false;

	}

	/**
	 * Order matters: the chroot flag must be set before remote paths are built, and the tool paths
	 * are rebuilt from the current bin path.
	 */
	public void userConnectionRefresh() {
		echoStatus();
		chechIfRooted();
		initAppPaths();
	}

	/**
	 * Stays true unless chechIfRooted proves otherwise, and is also what remains when the FTP
	 * check fails. In that case remote paths start at "/.gpro/".
	 */
	boolean ischRooted = true; // default value

	public boolean getIsChRooted() {
		return ischRooted;
	}

	/**
	 * Logs in over FTP on port 21 with the stored credentials and compares the working directory
	 * at login with the one after a change to "/". If that change succeeds and the directory
	 * differs, the server exposes the real file system and the flag becomes false. Example: login
	 * at "/home/u", then "/" differs, giving false. If both reads give the same directory, or any
	 * exception occurs, the flag stays true.
	 */
	protected void chechIfRooted() {
		try {
			// Reset first so a failed check never keeps a false value from an earlier connection.
			ischRooted = true;
			String host = PreferenceManager.getInstance().get("ssh_host", "");
			String user = PreferenceManager.getInstance().get("ssh_user", "");
			String password = PreferenceManager.getInstance().get("ssh_password", "");
			FTPClient ftpClient = FTPManager.getClient(host, 21, user, password);

			String replyStr_default = ftpClient.printWorkingDirectory();
			System.out.println("ftpClient.printWorkingDirectory() =  " + replyStr_default);
			if (ftpClient.changeWorkingDirectory("/")) {
				String replyStr = ftpClient.printWorkingDirectory();

				System.out.println("After ftpClient.changeWorkingDirectory -> ftpClient.printWorkingDirectory() =  "
						+ replyStr);

				if (!replyStr_default.equals(replyStr)) {
					ischRooted = false;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Held in registration order. The background thread of notifyChangedListener iterates this
	 * same list.
	 */
	ArrayList<UserNotifyListener> userNotifyListeners = new ArrayList<UserNotifyListener>();
	/**
	 * Add a new listener implementing {@link UserNotifyListener} that will be
	 * notified about user changes
	 */
	public void addUserNotiferList(UserNotifyListener listener) {
		// The listener gets a back reference before it is added, so it can query this manager when
		// notified.
		listener.setUserManager(this);
		userNotifyListeners.add(listener);
	}

	public void removeUserNotiferList(UserNotifyListener listener) {
		userNotifyListeners.remove(listener);
	}



	protected void notifyChangedListener() {
		// userChanged is delivered on a new daemon thread, so changeConnection returns without
		// waiting and the thread does not keep the JVM alive. Listeners are therefore called off
		// the caller's thread. Each call is wrapped so one failing listener does not stop the
		// rest.
		Thread backgroundThread = new Thread(new Runnable() {

			@Override
			public void run() {
				for (UserNotifyListener listener : userNotifyListeners) {
					try {
						listener.userChanged();
					} catch (Exception ex) {
						LOGGER.log(Level.WARNING,
								"notifyChangedListener : can not notify listener Object may be unavalaibe .");
					}
				}				
			}
		});

		backgroundThread.setDaemon(true);
		backgroundThread.start();
	}

	protected void notifyChangingListener() {
		// Unlike the changed notification, this runs on the caller's thread and finishes before
		// the new values are stored.
		for (UserNotifyListener listener : userNotifyListeners) {
			try {
				listener.userChanging();
			} catch (Exception ex) {
				LOGGER.log(Level.WARNING,
						"notifyChangingListener : can not notify listener Object may be unavalaibe .");
			}
		}
	}

	/**
	 * Asks a web script on the pipeline host over HTTP for the stored user's home directory, with
	 * the user name URL-encoded. A fixed host name is used when none is stored. The last non-blank
	 * line of the reply wins: "\n/home/u\n" gives "/home/u". On a URL or I/O error the stack trace
	 * is printed and whatever was read so far, initially empty, is returned.
	 */
	public static String getUserHomePath() {
		String userHomePath = "";
		try {
			URL url = new URL("http://" + PreferenceManager.getInstance().get("ssh_host", "pipeline-server.example")
					+ "/gpro/gpro/getUserHomePath.php" + "?username="
					+ URLEncoder.encode(PreferenceManager.getInstance().get("ssh_user", ""), StandardCharsets.UTF_8));
			try {
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(15 * 1000);

				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				String linea;

				while ((linea = in.readLine()) != null) {
					if (!linea.trim().isEmpty()) {
						userHomePath = linea;
					}
				}
				in.close();
				return userHomePath;

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return userHomePath;
	}

	/**
	 * Local folders form ~/GPRO/<ssh_user>/<ssh_host>/<module id>/logs, and track and report
	 * follow the same pattern. Each level is created with mkdir as the chain of calls reaches it,
	 * so a parent always exists before its child is made.
	 */
	public static File getLogFolder() {
		File pipelineLocalFolder = getModuleFolder();
		pipelineLocalFolder = new File(pipelineLocalFolder, "logs");
		if (!pipelineLocalFolder.exists()) {
			pipelineLocalFolder.mkdir();
		}
		return pipelineLocalFolder;
	}

	public static File getTrackFolder() {
		File pipelineLocalFolder = getModuleFolder();
		pipelineLocalFolder = new File(pipelineLocalFolder, "track");
		if (!pipelineLocalFolder.exists()) {
			pipelineLocalFolder.mkdir();
		}
		return pipelineLocalFolder;
	}
	
	
	public static File getReportFolder() {
		File pipelineLocalFolder = getModuleFolder();
		pipelineLocalFolder = new File(pipelineLocalFolder, "report");
		if (!pipelineLocalFolder.exists()) {
			pipelineLocalFolder.mkdir();
		}
		return pipelineLocalFolder;
	}
	

	public static String getRemoteAppTrackFolder() {
		return getRemoteAppUserFolder() + "track/";
	}

	public static String getRemoteAppLogFolder() {
		return getRemoteAppUserFolder() + "logs/";
	}

	/**
	 * Example with module id "Pipe" in a jailed account: "/.gpro/Pipe/", so the history file is
	 * "/.gpro/Pipe/hist.hist" and projects go under "/.gpro/Pipe/Projects/".
	 */
	public static String getRemoteAppUserFolder() {
		return getRemoteGproFolder() + getModuleId() + "/";
	}

	public static String getRemoteUserHistoryFile() {
		return getRemoteAppUserFolder() + "hist.hist";
	}

	public static String getRemoteUserSubmittedProjectFolder() {
		return getRemoteAppUserFolder() + "Projects/";
	}

	public static String getRemoteUserSubmittedPipelinesFolder() {
		return getRemoteAppUserFolder() + "Pipelines/";
	}

	/**
	 * In a jailed account the FTP root is used as is, giving "/.gpro/". Otherwise the home path is
	 * fetched over HTTP on every call and prefixed, so "/home/u" gives "/home/u/.gpro/". Calling
	 * this also creates the shared UserManager if none exists yet.
	 */
	public static String getRemoteGproFolder() {
		String remoteGproFolder = "/" + ".gpro" + "/";
		if (!(UserManager.getDefault().getIsChRooted())) {
			return getUserHomePath() + remoteGproFolder;
		}
		return remoteGproFolder;
	}

	public static String getRemoteLockFolder() {
		return getRemoteGproFolder() + "lock/";
	}

	public static String getRemoteTmpFolder() {
		return getRemoteGproFolder() + "tmp/";
	}

	/**
	 * The local root is GPRO under the JVM's user.home, created if absent.
	 */
	public static File getGproHome() {
		String gproHomeFolderName = "GPRO";
		File userPath = new File(System.getProperty("user.home"));
		File gproLocalFolder = new File(userPath, gproHomeFolderName);

		if (!gproLocalFolder.exists()) {
			gproLocalFolder.mkdir();
		}
		return gproLocalFolder;
	}

	/**
	 * Local data is split first by account and then by server, so the same account name on two
	 * hosts gets separate folders. Example: user u on host h gives ~/GPRO/u/h.
	 */
	public static File getuserFolder() {
		File userPath = getGproHome();

		String userAccount = PreferenceManager.getInstance().get("ssh_user", "");
		String serverName = PreferenceManager.getInstance().get("ssh_host", "");
		File userLocalFolder = new File(userPath, userAccount);
		if (!userLocalFolder.exists()) {
			userLocalFolder.mkdir();
		}
		userLocalFolder = new File(userLocalFolder, serverName);
		if (!userLocalFolder.exists()) {
			userLocalFolder.mkdir();
		}
		return userLocalFolder;
	}

	/**
	 * Spaces are stripped so the id works as one path segment both locally and remotely. Example:
	 * "Pipe Line" becomes "PipeLine".
	 */
	public static String getModuleId() {
		return Constants.MODULE_ID.replace(" ", "");
	}

	public static File getModuleFolder() {
		File userPath = getuserFolder();
		File pipelineLocalFolder = null;

		pipelineLocalFolder = new File(userPath, getModuleId());
		if (!pipelineLocalFolder.exists()) {
			pipelineLocalFolder.mkdir();
		}

		return pipelineLocalFolder;
	}	

	/**
	 * Overwrites the static tool entries in Constants from the bin path ServerSettingsUtils holds
	 * at call time, so it must run again whenever that path changes, as userConnectionRefresh
	 * does. Most entries join bin path and file name without adding a separator. Entries starting
	 * with "php ", "perl ", "python " or "java ..." are full command prefixes rather than bare
	 * file paths.
	 */
	private static void initAppPaths() {

		Constants.PIPELINE_AUGUSTUS_CONFIG = ServerSettingsUtils.getBinPath() + "/augustus_config";
		Constants.PIPELINE_AUGUSTUS_EXE = ServerSettingsUtils.getBinPath() + "augustus";
		Constants.PIPELINE_AUGUSTUS_SCRIPT = ServerSettingsUtils.getBinPath() + "augustusBatch.jar";
		Constants.PIPELINE_AUGUSTUS_SCRIPT_PATH = ServerSettingsUtils.getBinPath() + "/augustus_scripts";
		// These two get no bin path and stay bare command names.
		Constants.PIPELINE_BAMTOOLS_EXE = "bamtools";
		Constants.PIPELINE_BESST_EXE = "runBESST";
		Constants.PIPELINE_BLASR_EXE = ServerSettingsUtils.getBinPath() + "blasr";
		Constants.PIPELINE_BLASTALL_EXE = ServerSettingsUtils.getBinPath() + "blastall";
		Constants.PIPELINE_BLAST_DB_PATH = ServerSettingsUtils.getBinPath() + "database/blast";
		Constants.PIPELINE_BLASTXML_EXE = ServerSettingsUtils.getBinPath() + "blastxml.php";
		Constants.PIPELINE_BOWTIE2_EXE = ServerSettingsUtils.getBinPath() + "bowtie2";
		Constants.PIPELINE_BWA_EXE = ServerSettingsUtils.getBinPath() + "bwa";
		Constants.PIPELINE_CANU_EXE = ServerSettingsUtils.getBinPath() + "canu";
		Constants.PIPELINE_CUTADAPT_PATH = ServerSettingsUtils.getBinPath() + "cutadapt";
		Constants.PIPELINE_EXTRACT_FASTACMD_EXE = "php " + ServerSettingsUtils.getBinPath() + "ExtractFastacmd.php";
		Constants.PIPELINE_EXTRACT_SEQUENCES_FASTA_DATABASE_EXE = "php " + ServerSettingsUtils.getBinPath()
				+ "ExtractSequences.php";
		Constants.PIPELINE_FASTQ_COLLAPSER = "java -jar " + ServerSettingsUtils.getBinPath() + "FastqCollapser.jar";
		Constants.PIPELINE_FASTQC_PATH = ServerSettingsUtils.getBinPath() + "fastqc";
		Constants.PIPELINE_FASTQ_CSV_TRIMMER = "java -jar " + ServerSettingsUtils.getBinPath() + "FastqCsvTrimmer.jar";
		// This command carries a fixed JVM heap limit, as does the Picard entry below with its own
		// limit.
		Constants.PIPELINE_FASTQ_INTERSECT = "java -Xmx10000m -jar " + ServerSettingsUtils.getBinPath()
				+ "FastqIntersect.jar";
		Constants.PIPELINE_FASTQ_MID_CLEANER = "java -jar " + ServerSettingsUtils.getBinPath() + "FastqMidCleaner.jar";
		Constants.PIPELINE_FASXTOOLKIT_FASTA_CLIPPING_HISTOGRAM_EXE = "perl " + ServerSettingsUtils.getBinPath()
				+ "fasta_clipping_histogram.pl";
		Constants.PIPELINE_FASXTOOLKIT_FASTA_FORMATTER_EXE = ServerSettingsUtils.getBinPath() + "fasta_formatter";
		Constants.PIPELINE_FASXTOOLKIT_FASTA_NUCLEOTIDES_CHANGER_EXE = ServerSettingsUtils.getBinPath()
				+ "fasta_nucleotide_changer";		
		Constants.PIPELINE_FASXTOOLKIT_FASTQ_QUALITY_CHART_EXE = ServerSettingsUtils.getBinPath()
				+ "fastq_quality_boxplot_graph.sh";
		Constants.PIPELINE_FASXTOOLKIT_FASTQ_QUALITY_FILTER_EXE = ServerSettingsUtils.getBinPath()
				+ "fastq_quality_filter";
		Constants.PIPELINE_FASXTOOLKIT_FASTQ_TO_FASTA_EXE = ServerSettingsUtils.getBinPath() + "fastq_to_fasta";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_ARTIFACTS_FILTER_EXE = ServerSettingsUtils.getBinPath()
				+ "fastx_artifacts_filter";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_BARCODE_SPLITTER_EXE = "perl " + ServerSettingsUtils.getBinPath()
				+ "fastx_barcode_splitter.pl";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_CLIPPER_EXE = ServerSettingsUtils.getBinPath() + "fastx_clipper";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_COLLAPSER_EXE = ServerSettingsUtils.getBinPath() + "fastx_collapser";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_NUCLEOTIDE_DISTRIBUTION_EXE = ServerSettingsUtils.getBinPath()
				+ "fastx_nucleotide_distribution_graph.sh";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_RENAMER_EXE = ServerSettingsUtils.getBinPath() + "fastx_renamer";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_REVERSE_COMPLEMENT_EXE = ServerSettingsUtils.getBinPath()
				+ "fastx_reverse_complement";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_STATISTICS_EXE = ServerSettingsUtils.getBinPath()
				+ "fastx_quality_stats";
		Constants.PIPELINE_FASXTOOLKIT_FASTX_TRIMMER_EXE = ServerSettingsUtils.getBinPath() + "fastx_trimmer";
		Constants.PIPELINE_FILTER_REDUNDANT_CSV_EXE = "java -jar " + ServerSettingsUtils.getBinPath() + "removeRedundantCsv.jar";
		Constants.PIPELINE_FORMAT_CSV_EXE = "php " + ServerSettingsUtils.getBinPath() + "process_multi_hsp_csv.php";
		Constants.PIPELINE_FORMATDB_EXE = ServerSettingsUtils.getBinPath() + "formatdb";
		Constants.PIPELINE_GAPCLOSER_EXE = ServerSettingsUtils.getBinPath() + "GapCloser";
		Constants.PIPELINE_GMAP = ServerSettingsUtils.getBinPath() + "gmap";
		Constants.PIPELINE_HMM_CREATE_PROFILE_SCRIPT = ServerSettingsUtils.getBinPath() + "pipelineHmm.php";
		Constants.PIPELINE_HMM_DB_PATH = ServerSettingsUtils.getBinPath() + "database/hmm";
		Constants.PIPELINE_HMMEMIT_EXE = ServerSettingsUtils.getBinPath() + "hmmemit";
		Constants.PIPELINE_HMMPARSE_SCRIPT = ServerSettingsUtils.getBinPath() + "HMM3Parser.jar";
		Constants.PIPELINE_HMMPFAM_BATCH_SCRIPT = ServerSettingsUtils.getBinPath() + "hmmPfamBatch.php";
		Constants.PIPELINE_HMMPFAM_EXE = ServerSettingsUtils.getBinPath() + "hmmpfam";
		Constants.PIPELINE_HMMSCAN_BATCH_SCRIPT = ServerSettingsUtils.getBinPath() + "HMMScanBatch.jar";
		Constants.PIPELINE_HMMSCAN_EXE = ServerSettingsUtils.getBinPath() + "hmmscan";
		Constants.PIPELINE_HMMSEARCH_BATCH_SCRIPT = ServerSettingsUtils.getBinPath() + "HMMSearchBatch.jar";
		Constants.PIPELINE_HMMSEARCH_EXE = ServerSettingsUtils.getBinPath() + "hmmsearch";
		Constants.PIPELINE_INTERPRO_EXE = ServerSettingsUtils.getBinPath() + "iprscan/bin/iprscan";
		Constants.PIPELINE_INTERPRO_PARSE_EXE = ServerSettingsUtils.getBinPath() + "InterproParser.jar";
		Constants.PIPELINE_INTERPRO_SCRIPT = ServerSettingsUtils.getBinPath() + "InterProLauncher.jar";
		Constants.PIPELINE_MERGE_CSV_EXE = "php " + ServerSettingsUtils.getBinPath() + "merge_csv.php";
		Constants.PIPELINE_OASES_PATH = ServerSettingsUtils.getBinPath() + "oases";
		Constants.PIPELINE_OASES_PIPELINE_PATH = ServerSettingsUtils.getBinPath() + "oases_pipeline.py";
		
		Constants.PIPELINE_OPERALG_BIN_EXE = ServerSettingsUtils.getBinPath() + "OPERA-LG";
		Constants.PIPELINE_OPERALG_BIN_FOLDER = ServerSettingsUtils.getBinPath() + "opera_bin";
		Constants.PIPELINE_OPERALG_EXE = "perl " + ServerSettingsUtils.getBinPath() + "OPERA-long-read.pl";
		
		Constants.PIPELINE_PARSE_BLAST_XML_EXE = "php " + ServerSettingsUtils.getBinPath() + "ParseBlastXml.php";
		Constants.PIPELINE_PICARD_EXE = "java -Xmx4g -jar " + ServerSettingsUtils.getBinPath() + "picard.jar";
		Constants.PIPELINE_PLATANUS_INTERNAL_TRIM = ServerSettingsUtils.getBinPath() + "platanus_internal_trim";
		Constants.PIPELINE_PREPROCESSING_CSFASQ_TO_CSFASTQ_EXE = ServerSettingsUtils.getBinPath() + "solid2fastq";		
		Constants.PIPELINE_PREPROCESSING_CSFASQ_TO_FASTQ_EXE = ServerSettingsUtils.getBinPath() + "csFastq2fastq.sh";
		Constants.PIPELINE_PREPROCESSING_CSFASTA_TO_FASTQ_EXE = ServerSettingsUtils.getBinPath() + "csFasta_qual2fastq.sh";
		Constants.PIPELINE_PREPROCESSING_FASTAQUAL_TO_FASTQ_EXE = ServerSettingsUtils.getBinPath() +"fastaQual2fastq.pl";		
		Constants.PIPELINE_PRINSEQ_PATH = "perl " + ServerSettingsUtils.getBinPath() + "prinseq-lite.pl";
		Constants.PIPELINE_REMOVE_REDUNDANT_SCRIPT = ServerSettingsUtils.getBinPath() + "removeRedundantCsv.jar";
		Constants.PIPELINE_REVERSE_FRAME_EXE = "php " + ServerSettingsUtils.getBinPath() + "reverse_sequences_with_frame.php";
		Constants.PIPELINE_SOAP_127_EXE = ServerSettingsUtils.getBinPath() + "SOAPdenovo-127mer";
		Constants.PIPELINE_SOAP_63_EXE = ServerSettingsUtils.getBinPath() + "SOAPdenovo-63mer";
		Constants.PIPELINE_SOAP_TRANS_127_EXE = "python " + ServerSettingsUtils.getBinPath() + "SOAPdenovo-Trans-127mer";
		Constants.PIPELINE_SOAP_TRANS_31_EXE = "python " + ServerSettingsUtils.getBinPath() + "SOAPdenovo-Trans-31mer";
		Constants.PIPELINE_SPADES_EXE = "python " + ServerSettingsUtils.getBinPath() + "spades.py";
		Constants.PIPELINE_TRIMMOMATIC = "java -jar " + ServerSettingsUtils.getBinPath() + "trimmomatic.jar";
		Constants.PIPELINE_VELVETG_PATH = ServerSettingsUtils.getBinPath() + "velvetg";
		Constants.PIPELINE_VELVETH_PATH = ServerSettingsUtils.getBinPath() + "velveth";
	}

	/**
	 * Tests credentials by sending "ls -l" through PipelineCommander to the host and capturing the
	 * reply in memory. Returns true only when some reply line contains "SSH authentication valid".
	 * An empty reply, no such line, or any exception (printed) gives false.
	 */
	public static boolean testConnection(String host, int port, String user, String password) {

		try {
			PipelineCommander pc = new PipelineCommander(host);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Writer output = new OutputStreamWriter(baos);		

			pc.prepareCommandRequest(user, password, "ls -l", true, null, false);
			pc.postPipelineRequest(output);

			String response=baos.toString();
			System.out.println("Response: "+response);
			
			if (response==null || response.length()==0) return false;			
			
			// The reply is split on newlines only, and each line is trimmed before the substring
			// check.
			StringTokenizer tokenizer=new StringTokenizer(response, "\n");
			while(tokenizer.hasMoreTokens())
			{
				String token=tokenizer.nextToken();
				if (token.trim().contains("SSH authentication valid")) return true;
			}
			
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	

}
