package com.calvetro.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class DialogsHelper {

	
	
	/**
	 * Builds an ERROR status with one child per stack frame. The message is t.toString() when t is
	 * given, otherwise msg. With t null the current thread's frames are used, including this
	 * helper's own.
	 */
	public static MultiStatus createMultiStatus(String msg, Throwable t) 
	{		
        List<Status> childStatuses = new ArrayList<>();
        StackTraceElement[] stackTraces = null;
         
        if(t != null) 
        {
            //Get the stack trace.
            stackTraces = t.getStackTrace();
        }
        else
        {
        	stackTraces = Thread.currentThread().getStackTrace();
        }
        
        // An empty trace yields a status with no children.
        for (StackTraceElement stackTrace : stackTraces) 
        {
//          Create a new child status for each stack trace element.
            Status status = new Status(IStatus.ERROR,/*Plugin id*/"com.calvetro.commons", stackTrace.toString());
        
            childStatuses.add(status);
        }
 
        //Create the current status tree that has each stack trace element as child.
        MultiStatus ms = new MultiStatus( /*Plugin id*/"com.calvetro.commons", IStatus.ERROR, childStatuses
                .toArray(new Status[] {}), /*Message*/t != null ? t.toString() : msg, t);         
 
        return ms;
    }

	/**
	 * Same as the overload above, but the parent and every child carry the given pluginID.
	 */
	public static MultiStatus createMultiStatus(String pluginID, String msg, Throwable t) 
	{		
        List<Status> childStatuses = new ArrayList<>();
        StackTraceElement[] stackTraces = null;
         
        if(t != null) 
        {
            //Get the stack trace.
            stackTraces = t.getStackTrace();
        }
        else
        {
        	stackTraces = Thread.currentThread().getStackTrace();
        }
        
        for (StackTraceElement stackTrace : stackTraces) 
        {
//         Create a new child status for each stack trace element.
            Status status = new Status(IStatus.ERROR, pluginID, stackTrace.toString());
        
            childStatuses.add(status);
        }
 
        //Create the current status tree that has each stack trace element as child.
        MultiStatus ms = new MultiStatus(pluginID, IStatus.ERROR, childStatuses
                .toArray(new Status[] {}), /*Message*/t != null ? t.toString() : msg, t);         
 
        return ms;
    }
}
