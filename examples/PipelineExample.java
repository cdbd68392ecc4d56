import com.calvetro.commons.model.FTPManager;
import com.calvetro.commons.model.FTPModel;
import com.calvetro.commons.model.UserManager;
import com.calvetro.pipelineCommander.GproApiRequest;
import com.calvetro.pipelineCommander.PipelineCommanderQueryUtils;
import com.calvetro.pipelineCommander.PipelineCommanderSshUtils;
import com.calvetro.utils.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * A short example of the library: connects a user to the pipeline server at localhost (the stand-in
 * of stubs/, started on ports 80 and 21), runs a command and a query, uploads, lists and downloads
 * a file by FTP and looks up an annotation. Run by {@code mvn -q test-compile exec:exec}.
 */
public class PipelineExample {

	public static void main(String[] args) throws Exception {
		String host = "localhost";
		String user = "demo_user";
		String password = "demo_pass";

		// Connection: "SSH authentication valid" check, then the database settings into the preferences
		boolean connected = UserManager.getDefault().changeConnection(user, host, "21", password);
		System.out.println("== changeConnection: " + connected + ", DB_HOST " + PreferenceManager.getInstance().get("DB_HOST", "")
				+ ", DB_PIPELINE " + PreferenceManager.getInstance().get("DB_PIPELINE", "") + ", remote GPRO folder "
				+ UserManager.getRemoteGproFolder() + ", home " + UserManager.getUserHomePath());

		// A command, run in the user's home folder on the server
		PipelineCommanderSshUtils ssh = new PipelineCommanderSshUtils(host, user, password,
				"echo \"$(whoami) runs in $(basename $(pwd))\"; ls", null, false);
		ssh.executeCommand();
		System.out.println("== command reply:\n" + ssh.getReply() + "== finished successfully: " + ssh.hasFinishedSuccessfully());

		// A query on the pipeline database
		String query = PipelineCommanderQueryUtils.prepareQuery("SELECT id, name, status FROM projects WHERE owner = ? ORDER BY id",
				new String[] { user }, new String[] { "s" });
		System.out.println("== query " + query + "\n" + PipelineCommanderQueryUtils.runQuery(host, user, password,
				PreferenceManager.getInstance().get("DB_PIPELINE", ""), query));

		// FTP: upload, listing, download
		File local = Files.createTempDirectory(Files.createDirectories(Paths.get(System.getProperty("user.home"))), "example").toFile();
		File fasta = new File(local, "reads.fasta");
		Files.writeString(fasta.toPath(), ">read1\nACGTACGT\n>read2\nGGCCTTAA\n");
		FTPClient client = FTPManager.getClient(host, 21, user, password);
		client.deleteFile("/example/reads.fasta"); // left by an earlier run
		client.removeDirectory("/example");
		System.out.println("== createDirectory /example: " + FTPManager.createDirectory(client, "/", "example")
				+ ", upload: " + FTPManager.uploadFiles(client, "/example", new File[] { fasta }));
		ArrayList<FTPModel> listing = FTPManager.getList(client, "/example", null);
		List<String> names = new ArrayList<String>();
		for (FTPModel model : listing) {
			names.add(model.getFullPath());
		}
		System.out.println("== listing of /example: " + names);
		File download = new File(local, "download");
		download.mkdir();
		FTPManager.downloadFiles(client, listing.toArray(new FTPModel[0]), download.getPath(), "/example");
		System.out.println("== downloaded " + new File(download, "reads.fasta") + ":\n"
				+ Files.readString(new File(download, "reads.fasta").toPath()));
		client.disconnect();

		// Annotation API: GO terms, evidence and enzymes of a subject
		System.out.println("== subject2go(\"Fructose-bisphosphate aldolase A\"): "
				+ GproApiRequest.subject2go("Fructose-bisphosphate aldolase A"));
		System.out.println("== getGoDataByIdInstance(\"GO:0006096\"):\n" + GproApiRequest.getGoDataByIdInstance("GO:0006096"));
	}
}
