/*
 * Sends database queries through PipelineCommander and turns the table-like reply into a list of
 * rows of strings. prepareQuery fills the "?" placeholders of a query template. runQuery then
 * checks the credentials, posts the query request, and hands the buffered reply text to getModel.
 */
package com.calvetro.pipelineCommander;

import com.calvetro.utils.WorkspaceUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;

public class PipelineCommanderQueryUtils {
		
	/**
	 * Reads the reply one trimmed line at a time. "<tr>" starts a new row and "</tr>" appends it
	 * to the model. Every other line adds one cell: the text of a whole-line <td>…</td> with its
	 * CDATA markers removed, or "" if the line is not such a cell. For example, the lines <tr>,
	 * <td><![CDATA[abc]]></td>, <td>5</td>, </tr> give [[abc, 5]].
	 */
	private static List<List<String>> getModel(String reply) {
		String regexp="^<td>(.*)</td>$";
		Pattern patternColumn = Pattern.compile(regexp);			
		
		// Init model
		List<List<String>> model=new ArrayList<List<String>>();
		List<String> row=new ArrayList<String>();
		
		String[] lines = reply.split("\n");
		for(int i=0;i<lines.length;i++){
			
			String line = lines[i].trim();					 
			 // A row is added to the model only when its closing tag arrives, so cells seen before
			 // any "<tr>" are kept only if a "</tr>" follows.
			 if(line.equalsIgnoreCase("<tr>")){ row=new ArrayList<String>();}
			 else if(line.equalsIgnoreCase("</tr>")){model.add(row);}
			 else {					
				 Matcher m = patternColumn.matcher(line);
				 if(m.matches()) {
					 String value=m.group(1).trim();
					 value=value.replace("<![CDATA[", "");
					 value=value.replace("]]>", "");
					 row.add(value);
			     }
				 else row.add("");					 
			 }					
		}
			
		return model;
	}
	
	public class CannotPrepareQueryException extends Exception{
				
		public CannotPrepareQueryException(String query, String[] values, String[] formats){
			super("Query: "+query+"\n" + "Values: "+Arrays.toString(values)+"\n" + "Formats: "+Arrays.toString(formats));
		}
	}
	
	/**
	 * Each values[i] replaces the next remaining "?" according to formats[i], so formats needs at
	 * least as many entries as values. Format "s" inserts the value in double quotes. "as" strips
	 * the brackets, splits on commas, and quotes each non-empty trimmed token. "ad" does the same
	 * without quotes, and any other format inserts the value as is. For example, "a=? AND b IN
	 * (?)" with {"x","[1, 2]"} and {"s","ad"} gives a="x" AND b IN (1,2).
	 */
	public static String prepareQuery(String query, String[] values, String[] formats){
		
				
		for(int i=0;i<values.length;i++){
			// String
			if(formats[i].equalsIgnoreCase("s")){			
				// Matcher.quoteReplacement makes any "$" and "\" in a value literal instead of
				// group references.
				query=query.replaceFirst("\\?", Matcher.quoteReplacement("\""+values[i]+"\""));
			}
			// Array of Strings
			else if(formats[i].equalsIgnoreCase("as")){
				
				// getRidd of brackets
				if(values[i].charAt(0)=='[') values[i]=values[i].substring(1).trim();
				if(values[i].charAt(values[i].length()-1)==']') values[i]=values[i].substring(0, values[i].length()-1).trim();
				
				StringBuilder builder=new StringBuilder();
				String[] tokens=values[i].split(",");
				for(int j=0;j<tokens.length-1;j++){
					String token=tokens[j].trim();
					if(token.length()>0) builder.append("\""+token+"\",");
				}
				if(tokens[tokens.length-1].length()>0) builder.append("\""+tokens[tokens.length-1].trim()+"\"");
				
				query=query.replaceFirst("\\?", Matcher.quoteReplacement(builder.toString()));	
			}
			// Array of unquoted values
			else if(formats[i].equalsIgnoreCase("ad")){
				
				// getRidd of brackets
				if(values[i].charAt(0)=='[') values[i]=values[i].substring(1).trim();
				if(values[i].charAt(values[i].length()-1)==']') values[i]=values[i].substring(0, values[i].length()-1).trim();
				
				StringBuilder builder=new StringBuilder();
				String[] tokens=values[i].split(",");
				for(int j=0;j<tokens.length-1;j++){
					String token=tokens[j].trim();
					if(token.length()>0) builder.append(token+",");
				}
				if(tokens[tokens.length-1].length()>0) builder.append(tokens[tokens.length-1].trim());
				
				// Trace for "[1, 2]": it becomes "1, 2", which splits into "1" and " 2", giving
				// "1," then "2", so "1,2" is inserted.
				query=query.replaceFirst("\\?", Matcher.quoteReplacement(builder.toString()));	
			}
			// Any other format is inserted unquoted
			else{			
				query=query.replaceFirst("\\?", Matcher.quoteReplacement(values[i]));			
			}		
		}
		
		return query;
	}

	
	public class CommanderQueryRunException extends Exception{
		
		public CommanderQueryRunException(String query, String user, String database){
			super("Query: "+query+"\n" + "User: "+user+"\n" + "Database: "+database);
		}
				
	}
	
	/**
	 * Returns null, without throwing, when the user or password is blank (after showing a warning
	 * dialog) and when any step fails. Otherwise it returns the parsed rows. The warning dialog
	 * needs the workbench shell from WorkspaceUtils.
	 */
	public static List<List<String>> runQuery(String host, String user, String password, String database, String preparedQuery){
		
		try{
			
			if(user==null || user.trim().isEmpty() || password==null || password.trim().isEmpty()){
				MessageDialog.openWarning(WorkspaceUtils.getShell(), "Pipeline connection settings", "Pipeline connection credentials have not been set. Please, go to 'Preferences -> Pipeline connection settings'");
				return null;
			}
			PipelineCommander pc = new PipelineCommander(host);			
			
			// Run query
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The writer and baos.toString both use the platform default charset, so the reply
			// text comes back as it was written. pipe has already flushed the writer before
			// toString runs.
			Writer output = new OutputStreamWriter(baos);		
			
			pc.prepareQueryRequest(user, password, database, preparedQuery);
			pc.postPipelineRequest(output);
			
			return getModel(baos.toString());
			
		}	
		catch(Exception ex){
			return null;
		}
	}
	
}
