/*
 * Holds the settings for one remote command, sends it as an ssh-flagged command request through
 * PipelineCommander, and keeps the server's reply text. executeCommand must run before getReply
 * and hasFinishedSuccessfully return anything useful. Success means that some line of the reply
 * contains "SSH authentication valid".
 */
package com.calvetro.pipelineCommander;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.StringTokenizer;

public class PipelineCommanderSshUtils {
	
	private String host;
	private String user;
	private String password;
	private String command;
	private String email;
	private String reply;
	private boolean emailOnCompletion;
	
	/**
	 * Only ever set to true, never back to false, so after one successful run later runs on the
	 * same instance still report success.
	 */
	private boolean finishedSuccessfully=false;
	
	public PipelineCommanderSshUtils(String host, String user, String password, String command, final String email, boolean emailOnCompletion){
		this.host=host;
		this.user=user;
		this.password=password;
		this.command=command;
		this.email=email;
		this.emailOnCompletion=emailOnCompletion;
	}
	
	/**
	 * Every failure, including an IOException from the post, is rethrown as Exception with the
	 * message prefixed by "Cannot execute command: " and the cause kept.
	 */
	public void executeCommand() throws Exception{
		
		try {
			PipelineCommander pc = new PipelineCommander(host);			
	
			// Run command
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Writer output = new OutputStreamWriter(baos);
			
			pc.prepareCommandRequest(user, password, command.toString(), true, email, emailOnCompletion);
			pc.postPipelineRequest(output);	
					
			
			this.reply=baos.toString();	
			
			// Scanning runs only after the reply has been fully stored, since the flag depends on
			// it.
			this.parseFinishedSuccessfully();
		}
		catch(Exception ex){
			throw new Exception("Cannot execute command: "+ex.getMessage(), ex);
		}
	}
	
	public String getReply(){
		return this.reply;
	}
	/**
	 * Stops at the first line containing the phrase. A null reply makes StringTokenizer throw,
	 * which is caught and leaves the flag unchanged.
	 */
	private void parseFinishedSuccessfully(){
		try{
			StringTokenizer tokenizer = new StringTokenizer(reply, "\n");
			
			String token;
			while(tokenizer.hasMoreTokens()){
				
				token=tokenizer.nextToken();
				
				if(token.trim().contains("SSH authentication valid")){
					this.finishedSuccessfully=true;
					return;
				}
			}
		}
		catch(Exception ex){
			// Unparseable reply: leave as not finished
		}		
	}
	
	public boolean hasFinishedSuccessfully(){
		return this.finishedSuccessfully; 
	}
}
