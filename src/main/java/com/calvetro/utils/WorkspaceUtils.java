/*
 * Static helpers that act on the Eclipse workbench's active window and its active page. They read
 * and switch the perspective, read and change the minimized, restored or maximized state of parts,
 * find, open, activate and close editors and views, and make the set of open views match a given
 * list. Each call walks PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() again
 * and no state is kept, so the result depends on whichever window and page are active at that
 * moment. The String overloads resolve an id to a reference and hand it to the reference overload.
 * Most methods catch every exception: getters fall back to null, 0 or false, and void methods do
 * nothing or print a stack trace; openEditor and getFontMono have no catch and let exceptions
 * propagate.
 */
package com.calvetro.utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Has only static methods and no fields, so nothing needs setting up before a call.
 */
public class WorkspaceUtils {

    /**
     * If any link in the chain is null, such as no active window, page or perspective, the
     * NullPointerException is caught and the caller gets null.
     */
    public static String getPerspectiveId() {
        try {
            return PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .getPerspective()
                         .getId();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Looks up the descriptor by id in the perspective registry and sets it on the active page;
     * any exception is swallowed, so callers get no signal that the switch failed.
     */
    public static void switchPerspective(String perspectiveId) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .setPerspective( PlatformUI.getWorkbench()
                                                    .getPerspectiveRegistry()
                                                    .findPerspectiveWithId( perspectiveId ) );
        } catch (Exception ex) {}
    }

    /**
     * Asks the active page for the part's state, to be compared with the IWorkbenchPage STATE_
     * constants; 0 is returned if the lookup throws.
     */
    public static int getPartState(IWorkbenchPartReference partReference) {
        try {
            return PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .getPartState( partReference );
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Only view references are searched, not editors; the reference found, possibly null, goes to
     * the reference overload, and any failure gives 0.
     */
    public static int getPartState(String partID) {
        try {
            IWorkbenchPartReference ref = PlatformUI.getWorkbench()
                                              .getActiveWorkbenchWindow()
                                              .getActivePage()
                                              .findViewReference( partID );
            return getPartState( ref );
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Sets the part to IWorkbenchPage.STATE_MINIMIZED on the active page; failures are silent.
     */
    public static void minimizePart(IWorkbenchPartReference partReference) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .setPartState( partReference, IWorkbenchPage.STATE_MINIMIZED );
        } catch (Exception ex) {}
    }

    /**
     * Resolves the id as a view, then delegates to the reference overload.
     */
    public static void minimizePart(String partID) {
        try {
            IWorkbenchPartReference ref = PlatformUI.getWorkbench()
                                              .getActiveWorkbenchWindow()
                                              .getActivePage()
                                              .findViewReference( partID );
            minimizePart( ref );
        } catch (Exception ex) {}
    }

    /**
     * Same as minimizePart, but with IWorkbenchPage.STATE_RESTORED.
     */
    public static void restorePart(IWorkbenchPartReference partReference) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .setPartState( partReference, IWorkbenchPage.STATE_RESTORED );
        } catch (Exception ex) {}
    }

    /**
     * Resolves the id as a view, then delegates to the reference overload.
     */
    public static void restorePart(String partID) {
        try {
            IWorkbenchPartReference ref = PlatformUI.getWorkbench()
                                              .getActiveWorkbenchWindow()
                                              .getActivePage()
                                              .findViewReference( partID );
            restorePart( ref );
        } catch (Exception ex) {}
    }

    /**
     * Same as minimizePart, but with IWorkbenchPage.STATE_MAXIMIZED.
     */
    public static void maximizePart(IWorkbenchPartReference partReference) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .setPartState( partReference, IWorkbenchPage.STATE_MAXIMIZED );
        } catch (Exception ex) {}
    }

    /**
     * Resolves the id as a view, then delegates to the reference overload.
     */
    public static void maximizePart(String partID) {
        try {
            IWorkbenchPartReference ref = PlatformUI.getWorkbench()
                                              .getActiveWorkbenchWindow()
                                              .getActivePage()
                                              .findViewReference( partID );
            maximizePart( ref );
        } catch (Exception ex) {}
    }

    /**
     * Returns null when there is no active window.
     */
    public static Shell getShell() {
        try {
            return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null when there is no active window or page.
     */
    public static IEditorPart getActiveEditor() {
        try {
            return PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .getActiveEditor();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the reference with this id only if it is also the active editor; otherwise, or on
     * any failure, it returns null.
     */
    public static IEditorReference getActiveEditorReference(String editorId) {
        try {
            IEditorPart activeEditor = PlatformUI.getWorkbench()
                                           .getActiveWorkbenchWindow()
                                           .getActivePage()
                                           .getActiveEditor();
            IEditorReference editorReferences[] = PlatformUI.getWorkbench()
                                                      .getActiveWorkbenchWindow()
                                                      .getActivePage()
                                                      .getEditorReferences();
            for (IEditorReference edRef : editorReferences) {
                // getEditor(false) does not restore an editor that has not been created yet, so
                // such a reference gives null and never matches. The && short-circuit means
                // activeEditor.equals runs only after an id match. With no active editor, that
                // call throws a NullPointerException, which is caught and ends in null.
                if ((edRef.getId().equals( editorId ))
                            && (activeEditor.equals( edRef.getEditor( false ) ))) return edRef;
            }
        } catch (Exception ex) {}
        return null;
    }

    /**
     * Collects every editor reference on the active page whose id matches, in page order.
     */
    public static IEditorReference[] getEditorReference(String editorId) {
        try {
            ArrayList<IEditorReference> listReferences = new ArrayList<IEditorReference>();
            IEditorReference editorReferences[] = PlatformUI.getWorkbench()
                                                      .getActiveWorkbenchWindow()
                                                      .getActivePage()
                                                      .getEditorReferences();
            for (IEditorReference edRef : editorReferences) {
                if (edRef.getId().equals( editorId )) listReferences.add( edRef );
            }
            // Returns null rather than an empty array when nothing matches, so callers must check
            // for null before using the result.
            if (listReferences.size() == 0) return null;
            else
                return listReferences.toArray( new IEditorReference[listReferences.size()] );
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Like the one-argument overload, but a reference must match both the id and the part name; no
     * match or a failure gives null.
     */
    public static IEditorReference[] getEditorReference(String editorId, String partName) {
        try {
            ArrayList<IEditorReference> listReferences = new ArrayList<IEditorReference>();
            IEditorReference editorReferences[] = PlatformUI.getWorkbench()
                                                      .getActiveWorkbenchWindow()
                                                      .getActivePage()
                                                      .getEditorReferences();
            for (IEditorReference edRef : editorReferences) {
                if ((edRef.getId().equals( editorId )) && (edRef.getPartName().equals( partName )))
                    listReferences.add( edRef );
            }
            if (listReferences.size() == 0) return null;
            else
                return listReferences.toArray( new IEditorReference[listReferences.size()] );
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Activates each editor with this id in turn, so when several match, the last one in the
     * page's order ends up active.
     */
    public static void activateEditor(String editorId) {
        try {
            IEditorReference editorReferences[] = PlatformUI.getWorkbench()
                                                      .getActiveWorkbenchWindow()
                                                      .getActivePage()
                                                      .getEditorReferences();
            for (IEditorReference edRef : editorReferences) {
                if (edRef.getId().equals( editorId )) activateEditor( edRef );
            }
        } catch (Exception ex) {}
    }

    /**
     * getPart(true) restores the editor if it has not been created yet, so there is a part to
     * activate; errors are printed, not thrown.
     */
    public static void activateEditor(IEditorReference editorReference) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .activate( editorReference.getPart( true ) );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes every editor with this id through the reference overload, passing the save flag
     * unchanged.
     */
    public static void closeEditor(String editorId, boolean save) {
        try {
            IEditorReference editorReferences[] = PlatformUI.getWorkbench()
                                                      .getActiveWorkbenchWindow()
                                                      .getActivePage()
                                                      .getEditorReferences();
            for (IEditorReference edRef : editorReferences) {
                if (edRef.getId().equals( editorId )) closeEditor( edRef, save );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the save flag to IWorkbenchPage.closeEditor; errors are printed.
     */
    public static void closeEditor(IEditorPart editorPart, boolean save) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .closeEditor( editorPart, save );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getEditor(true) restores the editor first, so an editor that was never created still yields
     * a part to close.
     */
    public static void closeEditor(IEditorReference editorReference, boolean save) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .closeEditor( editorReference.getEditor( true ), save );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves the primary id to a reference and activates it; a view that is not on the page
     * gives a null reference, and the resulting error is printed.
     */
    public static void activateView(String viewId) {
        try {
            activateView( PlatformUI.getWorkbench()
                              .getActiveWorkbenchWindow()
                              .getActivePage()
                              .findViewReference( viewId ) );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The secondary id picks one of several instances of the same view.
     */
    public static void activateView(String viewId, String secondaryId) {
        try {
            activateView( PlatformUI.getWorkbench()
                              .getActiveWorkbenchWindow()
                              .getActivePage()
                              .findViewReference( viewId, secondaryId ) );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getPart(true) creates the view part if needed before the page activates it.
     */
    public static void activateView(IViewReference viewReference) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .activate( viewReference.getPart( true ) );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves the id and delegates; errors here are printed.
     */
    public static void hideView(String viewId) {
        try {
            hideView( PlatformUI.getWorkbench()
                          .getActiveWorkbenchWindow()
                          .getActivePage()
                          .findViewReference( viewId ) );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The secondary id picks which instance of the view to hide.
     */
    public static void hideView(String viewId, String secondaryId) {
        try {
            hideView( PlatformUI.getWorkbench()
                          .getActiveWorkbenchWindow()
                          .getActivePage()
                          .findViewReference( viewId, secondaryId ) );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the String overloads, this one swallows exceptions without printing them.
     */
    public static void hideView(IViewReference viewReference) {
        try {
            PlatformUI.getWorkbench()
                         .getActiveWorkbenchWindow()
                         .getActivePage()
                         .hideView( viewReference );
        } catch (Exception ex) {}
    }

    /**
     * The catch below also catches PartInitException and turns it into null after printing, so
     * callers see a null return on failure.
     */
    public static IViewPart showView(String viewId) throws PartInitException {
        try {
            return PlatformUI.getWorkbench()
                       .getActiveWorkbenchWindow()
                       .getActivePage()
                       .showView( viewId );
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike showView, this only returns a view that is already on the page and does not open it.
     */
    public static IViewPart findView(String viewId) {
        try {
            return PlatformUI.getWorkbench()
                       .getActiveWorkbenchWindow()
                       .getActivePage()
                       .findView( viewId );
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the reference for the primary id, or null after printing the exception.
     */
    public static IViewReference findViewReference(String viewId) {
        try {
            return PlatformUI.getWorkbench()
                       .getActiveWorkbenchWindow()
                       .getActivePage()
                       .findViewReference( viewId );
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup, also matching the secondary id.
     */
    public static IViewReference findViewReference(String viewId, String secondaryId) {
        try {
            return PlatformUI.getWorkbench()
                       .getActiveWorkbenchWindow()
                       .getActivePage()
                       .findViewReference( viewId, secondaryId );
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * No catch here, so a PartInitException and any NullPointerException from a missing window or
     * page both reach the caller.
     */
    public static IEditorPart openEditor(IEditorInput editorInput, String editorId)
                throws PartInitException {
        return PlatformUI.getWorkbench()
                   .getActiveWorkbenchWindow()
                   .getActivePage()
                   .openEditor( editorInput, editorId );
    }

    /**
     * Example: viewIds {"b","a"} is copied and sorted to {"a","b"}; with views a and c open, c is
     * hidden, then b is shown because it is not open. Views are matched by primary id only, so
     * every instance of a listed id stays open. A null array throws inside the try and nothing
     * changes.
     */
    public static void updateViews(String[] viewIds) {
        // hide the open views that are not in the list
        // and open the listed views that are not already opened
        try {
            // Sorting a copy because I need to do binarySearch
            String[] sortedIds = viewIds.clone();
            // Arrays.binarySearch needs a sorted array; sorting a clone leaves the caller's array,
            // and the order views are shown in, unchanged.
            Arrays.sort( sortedIds );
            for (IViewReference ref : PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow()
                        .getActivePage()
                        .getViewReferences()) {
                // A negative binarySearch result means the id is not in the list, so that view is
                // hidden.
                if (Arrays.binarySearch( sortedIds, ref.getId() ) < 0) hideView( ref );
            }
            // Walks the original array, so missing views are shown in the caller's order.
            for (String s : viewIds) {
                // viewIsOpen rereads the page's view references on each call, so views hidden in
                // the loop above are not counted.
                if (!viewIsOpen( s )) try {
                    showView( s );
                } catch (PartInitException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Linear scan of the active page's view references by primary id; any instance with that id
     * counts, and any failure gives false.
     */
    public static boolean viewIsOpen(String id) {
        // if view is opened, return true, else return false
        try {
            for (IViewReference ref : PlatformUI.getWorkbench()
                                          .getActiveWorkbenchWindow()
                                          .getActivePage()
                                          .getViewReferences()) {
                if (ref.getId().equals( id )) return true;
            }
            return false;
        } catch (Exception ex) {}
        return false;
    }

    /**
     * Returns the font registered under JFaceResources.TEXT_FONT; the registry manages that font,
     * so callers must not dispose it.
     */
    public static Font getFontMono() {
        return JFaceResources.getFontRegistry().get( JFaceResources.TEXT_FONT );
    }

}
