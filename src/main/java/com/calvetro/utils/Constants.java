/*
 * Central store of application-wide values: build flags, product naming, server endpoint paths,
 * preference key strings, pipeline tool paths and refresh intervals. The final primitives and
 * strings are constant expressions, which Java inlines into every class that reads them, so
 * changing one means rebuilding those classes too. The non-final static strings and the PARTS_ID
 * map are shared mutable state that any class can overwrite at run time, and every reader sees the
 * latest value.
 */
package com.calvetro.utils;

import java.util.HashMap;
import java.util.Map;

public class Constants 
{
	
	/**
	 * As a final constant, DEBUG lets blocks guarded by if (DEBUG) be left out entirely while it
	 * is false.
	 */
	public final static boolean DEBUG = false;
	
	public static final char SEQUENCE_MARK = '>';
	
	public static final boolean PRO_VERSION = true;
	
	/**
	 * PRO_VERSION picks the product identity here and in UPDATE_URL; with it true, APP_NAME is
	 * "GPRO".
	 */
	public static final String APP_NAME =  PRO_VERSION ? "GPRO" : "Bio-EN";
	/**
	 * Unlike the final constants, these strings can be reassigned at run time, so their initial
	 * values are only starting points.
	 */
	public static String MODULE_NAME =  "";
	public static String MODULE_ID = "";
	
	public static String PREFERENCES_WORKSPACE = "workspace";
	
	public static String APP_VERSION = "2.0.0"; 
	
	public static String PACKAGE_PATH_FOR_PREFERENCES = "";
	 
	/**
	 * UPDATE_HOST is concatenated into both APP_DOWNLOAD_URL and UPDATE_URL, so changing it moves
	 * both addresses.
	 */
	public static final String UPDATE_HOST = "updates.example";
	/**
	 * These four endpoint paths begin with a slash, while the pipeline and settings paths from
	 * PIPELINE_QUERY_PROCESS down have none, so the two groups differ in how they join to a base
	 * address.
	 */
	public static final String URL_BLAST_LIST = "/gpro/gpro/blastdblist.php";	
	public static final String URL_USER_HOME = "/gpro/gpro/getUserHomePath.php";	
	public static final String URL_IMPORT_PRECOMPILED_DB = "/gpro/gpro/precompiled_dbs.php";
	public static final String URL_HMM_LIST = "/gpro/gpro/hmmdblist.php";	
	public static final String APP_SUFFIX_WIN_32 = "_setup_win32.exe";
	public static final String APP_SUFFIX_WIN_64 = "_setup_win32.exe";
	public static final String APP_SUFFIX_UNIX_32 = "_gtk_x86.tar.gz";
	public static final String APP_SUFFIX_UNIX_64 = "_gtk_x86_64.tar.gz";
	public static final String APP_SUFFIX_OSX = "_os_x.zip"; 
	public static final String APP_DOWNLOAD_URL = "http://"+UPDATE_HOST+"/download_manager.php?software=";
	public static final String PIPELINE_QUERY_PROCESS = "gpro/pipelineCommander/queryProcess2.php";
	public static final String PIPELINE_QUERY_PROCESS_SLURM = "gpro/pipelineCommander/queryProcessSlurm.php";
	public static final String DATABASE_SETTINGS_URL = "gpro/db_settings/db_connection.php";
	public static final String ENSEMBLE_SETTINGS_URL = "gpro/ensembl/db_ensembl.php";		
	/**
	 * These match Boolean.toString output, so Boolean.parseBoolean maps them back to true and
	 * false.
	 */
	public static String DEMO_MODE_TRUE = "true";
	public static String DEMO_MODE_FALSE = "false";
	
	/**
	 * The trailing slash lets a file name be appended directly: PIPELINE_BASE_PATH + "x" gives
	 * "/home/gpro/gpro_bin/x".
	 */
	public static String PIPELINE_BASE_PATH = "/home/gpro/gpro_bin/";
	/**
	 * Each tool path is non-final and starts out empty, so a read before any assignment yields an
	 * empty string rather than null; a check for an unset path has to test isEmpty.
	 */
	public static String PIPELINE_AUGUSTUS_CONFIG = "";
	public static String PIPELINE_AUGUSTUS_EXE = "";
	public static String PIPELINE_AUGUSTUS_SCRIPT = "";
	public static String PIPELINE_AUGUSTUS_SCRIPT_PATH = "";
	public static String PIPELINE_BAMTOOLS_EXE = "";
	public static String PIPELINE_BESST_EXE = "";
	public static String PIPELINE_BLASR_EXE = "";
	public static String PIPELINE_BLASTALL_EXE = "";
	public static String PIPELINE_BLAST_DB_PATH = "";
	public static String PIPELINE_BLASTXML_EXE = "";
	public static String PIPELINE_BOWTIE2_EXE = "";
	public static String PIPELINE_BWA_EXE = "";
	public static String PIPELINE_CANU_EXE = "";
	public static String PIPELINE_CUTADAPT_PATH = "";
	public static String PIPELINE_EXTRACT_FASTACMD_EXE = "";
	public static String PIPELINE_EXTRACT_SEQUENCES_FASTA_DATABASE_EXE = "";
	public static String PIPELINE_FASTQ_COLLAPSER = "";
	public static String PIPELINE_FASTQC_PATH = "";
	public static String PIPELINE_FASTQ_CSV_TRIMMER = "";
	public static String PIPELINE_FASTQ_INTERSECT = "";
	public static String PIPELINE_FASTQ_MID_CLEANER = "";
	public static String PIPELINE_FASXTOOLKIT_FASTA_CLIPPING_HISTOGRAM_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTA_FORMATTER_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTA_NUCLEOTIDES_CHANGER_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTQ_QUALITY_CHART_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTQ_QUALITY_FILTER_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTQ_TO_FASTA_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_ARTIFACTS_FILTER_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_BARCODE_SPLITTER_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_CLIPPER_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_COLLAPSER_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_NUCLEOTIDE_DISTRIBUTION_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_RENAMER_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_REVERSE_COMPLEMENT_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_STATISTICS_EXE = "";
	public static String PIPELINE_FASXTOOLKIT_FASTX_TRIMMER_EXE = "";
	public static String PIPELINE_FILTER_REDUNDANT_CSV_EXE = "";
	public static String PIPELINE_FORMAT_CSV_EXE = "";
	public static String PIPELINE_FORMATDB_EXE = "";
	public static String PIPELINE_GAPCLOSER_EXE = "";
	public static String PIPELINE_GMAP = "";
	public static String PIPELINE_HMM_CREATE_PROFILE_SCRIPT = "";
	public static String PIPELINE_HMM_DB_PATH = "";
	public static String PIPELINE_HMMEMIT_EXE = "";
	public static String PIPELINE_HMMPARSE_SCRIPT = "";
	public static String PIPELINE_HMMPFAM_BATCH_SCRIPT = "";
	public static String PIPELINE_HMMPFAM_EXE = "";
	public static String PIPELINE_HMMSCAN_BATCH_SCRIPT = "";
	public static String PIPELINE_HMMSCAN_EXE = "";
	public static String PIPELINE_HMMSEARCH_BATCH_SCRIPT = "";
	public static String PIPELINE_HMMSEARCH_EXE = "";
	public static String PIPELINE_INTERPRO_EXE = "";
	public static String PIPELINE_INTERPRO_PARSE_EXE = "";
	public static String PIPELINE_INTERPRO_SCRIPT = "";
	public static String PIPELINE_MERGE_CSV_EXE = "";
	public static String PIPELINE_OASES_PATH = "";
	public static String PIPELINE_OASES_PIPELINE_PATH = "";
	public static String PIPELINE_OPERALG_BIN_EXE = "";
	public static String PIPELINE_OPERALG_BIN_FOLDER = "";
	public static String PIPELINE_OPERALG_EXE = "";
	public static String PIPELINE_PARSE_BLAST_XML_EXE = "";
	public static String PIPELINE_PICARD_EXE = "";
	public static String PIPELINE_PLATANUS_INTERNAL_TRIM = "";
	public static String PIPELINE_PREPROCESSING_CSFASQ_TO_CSFASTQ_EXE = "";
	public static String PIPELINE_PREPROCESSING_CSFASQ_TO_FASTQ_EXE = "";
	public static String PIPELINE_PREPROCESSING_CSFASTA_TO_FASTQ_EXE = "";
	public static String PIPELINE_PREPROCESSING_FASTAQUAL_TO_FASTQ_EXE = "";
	public static String PIPELINE_PRINSEQ_PATH = "";
	public static String PIPELINE_REMOVE_REDUNDANT_SCRIPT = "";
	public static String PIPELINE_REVERSE_FRAME_EXE = "";
	public static String PIPELINE_SOAP_127_EXE = "";
	public static String PIPELINE_SOAP_63_EXE = "";
	public static String PIPELINE_SOAP_TRANS_127_EXE = "";
	public static String PIPELINE_SOAP_TRANS_31_EXE = "";
	public static String PIPELINE_SPADES_EXE = "";
	public static String PIPELINE_TRIMMOMATIC = "";
	public static String PIPELINE_VELVETG_PATH = "";
	public static String PIPELINE_VELVETH_PATH = "";
	
	
	
	/**
	 * These fields hold key strings, not values: SSH_PASSWORD is the lowercase name "ssh_password"
	 * under which a value is looked up.
	 */
	public static final String SSH_HOST = "ssh_host";
	public static final String SSH_USER = "ssh_user";
	public static final String SSH_PASSWORD = "ssh_password";
	public static final String SSH_PORT = "ssh_port";
	public static final String SSH_HOME_PREFIX = "ssh_home_prefix";
	
	public static final String EMAIL = "email";
	
	// tab proxy
	public static final String PROXY_TYPE = "proxy_type";
	/**
	 * The four proxy type strings are distinct from one another, so each one can be told apart by
	 * equals.
	 */
	public static final String PROXY_TYPE_NONE = "proxy_type_none";
	public static final String PROXY_TYPE_SYSTEM = "proxy_type_system";
	public static final String PROXY_TYPE_MANUAL = "proxy_type_manual";
	public static final String PROXY_TYPE_AUTO = "proxy_type_auto";
	public static final String PROXY_HTTP_HOST = "proxy_http_host";
	public static final String PROXY_HTTP_PORT = "proxy_http_port";
	public static final String PROXY_FTP_HOST = "proxy_ftp_host";
	public static final String PROXY_FTP_PORT = "proxy_ftp_port";
	public static final String PROXY_USER = "proxy_user";
	public static final String PROXY_PASSWORD = "proxy_password";
	public static final String PROXY_URL = "proxy_url";
	
	public static final String SSH_COMMAND_OK = "";
	
	public static final String PBS_QUEUE = "PBS"; 
	public static final String PBS_QUEUE_QSUB = "QSUB";
	public static final String PBS_QUEUE_SLURM = "SLURM";
	public static final String PBS_QUEUE_NO = "NO";
	
	public static final String WORKSPACE = "workspace"; 
	
	/**
	 * These keys are uppercase and equal to their own field names, unlike the lowercase SSH, email
	 * and proxy keys above.
	 */
	public static final String DB_HOST = "DB_HOST"; 
	public static final String DB_USER = "DB_USER"; 
	public static final String DB_PASS = "DB_PASS"; 
	public static final String DB_PIPELINE = "DB_PIPELINE"; 
	public static final String DB_TAXONOMY = "DB_TAXONOMY"; 
	public static final String DB_COG = "DB_COG"; 
	public static final String DB_KOG = "DB_KOG";
	public static final String DB_ORTHOMCL = "DB_ORTHOMCL";

	public static final String MAX_PROCESSES = "MAX_PROCESSES"; 
	public static final String DEFAULT_NUMBER_PROCESSES = "DEFAULT_NUMBER_PROCESSES";
	/**
	 * Defaults are held as strings, like other setting values, so numeric use needs parsing:
	 * Integer.parseInt("4") gives 4.
	 */
	public static final String DEFAULT_MAX_PROCESSES_VALUE = "32";
	public static final String DEFAULT_NUMBER_PROCESSES_VALUE = "4";
	public static final String SERVER_BIN_PATH = "SERVER_BIN_PATH";
	
	//license
	public static final String SERVER_DEMO_MODE = "DEMO_MODE";
	public static final String SERVER_EXPIRES_ON = "EXPIRES_ON";
	
	/**
	 * Because PARTS_ID is a single shared HashMap with no synchronization, writes from more than
	 * one thread need outside locking, and a put with an existing key replaces the earlier value.
	 */
	public static Map<String, String> PARTS_ID = new HashMap<String,String>();
	
	/**
	 * 5000 ms is 5 seconds between process queries.
	 */
	public static final int PROCESS_QUERY_REFRESH_INTERVAL_MILLIS = 5000;
	
	/**
	 * 30000 ms is 30 seconds, six times the process query interval.
	 */
	public static final int HISTORY_REFRESH_INTERVAL_MILLIS = 30000;
	public static final int PAUSE_BETWEEN_SUBMITS = 5000;
	
	public static final String GRPO_APP_USER_HOME = "GRPO_APP_USER_HOME";
	public static final String GRPO_APP_LOCAL_FOLDER = "GPRO";
	
	public static final String UPDATE_URL = PRO_VERSION ? "http://"+UPDATE_HOST+"/gpro/download" : "http://"+UPDATE_HOST+"/bio_en/download";
	
	
}
