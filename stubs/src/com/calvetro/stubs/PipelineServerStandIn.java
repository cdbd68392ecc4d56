/*
 * Stands in for the GPRO pipeline server, for the client classes of the commons plug-in:
 * - its web server (pipelineCommander/pipeline_command.php, pipeline_status.php, pipeline_cancel.php,
 *   pipeline_query.php and pipelineRequest.dtd, db_settings/db_connection.php, gpro/getUserHomePath.php
 *   and the GPRO_API_V5 annotation API), with the JDK's HTTP server;
 * - the SSH host on which pipeline_command.php runs a user's command (here `sh -c` in the user's home
 *   folder) and the MySQL server of pipeline_query.php (here H2 in MySQL mode);
 * - its FTP server (Apache FtpServer), with the same users and home folders.
 * Its data (users.txt, db_settings.txt, seed.sql, annotations.sql, pipelineRequest.dtd) lies in
 * stubs/data and is read from the class path under stubs/.
 */
package com.calvetro.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.UserFactory;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PipelineServerStandIn {

	private static final String API = "/gpro/GPRO_API_V5/public/index.php/";

	/** Marks the processes started for a user, so that status and cancel find them (and only them) */
	private static final String OWNER = "GPRO_STAND_IN_USER";

	private static final String GO_EVIDENCE = "SELECT GROUP_CONCAT(CONCAT(g.go_id, ';') SEPARATOR ' ') go, "
			+ "GROUP_CONCAT(g.evidence SEPARATOR '; ') evidence FROM protein p JOIN protein_go g ON g.uniprot = p.uniprot ";

	private static final String PROTEIN_GO = "SELECT g.go_id FROM protein p JOIN protein_go g ON g.uniprot = p.uniprot ";

	/** Route, POST parameter of the batch routes, shape of one key's answer ("{" object, "[" array), SQL */
	private static final String[][] ROUTES = {
			{ "uniprot/to_gi", null, "{", "SELECT gi FROM protein WHERE uniprot = ?" },
			{ "uniprot/to_accession_swissprot", null, "{", "SELECT accession_swissprot FROM protein WHERE uniprot = ?" },
			{ "uniprot/to_go", null, "[", "SELECT go_id FROM protein_go WHERE uniprot = ?" },
			{ "uniprot/to_interpro", null, "[", "SELECT interpro FROM protein WHERE uniprot = ?" },
			{ "uniprot/to_gene_name", null, "[", "SELECT gene_name FROM protein WHERE uniprot = ?" },
			{ "gi/to_accession_swissprot", null, "{", "SELECT accession_swissprot FROM protein WHERE gi = ?" },
			{ "gi/to_accession_uniprot", null, "{", "SELECT accession_uniprot FROM protein WHERE gi = ?" },
			{ "gi/to_gene_name", null, "{", "SELECT gene_name FROM protein WHERE gi = ?" },
			{ "gi/to_go", null, "[", PROTEIN_GO + "WHERE p.gi = ?" },
			{ "swissprot/to_accession_uniprot", null, "{", "SELECT accession_uniprot FROM protein WHERE accession_swissprot = ?" },
			{ "swissprot/to_gi", null, "{", "SELECT gi FROM protein WHERE accession_swissprot = ?" },
			{ "swissprot/to_go", null, "[", PROTEIN_GO + "WHERE p.accession_swissprot = ?" },
			{ "gene/to_accession_genbank", null, "{", "SELECT accession_genbank FROM protein WHERE gene_name = ?" },
			{ "gene/to_gi", null, "{", "SELECT gi FROM protein WHERE gene_name = ?" },
			{ "genbank/to_gene_name", null, "{", "SELECT gene_name FROM protein WHERE accession_genbank = ?" },
			{ "subject/to_go", null, "{", GO_EVIDENCE + "WHERE p.description = ? GROUP BY p.description" },
			{ "go/to_enzyme", null, "{", "SELECT ecid, ec_desc, go FROM enzyme WHERE go = ?" },
			{ "go/to_accession_swissprot", null, "{", "SELECT GROUP_CONCAT(p.accession_swissprot SEPARATOR ';') accession_swissprot "
					+ "FROM protein p JOIN protein_go g ON g.uniprot = p.uniprot WHERE g.go_id = ? GROUP BY g.go_id" },
			{ "go/to_accession_uniprot", null, "{", "SELECT p.accession_uniprot FROM protein p JOIN protein_go g ON g.uniprot = p.uniprot WHERE g.go_id = ?" },
			{ "enzyme/get_by_go", null, "[", "SELECT ecid, ec_desc, go FROM enzyme WHERE go = ?" },
			{ "enzyme/get_by_gos", "gos[]", "[", "SELECT ecid, ec_desc, go FROM enzyme WHERE go = ?" },
			{ "go/get_by_swissprot_accession", null, "{", GO_EVIDENCE + "WHERE p.accession_swissprot = ? GROUP BY p.accession_swissprot" },
			{ "go/get_by_swissprot_accessions", "accessions[]", "{", GO_EVIDENCE + "WHERE p.accession_swissprot = ? GROUP BY p.accession_swissprot" },
			{ "go/get_by_description", null, "{", GO_EVIDENCE + "WHERE p.description = ? GROUP BY p.description" },
			{ "go/get_by_descriptions", "descriptions[]", "{", GO_EVIDENCE + "WHERE p.description = ? GROUP BY p.description" },
			{ "go/get_go_data", null, "{", "SELECT id, name, term_type, acc, is_obsolete, is_root, is_relation FROM go_term WHERE acc = ?" } };

	/** Answers one request; a SecurityException answers 403, a FileNotFoundException 404 */
	private interface Answer {
		String answer(HttpExchange exchange) throws Exception;
	}

	private final Map<String, String> users = new LinkedHashMap<>();
	private final File data;
	private final Connection db;
	private final HttpServer http;
	private final FtpServer ftp;
	private final int ftpPort;

	/**
	 * Starts the stand-in on the loopback address: HTTP port, FTP port (0 takes a free one), and the
	 * data folder that holds the users' home folders
	 */
	public PipelineServerStandIn(int httpPort, int ftpPort, File data) throws Exception {
		this.data = data;
		for (String line : lines("users.txt")) {
			String[] user = line.split(":");
			users.put(user[0], user[1]);
			home(user[0]).mkdirs();
		}
		db = DriverManager.getConnection("jdbc:h2:mem:;MODE=MySQL;DATABASE_TO_LOWER=TRUE");
		try (Statement st = db.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/stubs/seed.sql'");
			st.execute("RUNSCRIPT FROM 'classpath:/stubs/annotations.sql'");
		}

		// this machine only: the commands of pipeline_command.php run here
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		context("/gpro/pipelineCommander/pipelineRequest.dtd", ex -> text("pipelineRequest.dtd"));
		context("/gpro/pipelineCommander/", this::pipeline);
		context("/gpro/db_settings/db_connection.php", this::dbSettings);
		context("/gpro/gpro/getUserHomePath.php", ex -> {
			String user = parameters(ex.getRequestURI().getRawQuery()).get("username").get(0);
			return users.containsKey(user) ? home(user).getAbsolutePath() + "\n" : "";
		});
		context(API, this::api);
		http.start();

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(InetAddress.getLoopbackAddress().getHostAddress());
		listener.setPort(ftpPort);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory userManager = new PropertiesUserManagerFactory();
		userManager.setPasswordEncryptor(new PasswordEncryptor() {
			@Override
			public String encrypt(String password) {
				return password; // users.txt holds the hashes already
			}

			@Override
			public boolean matches(String password, String hash) {
				return md5(password).equals(hash);
			}
		});
		factory.setUserManager(userManager.createUserManager());
		for (String user : users.keySet()) {
			UserFactory u = new UserFactory();
			u.setName(user);
			u.setPassword(users.get(user));
			u.setHomeDirectory(home(user).getAbsolutePath());
			u.setAuthorities(List.of(new WritePermission()));
			factory.getUserManager().save(u.createUser());
		}
		ftp = factory.createServer();
		ftp.start();
		this.ftpPort = ((DefaultFtpServer) ftp).getListener("default").getPort();
	}

	/**
	 * Arguments: HTTP port (80), FTP port (21), data folder (the property gpro.stand-in.data, else
	 * ./stand-in-data)
	 */
	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 2 ? args[2] : System.getProperty("gpro.stand-in.data", "stand-in-data"));
		PipelineServerStandIn standIn = new PipelineServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 80,
				args.length > 1 ? Integer.parseInt(args[1]) : 21, data);
		System.out.println("GPRO pipeline server stand-in: HTTP on port " + standIn.getHttpPort() + ", FTP on port "
				+ standIn.getFtpPort() + ", users " + standIn.users.keySet() + ", home folders in " + data.getAbsolutePath());
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getFtpPort() {
		return ftpPort;
	}

	public void stop() throws SQLException {
		http.stop(0);
		ftp.stop();
		db.close();
	}

	private File home(String user) {
		return new File(data, user);
	}

	private void context(String path, Answer answer) {
		http.createContext(path, ex -> {
			int status = 200;
			String reply;
			try {
				reply = answer.answer(ex);
			} catch (SecurityException e) {
				status = 403;
				reply = e.getMessage() + "\n";
			} catch (FileNotFoundException e) {
				status = 404;
				reply = "Not found: " + e.getMessage() + "\n";
			} catch (Exception e) {
				status = 500;
				reply = e + "\n";
			}
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", ex.getRequestURI().getPath().startsWith(API)
					? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
	}

	/** pipeline_command.php, pipeline_status.php, pipeline_cancel.php and pipeline_query.php */
	private String pipeline(HttpExchange ex) throws Exception {
		String script = ex.getRequestURI().getPath().substring("/gpro/pipelineCommander/".length());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader(text("pipelineRequest.dtd"))));
		builder.setErrorHandler(new DefaultHandler() {
			@Override
			public void error(org.xml.sax.SAXParseException e) throws SAXException {
				throw e;
			}
		});
		Element request = builder.parse(ex.getRequestBody()).getDocumentElement();
		String user = value(request, "username");
		String password = value(request, "password");
		// every request sends the md5 hash of the password
		if (!users.containsKey(user) || !users.get(user).equalsIgnoreCase(password)) {
			return "SSH authentication failed for user " + user + "\n";
		}
		switch (script) {
		case "pipeline_command.php":
			ProcessBuilder command = new ProcessBuilder("sh", "-c", value(request, "command"));
			// Unlike an SSH login, the command runs as the operating-system user of this JVM, not
			// as the pipeline user; only the OWNER variable ties its processes to that user.
			command.directory(home(user)).redirectErrorStream(true).environment().put(OWNER, user);
			Process process = command.start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return "SSH authentication valid\n" + output + "Exit status: " + process.waitFor() + "\n";
		case "pipeline_status.php":
			String pid = ((Element) request.getElementsByTagName("status").item(0)).getAttribute("pid");
			String running = ProcessHandle.allProcesses()
					.filter(p -> startedFor(user, p) && (pid.isEmpty() || pid.equals(String.valueOf(p.pid()))))
					.map(p -> p.pid() + " running " + p.info().commandLine().orElse("")).collect(Collectors.joining("\n"));
			return running.isEmpty() ? (pid.isEmpty() ? "No processes running\n" : pid + " not running\n") : running + "\n";
		case "pipeline_cancel.php":
			String cancel = ((Element) request.getElementsByTagName("cancel").item(0)).getAttribute("pid");
			ProcessHandle target = ProcessHandle.of(Long.parseLong(cancel)).filter(p -> startedFor(user, p)).orElse(null);
			if (target == null) {
				return cancel + " not running\n";
			}
			target.descendants().forEach(ProcessHandle::destroy);
			target.destroy();
			return cancel + " cancelled\n";
		case "pipeline_query.php":
			return query(value(request, "database"), value(request, "query"));
		default:
			throw new FileNotFoundException(script);
		}
	}

	/** One {@code <tr>}, {@code <td>value</td>}, {@code </tr>} a line, values in CDATA */
	private synchronized String query(String database, String sql) {
		StringBuilder reply = new StringBuilder();
		try (Statement st = db.createStatement()) {
			db.setSchema(database);
			// MySQL reads "text" as a string (prepareQuery quotes so), H2 as a name
			if (st.execute(sql.replaceAll("\"([^\"']*)\"", "'$1'"))) {
				ResultSet rs = st.getResultSet();
				while (rs.next()) {
					reply.append("<tr>\n");
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						reply.append("<td><![CDATA[").append(rs.getString(i) == null ? "" : rs.getString(i)).append("]]></td>\n");
					}
					reply.append("</tr>\n");
				}
			}
		} catch (SQLException e) {
			reply.append("Query error: ").append(e.getMessage().split("\n")[0]).append("\n");
		}
		return reply.toString();
	}

	/** db_connection.php?user=&pass= (md5, lower case): the settings for a valid user */
	private String dbSettings(HttpExchange ex) throws IOException {
		Map<String, List<String>> parameters = parameters(ex.getRequestURI().getRawQuery());
		String user = parameters.get("user").get(0);
		if (!users.containsKey(user) || !users.get(user).equals(parameters.get("pass").get(0))) {
			throw new SecurityException("Invalid user or password");
		}
		return String.join("\n", lines("db_settings.txt")) + "\n";
	}

	/** The GPRO_API_V5 routes: GET .../route/key, and POST .../route with the keys in a form parameter */
	private String api(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getRawPath().substring(API.length());
		for (String[] route : ROUTES) {
			List<String> keys;
			if (route[1] != null && path.equals(route[0]) && ex.getRequestMethod().equals("POST")) {
				keys = parameters(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
						.getOrDefault(route[1], List.of());
			} else if (route[1] == null && path.startsWith(route[0] + "/")) {
				keys = List.of(URLDecoder.decode(path.substring(route[0].length() + 1), StandardCharsets.UTF_8));
			} else {
				continue;
			}
			List<Object> answer = new ArrayList<>();
			for (String key : keys) {
				List<Map<String, Object>> rows = select(route[3], key);
				if (route[2].equals("[")) {
					answer.addAll(rows);
				} else {
					answer.add(rows.isEmpty() ? Map.of() : rows.get(0));
				}
			}
			return new Gson().toJson(route[1] != null || route[2].equals("[") ? answer : answer.get(0));
		}
		throw new FileNotFoundException(path);
	}

	private synchronized List<Map<String, Object>> select(String sql, String key) throws SQLException {
		db.setSchema("annotation");
		List<Map<String, Object>> rows = new ArrayList<>();
		try (PreparedStatement st = db.prepareStatement(sql)) {
			st.setString(1, key);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** Whether the process was started (directly or not) by a command of this user */
	private static boolean startedFor(String user, ProcessHandle process) {
		try {
			// This check needs Linux's /proc. Elsewhere the read fails and every process counts as
			// not started for the user, so status reports none running and cancel answers "not
			// running", unlike a host where the user's processes are visible.
			String environment = "\0" + new String(Files.readAllBytes(Paths.get("/proc", String.valueOf(process.pid()), "environ")));
			return environment.contains("\0" + OWNER + "=" + user + "\0");
		} catch (IOException | SecurityException e) {
			return false;
		}
	}

	private static String value(Element request, String name) {
		return request.getElementsByTagName(name).item(0).getTextContent();
	}

	private static Map<String, List<String>> parameters(String form) {
		Map<String, List<String>> parameters = new LinkedHashMap<>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] nameValue = pair.split("=", 2);
			parameters.computeIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), n -> new ArrayList<>())
					.add(nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return parameters;
	}

	private static String text(String name) throws IOException {
		try (InputStream in = PipelineServerStandIn.class.getResourceAsStream("/stubs/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The lines of a data file, without comments and empty lines */
	private static List<String> lines(String name) throws IOException {
		return Arrays.stream(text(name).split("\n")).filter(l -> !l.isBlank() && !l.startsWith("#")).collect(Collectors.toList());
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
