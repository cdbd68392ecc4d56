/*
 * Static SWT helpers that let the user pick a file or folder in a native dialog and copy the
 * chosen path into a Text field, plus a lister for a folder's visible regular files. Each dialog
 * helper writes to the field only when the dialog returns a path, so cancelling leaves the old
 * text in place.
 */
package com.calvetro.utils;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BrowseFilesUtils 
{
	
	public static void browseFile(Shell shell,Text textControl, boolean singleFile)
	{ 
		
		if(singleFile)
		{
		 
			FileDialog dialog = new FileDialog (shell, SWT.OPEN);				
			String res = dialog.open();			
			// The dialog's open returns null when the user cancels.
			if(res != null)
			{
				textControl.setText(res);
				// Setting the selection to the path length puts the caret after the last
				// character.
				textControl.setSelection(res.length());
			}
		}
		else
		{			 
			DirectoryDialog dialog = new DirectoryDialog (shell, SWT.OPEN);						
			String res = dialog.open();
			if(res != null)
			{
				textControl.setText(res);
				textControl.setSelection(res.length());
			}
		} 
	}
	
	public static void browseOutputFolder(Shell shell,Text textControl, String defaultPath)
	{
		DirectoryDialog dialog = new DirectoryDialog (shell, SWT.SAVE);
		if(defaultPath != null && !defaultPath.isEmpty())
		{
			dialog.setFilterPath(defaultPath);
		}
		String res = dialog.open();
		if(res != null)
		{
			textControl.setText(res);
			textControl.setSelection(res.length());
		}
		
	}
	
	public static File[] getFilesFromFolder(String filePath)
	{
		File path = new File(filePath); 
		// listFiles returns null, not an empty array, when filePath is not a readable directory;
		// subfolders and names starting with a dot are filtered out.
		return path.listFiles(new FileFilter() { 
		  public boolean accept(File pathname) 
		  {
		    if (pathname.isFile() && !pathname.getName().startsWith(".")) 
		    { 
		      return true; 
		    } 
		    else
		    {
		      return false;
		    }
		  } 
		});
	}
}
