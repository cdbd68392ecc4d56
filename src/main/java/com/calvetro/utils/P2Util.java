/*
 * Checks for and installs p2 updates of the running application, asking the user before installing
 * and restarting the workbench afterwards. checkForUpdate is the entry point: it finds the
 * provisioning agent, skips one start after an update via the justUpdated preference, and runs
 * checkForUpdates on a worker thread inside a cancelable progress dialog. checkForUpdates resolves
 * the update, prompts on the UI thread and passes the answer back through the static doUpdate
 * flag. getProductVersion separately reads the installed version of a product from the current
 * profile.
 */
package com.calvetro.utils;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.equinox.internal.p2.core.helpers.LogHelper;
import org.eclipse.equinox.internal.p2.core.helpers.ServiceHelper;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.equinox.p2.query.IQuery;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

public class P2Util {

	/**
	 * Preference key marking a completed install; the next call to checkForUpdate clears it and
	 * returns without checking, so the start right after the restart does no check.
	 */
	private static final String JUSTUPDATED = "justUpdated"; //$NON-NLS-1$
	/**
	 * Carries the confirmation dialog's answer from the UI thread back to the worker thread
	 * running checkForUpdates.
	 */
	private static boolean doUpdate = false;

	/**
	 * @param monitor
	 *            A monitor to report progress to.
	 * @param agent
	 *            The agent on which to check for updates
	 * @return An object describing the status of any updates available
	 * @throws OperationCanceledException
	 *             If any part of the update check cannot proceed
	 */
	static IStatus checkForUpdates(IProvisioningAgent agent, IProgressMonitor monitor)
			throws OperationCanceledException {
		ProvisioningSession session = new ProvisioningSession(agent);
		UpdateOperation operation = new UpdateOperation(session);
		// Splits 200 ticks evenly: the first 100 for resolving the update, the second 100 for
		// running the install job.
		SubMonitor sub = SubMonitor.convert(monitor, "Checking for application updates...", 200); //$NON-NLS-1$
		IStatus status = operation.resolveModal(sub.newChild(100));
 
		System.out.println("Update Stats : ");
		printIStatus(status);
		// Nothing to update returns before the prompt; a cancelled resolve becomes an exception,
		// and an error status skips the prompt and is returned for the caller to log.
		if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
			return status;
		}
		if (status.getSeverity() == IStatus.CANCEL) {
			throw new OperationCanceledException();
		}
		
		if (status.getSeverity() != IStatus.ERROR) {
			// The dialog must open on the UI thread; syncExec blocks this worker until the user
			// answers, so doUpdate holds that answer when it is read below.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

				@Override
				public void run() {
					doUpdate = MessageDialog.openConfirm(null,
							Constants.MODULE_NAME + " Updates",
							"A new version of " + Constants.MODULE_NAME + " is available.\nDo you want to update now ?");

				}
			});
			if (!doUpdate) {
				throw new OperationCanceledException();
			}
			// Reset so the next check does not start from a previous yes.
			doUpdate = false;
			ProvisioningJob job = operation.getProvisioningJob(null);
			status = job.runModal(sub.newChild(100));
			if (status.getSeverity() == IStatus.CANCEL) {
				throw new OperationCanceledException();
			}
		}
		return status;
	}

	/**
	 * Runs the update check forked and cancelable in a ProgressMonitorDialog; the plugin ID only
	 * labels the log entry when no agent is found, and the preference store keeps the justUpdated
	 * flag across restarts.
	 */
	public static void checkForUpdate(BundleContext context, final String plugin_ID, final IPreferenceStore prefStore) {
		// Check to see if there is an update that needs to be performed.
		// Get an instance of the update manager
		IProvisioningAgent agent = (IProvisioningAgent) ServiceHelper
				.getService(context, IProvisioningAgent.SERVICE_NAME);
		if (agent == null) {
			LogHelper.log(new Status(IStatus.ERROR, plugin_ID,
					"No provisioning agent found.  This application is not set up for updates.")); //$NON-NLS-1$
			return;
		}
		if (prefStore.getBoolean(JUSTUPDATED)) {
			prefStore.setValue(JUSTUPDATED, false);
			return;
		}

		final IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				IStatus updateStatus = P2Util.checkForUpdates(agent, monitor);
				// A status that is neither nothing-to-update nor an error means an install ran, so
				// the flag is set before restarting to stop the restarted application from
				// checking again at once.
				if (updateStatus.getCode() != UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
					if (updateStatus.getSeverity() != IStatus.ERROR) {
						prefStore.setValue(JUSTUPDATED, true);
						// asyncExec queues the restart on the UI thread instead of blocking this
						// worker until it runs.
						PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								PlatformUI.getWorkbench().restart();
							}
						});
					} else {
						LogHelper.log(updateStatus);
					}
				}
			}
		};

		try {
			new ProgressMonitorDialog(null).run(true, true, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// this is thrown when the user chooses 'cancel' during the
			// operation. There is nothing to do.
		}

	}

	/**
	 * Prints the status message and any exception to standard error, then descends into the
	 * children of a multi-status, so nested statuses print depth-first.
	 */
	private static void printIStatus(IStatus status) {
		System.err.println();
		System.err.printf("UpdateStatus NOK : %s", status.getMessage());
		System.err.println();
		if (status.getException() != null) {
			System.err.printf("Error : %s", status.getException());
		}
		if (status.isMultiStatus()) {
			for (int i = 0; i < status.getChildren().length; i++) {
				printIStatus(status.getChildren()[i]);
			}
			return;
		}
	}

	
	
	/**
	 * Variant that points both repository lists at one fixed location, returns CANCEL_STATUS when
	 * there is nothing to update or no job, and otherwise schedules the install job and returns
	 * OK_STATUS at once without waiting; its listener restarts the workbench only if the job
	 * result is OK.
	 */
	@Deprecated
	static IStatus checkForUpdates1(IProvisioningAgent agent, IProgressMonitor monitor) throws OperationCanceledException {
		ProvisioningSession session = new ProvisioningSession(agent);
		UpdateOperation operation = new UpdateOperation(session);
		URI uri = null;
		try {
			uri = new URI("http://updates.example/gpro/updates/VariantSeq");
		} catch (URISyntaxException e) {
			throw new OperationCanceledException("Invalid repository location");
		}
		operation.getProvisioningContext().setArtifactRepositories(new URI[] { uri });
		operation.getProvisioningContext().setMetadataRepositories(new URI[] { uri });
		IStatus status = operation.resolveModal(monitor);
		printIStatus(status);
		 
		if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE)
			 
			return Status.CANCEL_STATUS;
		ProvisioningJob provisioningJob = operation.getProvisioningJob(monitor);
		if (provisioningJob == null)
			return Status.CANCEL_STATUS;
		// restart the workbench once the update job has finished successfully
		provisioningJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				if (event.getResult().isOK())
					PlatformUI.getWorkbench().restart();
				super.done(event);
			}
		});

		provisioningJob.schedule();

		return Status.OK_STATUS;
	}

	/**
	 * Walks profile ID, session, agent, registry and profile, returning null as soon as any is
	 * missing, then returns the version of the first product unit whose ID equals productID, built
	 * as an OSGi Version from its original string, or null if none matches.
	 */
	public static Version getProductVersion(String productID) {

		ProvisioningUI provisioningUI = ProvisioningUI.getDefaultUI();
		if (provisioningUI == null)
			return null;
		String profileId = provisioningUI.getProfileId();

		ProvisioningSession session = provisioningUI.getSession();
		if (profileId == null || session == null)
			return null;
		IProvisioningAgent provisioningAgent = session.getProvisioningAgent();
		if (provisioningAgent == null)
			return null;
		IProfileRegistry registry = (IProfileRegistry) provisioningAgent.getService(IProfileRegistry.SERVICE_NAME);
		if (registry == null)
			return null;
		IProfile profile = registry.getProfile(profileId);
		if (profile == null)
			return null;
		IQuery<IInstallableUnit> iuProductQuery = QueryUtil.createIUProductQuery();
		IQueryResult<IInstallableUnit> result = profile.query(iuProductQuery, null);
		if (result == null)
			return null;
		for (IInstallableUnit productIU : result) {
			if (productID.equals(productIU.getId())) {
				return new Version(productIU.getVersion().getOriginal());
			}
		}
		return null;
	}


}
