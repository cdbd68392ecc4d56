/*
 * Builds an XML pipelineRequest document for one of four server actions (run a command, run a
 * database query, ask for status, cancel a process by id), keeps it in one field, and posts it
 * over HTTP to the endpoint for that action, copying the server's reply into a Writer supplied by
 * the caller. The constructor derives the DTD location and the four endpoint URLs from a single
 * host name. A prepare method must run before postPipelineRequest, and each prepare call replaces
 * the previous request. Every prepare method writes the same header block: a timestamp, the local
 * host, a hardware identifier, credentials with an MD5-hashed password, and the application name
 * and version.
 */
package com.calvetro.pipelineCommander;

import com.calvetro.licenseManager.ActivationHardware;
import com.calvetro.utils.Constants;
import com.calvetro.utils.ProxyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigInteger;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Date;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.DocType;
import nu.xom.Document;
import nu.xom.Element;

/**
 * One instance holds at most one prepared request at a time, in xmlRequest, so preparing and
 * posting must happen in that order on the same instance.
 */
public class PipelineCommander {
	
    // Commander information
    private static final String appName="GPRO";
    private static final String appVersion=Constants.APP_VERSION;
    
    // Pipeline XML DTD schema
    private String DTD="";
    
    //Port number
    private int portNumber=80;
        
    // Commander URIs
    private URI hostURI;
    /**
     * The four endpoints are picked in postPipelineRequest by which action element (command,
     * query, status or cancel) the root of the current request contains.
     */
    private URL commandURL;
    private URL queryURL;
    private URL statusURL;
    private URL cancelURL;
    
    // Request document
    private Document xmlRequest;    
    	
	public PipelineCommander(String hostname) throws URISyntaxException, MalformedURLException{		
		
		this.DTD= "http://" + hostname + "/gpro/pipelineCommander/pipelineRequest.dtd";
		
		if(commandURL == null) commandURL=new URL("http://" + hostname + "/gpro/pipelineCommander/pipeline_command.php");
		if(queryURL == null) queryURL=new URL("http://" + hostname + "/gpro/pipelineCommander/pipeline_query.php");
		if(statusURL == null) statusURL=new URL("http://" + hostname + "/gpro/pipelineCommander/pipeline_status.php");
		if(cancelURL == null) cancelURL=new URL("http://" + hostname + "/gpro/pipelineCommander/pipeline_cancel.php");		
		if(hostURI == null) hostURI = new URI("http://" + hostname);
	}
	
	/**
	 * The command text becomes the content of the command element, and the ssh flag becomes its
	 * "yes"/"no" attribute. The emailAddress is written only when emailOnCompletion is true and is
	 * otherwise ignored. UnknownHostException comes from resolving the local host, and
	 * NoSuchAlgorithmException comes from md5Hash.
	 */
	public void prepareCommandRequest(String username, String password, String command, boolean ssh, String emailAddress, boolean emailOnCompletion) throws UnknownHostException, SocketException, NoSuchAlgorithmException{
		
		// Create xml document
		Element root = new Element("pipelineRequest");
		
		// Add timestamp
		Element timestampElement=new Element("timestamp");
		
			// Timestamp.toString gives the JDBC escape form, such as 2020-01-31 14:05:09.123.
			timestampElement.appendChild((new Timestamp(new Date().getTime())).toString());
			root.appendChild(timestampElement);
			
		// Add ip
		Element ipElement=new Element("ip");			
			// InetAddress.toString yields "hostname/address", so both the local name and its IP
			// are sent in one string.
			ipElement.appendChild(InetAddress.getLocalHost().toString());			
			root.appendChild(ipElement);
			

		// Add hid - hardware identifier
		Element hidElement=new Element("hid");			
			hidElement.appendChild(ActivationHardware.getActiveHardwareAddress());			
			root.appendChild(hidElement);
		
		// Add credentials
		Element credentialsElement=new Element("credentials");		
			Element usernameElement=new Element("username"); usernameElement.appendChild(username);
			// Only the 32-character uppercase hex MD5 of the password goes into the document; the
			// plain password is not written.
			Element passwordElement=new Element("password"); passwordElement.appendChild(md5Hash(password));
		
			credentialsElement.appendChild(usernameElement);
			credentialsElement.appendChild(passwordElement);		
			root.appendChild(credentialsElement);
			
		// Add application information
		Element applicationElement=new Element("application");
		
			Element appNameElement=new Element("name"); appNameElement.appendChild(appName);
			Element appVersionElement=new Element("version"); appVersionElement.appendChild(appVersion);
			
			applicationElement.appendChild(appNameElement);
			applicationElement.appendChild(appVersionElement);
			root.appendChild(applicationElement);
			
		// Add command
		Element commandElement=new Element("command"); commandElement.appendChild(command);			
			// The flag is written as the attribute values "yes" or "no", not as true/false.
			Attribute sshAtt=new Attribute("ssh", ssh ? "yes" : "no");
			commandElement.addAttribute(sshAtt);
			root.appendChild(commandElement);
		
		// Email on completion
		if(emailOnCompletion){
			Element emailOnCompletionElement=new Element("emailOnCompletion");
			Attribute emailAddressAtt=new Attribute("emailAddress", emailAddress);
			emailOnCompletionElement.addAttribute(emailAddressAtt);
			root.appendChild(emailOnCompletionElement);
		}
		
		// Add root element
		xmlRequest = new Document(root);
		
		// Add DTD
		xmlRequest.insertChild(new DocType("pipelineRequest", DTD), 0);
				
	}

	/**
	 * The query string is sent as given, so placeholders must already be filled, for example by
	 * PipelineCommanderQueryUtils.prepareQuery. The query element routes the post to queryURL.
	 */
	public void prepareQueryRequest(String username, String password, String database, String query) throws UnknownHostException, SocketException, NoSuchAlgorithmException{
		
		// Create xml document
		Element root = new Element("pipelineRequest");
		
		// Add timestamp
		Element timestampElement=new Element("timestamp");
		timestampElement.appendChild((new Timestamp(new Date().getTime())).toString());
		root.appendChild(timestampElement);
			
		// Add ip
		Element ipElement=new Element("ip");			
			ipElement.appendChild(InetAddress.getLocalHost().toString());			
			root.appendChild(ipElement);
			
		// Add hid - hardware identifier
		Element hidElement=new Element("hid");			
			hidElement.appendChild(ActivationHardware.getActiveHardwareAddress());			
			root.appendChild(hidElement);
		
		// Add credentials
		Element credentialsElement=new Element("credentials");		
			Element usernameElement=new Element("username"); usernameElement.appendChild(username);
			Element passwordElement=new Element("password"); passwordElement.appendChild(md5Hash(password));
		
			credentialsElement.appendChild(usernameElement);
			credentialsElement.appendChild(passwordElement);		
			root.appendChild(credentialsElement);
			
		// Add application information
		Element applicationElement=new Element("application");
		
			Element appNameElement=new Element("name"); appNameElement.appendChild(appName);
			Element appVersionElement=new Element("version"); appVersionElement.appendChild(appVersion);
			
			applicationElement.appendChild(appNameElement);
			applicationElement.appendChild(appVersionElement);
			root.appendChild(applicationElement);
			
		// Add database
		Element databaseElement=new Element("database"); databaseElement.appendChild(database);			
			// The database name is sent as plain element text next to the query.
			root.appendChild(databaseElement);			
			
		// Add query
        Element queryElement=new Element("query"); queryElement.appendChild(query);
			root.appendChild(queryElement);			
		
		// Add root element
		xmlRequest = new Document(root);
		
		// Add DTD
		xmlRequest.insertChild(new DocType("pipelineRequest", DTD), 0);
				
	}	
	
	/**
	 * This overload sends an empty status element with no pid, which still routes the post to
	 * statusURL.
	 */
	public void prepareStatusRequest(String username, String password) throws UnknownHostException, SocketException, NoSuchAlgorithmException{
		// Create xml document
		Element root = new Element("pipelineRequest");
		
		// Add timestamp
		Element timestampElement=new Element("timestamp");
		timestampElement.appendChild((new Timestamp(new Date().getTime())).toString());
		root.appendChild(timestampElement);
			
		// Add ip
		Element ipElement=new Element("ip");			
			ipElement.appendChild(InetAddress.getLocalHost().toString());			
			root.appendChild(ipElement);
			
		// Add hid - hardware identifier
		Element hidElement=new Element("hid");			
			hidElement.appendChild(ActivationHardware.getActiveHardwareAddress());			
			root.appendChild(hidElement);
		
		// Add credentials
		Element credentialsElement=new Element("credentials");		
			Element usernameElement=new Element("username"); usernameElement.appendChild(username);
			Element passwordElement=new Element("password"); passwordElement.appendChild(md5Hash(password));
		
			credentialsElement.appendChild(usernameElement);
			credentialsElement.appendChild(passwordElement);		
			root.appendChild(credentialsElement);
			
		// Add application information
		Element applicationElement=new Element("application");
		
			Element appNameElement=new Element("name"); appNameElement.appendChild(appName);
			Element appVersionElement=new Element("version"); appVersionElement.appendChild(appVersion);
			
			applicationElement.appendChild(appNameElement);
			applicationElement.appendChild(appVersionElement);
			root.appendChild(applicationElement);
				
		// Add status
		Element statusElement=new Element("status");			
			root.appendChild(statusElement);						
		
		// Add root element
		xmlRequest = new Document(root);
		
		// Add DTD
		xmlRequest.insertChild(new DocType("pipelineRequest", DTD), 0);
				
	}	
	
	/**
	 * Same as the two-argument overload, except that the status element names a single process
	 * through its pid attribute.
	 */
	public void prepareStatusRequest(String username, String password, int pid) throws UnknownHostException, SocketException, NoSuchAlgorithmException{
		// Create xml document
		Element root = new Element("pipelineRequest");
		
		// Add timestamp
		Element timestampElement=new Element("timestamp");
		timestampElement.appendChild((new Timestamp(new Date().getTime())).toString());
		root.appendChild(timestampElement);
			
		// Add ip
		Element ipElement=new Element("ip");			
			ipElement.appendChild(InetAddress.getLocalHost().toString());			
			root.appendChild(ipElement);
			
		// Add hid - hardware identifier
		Element hidElement=new Element("hid");			
			hidElement.appendChild(ActivationHardware.getActiveHardwareAddress());			
			root.appendChild(hidElement);
		
		// Add credentials
		Element credentialsElement=new Element("credentials");		
			Element usernameElement=new Element("username"); usernameElement.appendChild(username);
			Element passwordElement=new Element("password"); passwordElement.appendChild(md5Hash(password));
		
			credentialsElement.appendChild(usernameElement);
			credentialsElement.appendChild(passwordElement);		
			root.appendChild(credentialsElement);
			
		// Add application information
		Element applicationElement=new Element("application");
		
			Element appNameElement=new Element("name"); appNameElement.appendChild(appName);
			Element appVersionElement=new Element("version"); appVersionElement.appendChild(appVersion);
			
			applicationElement.appendChild(appNameElement);
			applicationElement.appendChild(appVersionElement);
			root.appendChild(applicationElement);
				
		// Add status
		Element statusElement=new Element("status");
			// The pid is written in decimal, so 42 becomes pid="42".
			Attribute pidAtt = new Attribute("pid", Integer.toString(pid));
			statusElement.addAttribute(pidAtt);
			root.appendChild(statusElement);						
		
		// Add root element
		xmlRequest = new Document(root);
		
		// Add DTD
		xmlRequest.insertChild(new DocType("pipelineRequest", DTD), 0);
				
	}	
	
	/**
	 * The request body ends in a cancel element carrying the pid, which routes the post to
	 * cancelURL.
	 */
	public void prepareCancelRequest(String username, String password, int pid) throws UnknownHostException, SocketException, NoSuchAlgorithmException{
		// Create xml document
		Element root = new Element("pipelineRequest");
		
		// Add timestamp
		Element timestampElement=new Element("timestamp");
		timestampElement.appendChild((new Timestamp(new Date().getTime())).toString());
		root.appendChild(timestampElement);
			
		// Add ip
		Element ipElement=new Element("ip");			
			ipElement.appendChild(InetAddress.getLocalHost().toString());			
			root.appendChild(ipElement);
			
		// Add hid - hardware identifier
		Element hidElement=new Element("hid");			
			hidElement.appendChild(ActivationHardware.getActiveHardwareAddress());			
			root.appendChild(hidElement);
		
		// Add credentials
		Element credentialsElement=new Element("credentials");		
			Element usernameElement=new Element("username"); usernameElement.appendChild(username);
			Element passwordElement=new Element("password"); passwordElement.appendChild(md5Hash(password));
		
			credentialsElement.appendChild(usernameElement);
			credentialsElement.appendChild(passwordElement);		
			root.appendChild(credentialsElement);
			
		// Add application information
		Element applicationElement=new Element("application");
		
			Element appNameElement=new Element("name"); appNameElement.appendChild(appName);
			Element appVersionElement=new Element("version"); appVersionElement.appendChild(appVersion);
			
			applicationElement.appendChild(appNameElement);
			applicationElement.appendChild(appVersionElement);
			root.appendChild(applicationElement);
				
		// Add cancel
		Element cancelElement=new Element("cancel");
			Attribute pidAtt = new Attribute("pid", Integer.toString(pid));
			cancelElement.addAttribute(pidAtt);
			root.appendChild(cancelElement);						
		
		// Add root element
		xmlRequest = new Document(root);
		
		// Add DTD
		xmlRequest.insertChild(new DocType("pipelineRequest", DTD), 0);
				
	}	
	
	
	/**
	 * The post serializes xmlRequest, checks that it parses, chooses the endpoint, opens a direct
	 * or manual-proxy connection, and sends the XML as UTF-8. It then copies the UTF-8 reply into
	 * output, which is flushed but not closed. All failures reach the caller as IOException,
	 * including an unprepared request, whose null xmlRequest is wrapped by the outer catch. The
	 * connection is disconnected on every path.
	 */
	public void postPipelineRequest(Writer output) throws IOException {
        
        HttpURLConnection connection = null;
        
        try {
            
        	URL connectionURL=null;
        	
        	// Parse the request XML to check it is well formed
			Builder parser = new Builder(false);
			// Builder(false) is non-validating, so this only checks well-formedness. A
			// ParsingException here is wrapped into an IOException by the outer catch, and nothing
			// is sent.
			parser.build(xmlRequest.toXML(), null);
			
			// The checks run in the order command, query, status, cancel. Each prepare method adds
			// only one of these elements, so exactly one branch matches a prepared request.
			if(xmlRequest.getRootElement().getChildElements("command").size()>0) connectionURL=commandURL;
			else if(xmlRequest.getRootElement().getChildElements("query").size()>0) connectionURL=queryURL;
			else if(xmlRequest.getRootElement().getChildElements("status").size()>0) connectionURL=statusURL;
			else if(xmlRequest.getRootElement().getChildElements("cancel").size()>0) connectionURL=cancelURL;
			
			 // Open a connection to the desired URL.
			try{
				
				// The manual proxy settings are read from ProxyManager on every post, so changes
				// to the settings apply to the next request.
				ProxyManager pm = new ProxyManager();
				if (pm.getProxyType().equals("proxy_type_manual")){
					String proxyHost = pm.getProxyManualSettings().get("proxy_http_host");
					// A port that is not numeric throws NumberFormatException here. That exception
					// falls outside the inner try, so the catch-all below wraps it into an
					// IOException.
					int proxyPort = Integer.parseInt(pm.getProxyManualSettings().get("proxy_http_port"));
					final String proxyUser = pm.getProxyManualSettings().get("proxy_user");
			      	final String proxyPass = pm.getProxyManualSettings().get("proxy_password");
			      try {
					// Authenticator.setDefault is JVM-wide: once a proxy user is set, these
					// credentials answer every later authentication challenge in the process, not
					// only this connection's.
					if (!proxyUser.isEmpty())
					{
			              Authenticator.setDefault(new Authenticator() {
			                  protected PasswordAuthentication getPasswordAuthentication() {
			                      return new PasswordAuthentication(proxyUser, proxyPass.toCharArray());
			                  }
			              });
					}
			      
			          Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
					  connection =(HttpURLConnection)connectionURL.openConnection(proxy);
			      } catch (Exception e){
			    	  // Errors while building the proxy or opening through it are reported on
			    	  // standard output instead of being thrown.
			    	  System.out.println("Could not configure proxy");
			      }
			    }
				else
				{
				    // No manual proxy configured, open the connection directly.
					connection =(HttpURLConnection)connectionURL.openConnection();
				}
	      
	  	      // Specify that we'll be sending or receiving XML.
	          connection.setRequestMethod("POST");
	          // setDoOutput(true) is what allows getOutputStream below to send the request body.
	          connection.setDoOutput(true);
	          connection.setDoInput(true);
	          // Caching is off so that every post reaches the server instead of being answered
	          // from a cache.
	          connection.setUseCaches(false);
	          connection.setAllowUserInteraction(false);
	          // The declared UTF-8 charset matches the encoding of the writer used for the body.
	          connection.setRequestProperty              
	              ("Content-type", "text/xml; charset=UTF-8");
	
	          // Pipe XML out.
	          OutputStream out = connection.getOutputStream();
	          try {
	              // The encoder must use UTF-8 so that the bytes match the Content-type header.
	              Writer writer = new OutputStreamWriter(out, "UTF-8");
	              Reader xmlReader = new StringReader(xmlRequest.toXML());
	              pipe(xmlReader, writer);
	              // Closing the writer flushes the encoder and closes out. The second close in
	              // finally then does no harm.
	              writer.close();
	          }
	          catch (IOException exception) {
	              throw new IOException
	                  ("IOException while posting buffer", exception);
	          }
	          finally {
	              // The finally block releases the request stream even when encoding or piping
	              // fails.
	              if (out != null) out.close();
	          }
	
	          // Pipe XML in.
	          InputStream in = connection.getInputStream();
	          // HttpURLConnection.getInputStream throws IOException for error statuses such as 404
	          // or 500, which lands in the connection-error catch below.
	          try {
	              Reader reader = new InputStreamReader(in, "UTF-8");
	              // The reply is decoded as UTF-8 and copied into the caller's Writer; pipe
	              // flushes it, so buffered callers see the complete reply.
	              pipe(reader, output);
	              reader.close();
	          }
	          catch (IOException exception) {
	              throw new IOException
	                  ("IOException while reading response", exception);
	          }
	          finally {
	              if (in != null) in.close();
	          }
			}
			catch (IOException exception) {
		    	  exception.printStackTrace();
		          // The "while posting buffer" and "while reading response" IOExceptions thrown
		          // above are also caught here. The caller therefore sees messages such as
		          // "Connection error (is server running at <url> ?): java.io.IOException:
		          // IOException while posting buffer".
		          throw new IOException
		              ("Connection error (is server running at " 
		               + connectionURL.toString() + " ?): " + exception);
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception, such as NumberFormatException from the proxy port, is
				// wrapped so the method only throws IOException.
				throw new IOException(e);
			}
      }
      catch (Exception ex) {
    	  ex.printStackTrace();
    	  // An IOException passes through unchanged, which keeps the endpoint message above;
    	  // anything else is wrapped.
    	  throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
      }
      finally {
          // Disconnecting in finally releases the connection whether the post succeeded or failed.
          if (connection != null) connection.disconnect();
      } 
  }
	
	/**
	 * Hashes the text's bytes in the platform default charset, so a non-ASCII password can hash
	 * differently on machines with different defaults. The digest is read as a positive BigInteger
	 * and printed as uppercase hex, zero-padded to 32 digits. A null text throws
	 * NullPointerException.
	 */
	public static String md5Hash(String text) throws NoSuchAlgorithmException  {
		    MessageDigest md5Generator = MessageDigest.getInstance("MD5");
		   
		    md5Generator.update(text.getBytes(Charset.defaultCharset()));
		    // The "032" padding keeps leading zero bytes. A digest starting with 0x0A would
		    // otherwise print as only 31 hex digits.
		    return String.format("%1$032X", new BigInteger(1, md5Generator.digest()));
	}
	    
    /**
     * Copies everything from reader to writer and flushes the writer. Neither side is closed here,
     * so callers stay responsible for closing.
     */
    private static void pipe(Reader reader, Writer writer)
        throws IOException {
        char[] buf = new char[1024];
        int read = 0;
        // The loop ends only when read returns -1 at end of stream. A read of 0 characters simply
        // writes nothing and loops again.
        while ((read = reader.read(buf)) >= 0) {
            writer.write(buf, 0, read);
        }
        writer.flush();
    }
    
    /**
     * Demonstrates the call order, constructor then prepare then post, by sending one ssh command
     * request and printing the reply to standard output.
     */
    public static void main(String[] args) throws IOException, URISyntaxException, NoSuchAlgorithmException{

    		PipelineCommander pc = new PipelineCommander("pipeline.example");
			
			Writer output = new OutputStreamWriter(System.out);	
			
			pc.prepareCommandRequest("demo_user", "xxx", "ls -lh > nueva_lista2.txt", true, "demo.user@mail.example", false);
			pc.postPipelineRequest(output);
			System.out.println("=============\n");
    }
    
}
