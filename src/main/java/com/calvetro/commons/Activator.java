/*
 * Acts as the plug-in's lifecycle entry point and as a shared store of icons. When the class first
 * loads, each icons/ path is resolved against this bundle by PLUGIN_ID and an SWT image is built
 * from it, before start has run, so the image constants do not depend on the shared instance.
 * start and stop set and clear the static instance that getDefault returns and that Logger uses to
 * write log entries. getResource opens a bundle file through a platform:/plugin URL and returns
 * its stream, or null after logging the failure.
 */
package com.calvetro.commons;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The static fields below are shared by every class that imports this one, while plugin and
 * bundleContext are filled in only once the framework calls start.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.calvetro.commons";

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {

	}

	/**
	 * Static fields initialize in textual order when the class is first loaded, and PLUGIN_ID is a
	 * compile-time constant, so getImageDescriptor can use it here even though the shared instance
	 * is still null. Each _DESC descriptor sits beside its Image, so code that needs an
	 * ImageDescriptor and code that needs a ready Image load the same file.
	 */
	public static final ImageDescriptor PROJECT_DESC = getImageDescriptor("icons/package.png");

	/**
	 * createImage builds a new SWT Image at class load time; imageDescriptorFromPlugin returns
	 * null for a path it cannot find, and calling createImage on that would throw during class
	 * initialization, so every icon named here must be present in the bundle.
	 */
	public static final Image PROJECT = PROJECT_DESC.createImage();

	public static final ImageDescriptor SEARCH_DESC = getImageDescriptor("icons/magnifier.png");

	public static final Image SEARCH = SEARCH_DESC.createImage();

	public static final ImageDescriptor ACROBAT_DESC = getImageDescriptor("icons/acrobat.png");

	public static final Image ACROBAT = ACROBAT_DESC.createImage();

	public static final ImageDescriptor FOLDER_DESC = getImageDescriptor("icons/folder.png");

	public static final Image FOLDER = FOLDER_DESC.createImage();

	public static final ImageDescriptor FOLDERLINK_DESC = getImageDescriptor("icons/folderlink.png");

	public static final Image FOLDERLINK = FOLDERLINK_DESC.createImage();

	public static final ImageDescriptor HTML_DESC = getImageDescriptor("icons/text-html.png");

	public static final Image HTML = HTML_DESC.createImage();

	public static final ImageDescriptor PACKAGE_DESC = getImageDescriptor("icons/package-x-generic.png");

	public static final Image PACKAGE = PACKAGE_DESC.createImage();

	public static final ImageDescriptor FILE_DESCRIPTOR = getImageDescriptor("icons/text-x-generic.png");

	public static final Image FILE = FILE_DESCRIPTOR.createImage();

	public static final ImageDescriptor FILEEDIT_DESCRIPTOR = getImageDescriptor("icons/document_edit.png");

	public static final Image FILEEDIT = FILEEDIT_DESCRIPTOR.createImage();

	/**
	 * SEQUENCE_DESC below names the same sequence.png, so FASTA and SEQUENCE are two separate
	 * Image objects with identical pixels.
	 */
	public static final ImageDescriptor FASTA_DESC = getImageDescriptor("icons/sequence.png");

	public static final Image FASTA = FASTA_DESC.createImage();

	public static final ImageDescriptor ALIGNMENT_DESC = getImageDescriptor("icons/alignment.png");

	public static final Image ALIGNMENT = ALIGNMENT_DESC.createImage();

	public static final ImageDescriptor SEQUENCE_DESC = getImageDescriptor("icons/sequence.png");

	public static final Image SEQUENCE = SEQUENCE_DESC.createImage();

	public static final ImageDescriptor SEQUENCEICON_DESC = getImageDescriptor("icons/sequence_icon.png");

	public static final Image SEQUENCEICON = SEQUENCEICON_DESC.createImage();

	public static final ImageDescriptor REFRESH_DESC = getImageDescriptor("icons/arrow_refresh.png");

	public static final Image REFRESH = REFRESH_DESC.createImage();

	public static final ImageDescriptor FIND_DESC = getImageDescriptor("icons/find.png");

	public static final Image FIND = FIND_DESC.createImage();

	public static final ImageDescriptor TABLE_DESC = getImageDescriptor("icons/table.png");

	public static final Image TABLE = TABLE_DESC.createImage();

	public static final ImageDescriptor MULTISELECTION_DESC = getImageDescriptor("icons/multiselection.png");

	public static final Image MULTISELECTION = MULTISELECTION_DESC.createImage();

	public static final ImageDescriptor SPLIT_DESC = getImageDescriptor("icons/split.png");

	public static final Image SPLIT = SPLIT_DESC.createImage();

	public static final ImageDescriptor JOIN_DESC = getImageDescriptor("icons/join.png");

	public static final Image JOIN = JOIN_DESC.createImage();

	public static final ImageDescriptor EDIT_DESC = getImageDescriptor("icons/edit.png");

	public static final Image EDIT = EDIT_DESC.createImage();

	public static final ImageDescriptor WORD_DESC = getImageDescriptor("icons/page_word.png");

	public static final Image WORD = WORD_DESC.createImage();

	public static final ImageDescriptor CODE_DESC = getImageDescriptor("icons/page_code.png");

	public static final Image CODE = CODE_DESC.createImage();

	public static final ImageDescriptor CUT_DESC = getImageDescriptor("icons/cut.png");

	public static final Image CUT = CUT_DESC.createImage();

	public static final ImageDescriptor COPY_DESC = getImageDescriptor("icons/page_copy.png");

	public static final Image COPY = COPY_DESC.createImage();

	public static final ImageDescriptor PASTE_DESC = getImageDescriptor("icons/page_paste.png");

	public static final Image PASTE = PASTE_DESC.createImage();

	/**
	 * The only JPEG in the set; the lookup takes any file name, so the extension only has to match
	 * the bundled file.
	 */
	public static final ImageDescriptor EXCELICON_DESC = getImageDescriptor("icons/excel_icon.jpeg");

	public static final Image EXCELICON = EXCELICON_DESC.createImage();

	public static final ImageDescriptor OPENWITH_DESC = getImageDescriptor("icons/openwith.png");

	public static final Image OPENWITH = OPENWITH_DESC.createImage();

	public static final ImageDescriptor THUMBNAILS_DESC = getImageDescriptor("icons/thumbnails.png");

	public static final Image THUMBNAILS = THUMBNAILS_DESC.createImage();

	public static final ImageDescriptor DELETE_DESC = getImageDescriptor("icons/delete.png");

	public static final Image DELETE = DELETE_DESC.createImage();

	public static final ImageDescriptor DEFAULT_DESC = getImageDescriptor("icons/default.png");

	public static final Image DEFAULT = DEFAULT_DESC.createImage();

	public static final ImageDescriptor DEFAULTEDITOR_DESC = getImageDescriptor("icons/default_editor.png");

	public static final Image DEFAULTEDITOR = DEFAULTEDITOR_DESC.createImage();

	public static final ImageDescriptor FTP_DESC = getImageDescriptor("icons/ftp.png");

	public static final Image FTP = FTP_DESC.createImage();

	public static final ImageDescriptor ARROWLEFT_DESC = getImageDescriptor("icons/arrow_left.png");

	public static final Image ARROWLEFT = ARROWLEFT_DESC.createImage();

	public static final ImageDescriptor ARROWRIGHT_DESC = getImageDescriptor("icons/arrow_right.png");

	public static final Image ARROWRIGHT = ARROWRIGHT_DESC.createImage();

	public static final ImageDescriptor ARROWUP_DESC = getImageDescriptor("icons/arrow_up.png");

	public static final Image ARROWUP = ARROWUP_DESC.createImage();

	public static final ImageDescriptor ARROWDOWN_DESC = getImageDescriptor("icons/arrow_down.png");

	public static final Image ARROWDOWN = ARROWDOWN_DESC.createImage();

	public static final ImageDescriptor ACCEPT_DESC = getImageDescriptor("icons/accept.png");

	public static final Image ACCEPT = ACCEPT_DESC.createImage();

	public static final ImageDescriptor CANCEL_DESC = getImageDescriptor("icons/cancel.png");

	public static final Image CANCEL = CANCEL_DESC.createImage();

	public static final ImageDescriptor GENBANK_DESC = getImageDescriptor("icons/genbank.png");

	public static final Image GENBANK = GENBANK_DESC.createImage();

	public static final ImageDescriptor IMAGEFILE_DESC = getImageDescriptor("icons/imagefile.png");

	public static final Image IMAGEFILE = IMAGEFILE_DESC.createImage();

	public static final ImageDescriptor SQUARERED_DESC = getImageDescriptor("icons/square_red.png");

	public static final Image SQUARERED = SQUARERED_DESC.createImage();

	public static final ImageDescriptor SQUAREGREEN_DESC = getImageDescriptor("icons/square_green.png");

	public static final Image SQUAREGREEN = SQUAREGREEN_DESC.createImage();

	public static final ImageDescriptor WORKFLOW_DESC = getImageDescriptor("icons/workflow_16.png");

	public static final Image WORKFLOW = WORKFLOW_DESC.createImage();

	public static final ImageDescriptor PROCESS_DESC = getImageDescriptor("icons/process.png");

	public static final Image PROCESS = PROCESS_DESC.createImage();

	public static final ImageDescriptor HELP_DESC = getImageDescriptor("icons/help-icon-16.png");

	public static final Image HELP = HELP_DESC.createImage();

	public static final ImageDescriptor LOG_DESC = getImageDescriptor("icons/log-icon-16.png");

	public static final Image LOG = LOG_DESC.createImage();

	// error and warning icons
	public static final ImageDescriptor ERROR_DESC = getImageDescriptor("icons/sign-error-icon.png");

	/**
	 * Each Image is one native resource created here and shared by reference, so code that shows
	 * it must not dispose it, because every other user holds the same object.
	 */
	public static final Image ERROR = ERROR_DESC.createImage();

	public static final ImageDescriptor WARNNING_RED_DESC = getImageDescriptor("icons/Button-warning-icon.png");

	public static final Image WARNNING_RED = WARNNING_RED_DESC.createImage();

	public static final ImageDescriptor WARNNING_YELLOW_DESC = getImageDescriptor("icons/alart-yellow.png");

	public static final Image WARNNING_YELLOW = WARNNING_YELLOW_DESC.createImage();

	public static final ImageDescriptor LOG_WARNNING_DESC = getImageDescriptor("icons/File-warning-icon.png");

	public static final Image LOG_WARNNING = LOG_WARNNING_DESC.createImage();

	// process icons
	public static final ImageDescriptor PROCESS_OK_DESC = getImageDescriptor("icons/process-ok.png");
	public static final Image PROCESS_OK = PROCESS_OK_DESC.createImage();

	public static final ImageDescriptor PROCESS_WARN_DESC = getImageDescriptor("icons/process-warning.png");
	public static final Image PROCESS_WARN = PROCESS_WARN_DESC.createImage();

	public static final ImageDescriptor PROCESS_ERROR_DESC = getImageDescriptor("icons/process-error-16.png");
	public static final Image PROCESS_ERROR = PROCESS_ERROR_DESC.createImage();

	public static final ImageDescriptor PROCESS_INFO_DESC = getImageDescriptor("icons/process-info-icon-16.png");
	public static final Image PROCESS_INFO = PROCESS_INFO_DESC.createImage();

	// file icons
	public static final ImageDescriptor FILE_ERROR_DESC = getImageDescriptor("icons/Delete-file-icon.png");
	public static final Image FILE_ERROR = FILE_ERROR_DESC.createImage();

	public static final ImageDescriptor FILE_WARNING_DESC = getImageDescriptor("icons/file-warning-yellow-16.png");
	public static final Image FILE_WARNING = FILE_WARNING_DESC.createImage();

	public static final ImageDescriptor FILE_OK_DESC = getImageDescriptor("icons/File-complete-icon.png");
	public static final Image FILE_OK = FILE_OK_DESC.createImage();

	public static final ImageDescriptor FILE_INFO_DESC = getImageDescriptor("icons/File-info-icon.png");
	public static final Image FILE_INFO = FILE_INFO_DESC.createImage();

	public static final ImageDescriptor RUNNING_DESC = getImageDescriptor("icons/running-16.png");

	public static final Image RUNNING = RUNNING_DESC.createImage();

	// mapping icon
	public static final ImageDescriptor MAPPING_DESC = getImageDescriptor("icons/mapping2.png");
	public static final Image MAPPING = MAPPING_DESC.createImage();

	// merge
	public static final ImageDescriptor JOINFOLDERS_DESC = getImageDescriptor("icons/join_folders.png");
	public static final Image JOINFOLDERS = JOINFOLDERS_DESC.createImage();

	public static final ImageDescriptor JOINFASTAFOLDER_DESC = getImageDescriptor("icons/join_fasta_folder.png");
	public static final Image JOINFASTAFOLDER = JOINFASTAFOLDER_DESC.createImage();

	public static final ImageDescriptor JOINXMLFOLDER_DESC = getImageDescriptor("icons/join_xml_folder.png");
	public static final Image JOINXMLFOLDER = JOINXMLFOLDER_DESC.createImage();

	public static final ImageDescriptor JOINFASTAFILE_DESC = getImageDescriptor("icons/join_fasta_file.png");
	public static final Image JOINFASTAFILE = JOINFASTAFILE_DESC.createImage();

	public static final ImageDescriptor JOINXMLFILE_DESC = getImageDescriptor("icons/join_xml_file.png");
	public static final Image JOINXMLFILE = JOINXMLFILE_DESC.createImage();

	public static final ImageDescriptor CHECKENABLED_DESC = getImageDescriptor("icons/checked.png");

	public static final Image CHECKENABLED = CHECKENABLED_DESC.createImage();

	public static final ImageDescriptor CHECKDISABLED_DESC = getImageDescriptor("icons/unchecked.png");

	public static final Image CHECKDISABLED = CHECKDISABLED_DESC.createImage();

	/**
	 * From here the colour swatches call createImage directly on the lookup result and keep no
	 * descriptor field, so only the Image is exposed for each colour.
	 */
	public static final Image COLOR_BLACK = getImageDescriptor("icons/colors/black.png").createImage();

	public static final Image COLOR_GRAY77 = getImageDescriptor("icons/colors/gray77.png").createImage();

	public static final Image COLOR_GRAY127 = getImageDescriptor("icons/colors/gray191.png").createImage();

	public static final Image COLOR_GRAY191 = getImageDescriptor("icons/colors/gray191_light.png").createImage();

	public static final Image COLOR_WHITE = getImageDescriptor("icons/colors/white.png").createImage();

	public static final Image COLOR_YELLOW = getImageDescriptor("icons/colors/yellow_ligth.png").createImage();

	public static final Image COLOR_ORANGE = getImageDescriptor("icons/colors/orange_ligth.png").createImage();

	public static final Image COLOR_PINK = getImageDescriptor("icons/colors/pink.png").createImage();

	public static final Image COLOR_RED = getImageDescriptor("icons/colors/red_light.png").createImage();

	public static final Image COLOR_MAGENTA = getImageDescriptor("icons/colors/magenta_light.png").createImage();

	public static final Image COLOR_BROWN = getImageDescriptor("icons/colors/brown_light.png").createImage();

	public static final Image COLOR_PURPLE = getImageDescriptor("icons/colors/purple_light.png").createImage();

	/**
	 * Blue and green come in two shades: the _LIGHT constant loads the *_plus file and the plain
	 * constant loads the *_light file.
	 */
	public static final Image COLOR_BLUE_LIGHT = getImageDescriptor("icons/colors/blue_light_plus.png").createImage();

	public static final Image COLOR_BLUE = getImageDescriptor("icons/colors/blue_light.png").createImage();

	public static final Image COLOR_GREEN_LIGHT = getImageDescriptor("icons/colors/green_light_plus.png").createImage();

	public static final Image COLOR_GREEN = getImageDescriptor("icons/colors/green_light.png").createImage();

	public static final Image GPROImage = getImageDescriptor("icons/GPROImage.png").createImage();

	/**
	 * Public, static and not final, so any code can change it at runtime; it starts as false.
	 */
	public static boolean HIDE_GO_GRAPH_USAGE = false;

	/**
	 * Null until start stores the context the framework passes in.
	 */
	public static BundleContext bundleContext;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		// super.start runs first so the AbstractUIPlugin base is ready before this instance is
		// published through getDefault.
		super.start(context);
		// From here on getDefault returns this instance, which Logger needs in order to reach
		// getLog; a Logger call made before this point would dereference null.
		plugin = this;

		// Assigned only after super.start returns, so if the base start throws, both plugin and
		// bundleContext keep their earlier values.
		bundleContext = context;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Clearing the instance first means getDefault returns null from this point on, so Logger
		// must not be called during or after shutdown.
		plugin = null;
		// super.stop runs last so the base class can still save its preference store and dialog
		// settings while the bundle is active.
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null before start and after stop; Logger uses the result without a null check.
		return plugin;
	}

	/**
	 * Resolves the path relative to the root of the bundle named PLUGIN_ID, e.g. "icons/find.png".
	 * It uses no instance state, which is why the static initializers above can call it before
	 * start.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns an input stream for the specified file name
	 * 
	 * @param filename
	 * 
	 * @return An inputstream that points at the file filename, or null if it
	 *         cannot be read
	 */
	public static InputStream getResource(String filename) {
		try {
			// For filename "docs/page.html" the URL becomes
			// platform:/plugin/com.calvetro.commons/docs/page.html, which the Eclipse runtime maps
			// to that file inside this bundle.
			URL installURL = new URL("platform:/plugin/" + PLUGIN_ID + "/" + filename);
			URLConnection connection = installURL.openConnection();
			// The caller owns the returned stream and must close it.
			return connection.getInputStream();
		} catch (IOException e) {
			// Any IOException, such as a missing file, is logged at error level through Logger,
			// which needs the plug-in to be started, and control falls through to return null.
			Logger.error(PLUGIN_ID, "Cannot read style sheet for hover presentation", e);
		}
		// Null is the only failure signal, so callers must check for it before reading.
		return null;
	}
}
