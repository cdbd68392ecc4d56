/*
 * Queries a remote HTTP API that maps between protein and gene identifiers, GO terms and enzymes,
 * and turns its JSON replies into strings, lists or small data classes. Each lookup builds a URL
 * from a host, a fixed path and the URL-encoded key, fetches it with doGetRequest or, for batch
 * calls, with a DoPostRequest, and parses the body with Gson into one of the nested response
 * classes. The earlier lookups take their host from getHost, while the later raw methods read the
 * ssh_host preference themselves and return unparsed JSON. The *Instance methods wrap those raw
 * methods, parse their JSON and turn an IOException into null. subject2go chains calls: it reads
 * the GO codes for a subject, then fetches the enzymes for each code and merges them.
 */
package com.calvetro.pipelineCommander;

import com.calvetro.utils.PreferenceManager;
import com.calvetro.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GproApiRequest 
{	
	/**
	 * Runs one subject-to-GO lookup against the live API and prints the four-element result; an
	 * IOException is printed, not rethrown.
	 */
	public static void main(String[] args)
	{		
		try {
			List<String> gi = subject2go("Uncharacterized%2520protein%2520002L");
			
			System.out.println("gi: "+ Arrays.toString(gi.toArray(new String[gi.size()])));
			
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}
	
	// API response objects
	public static class Enzyme {
		/**
		 * Gson fills these fields from JSON keys with exactly these names, so renaming a field
		 * breaks parsing; the same holds for every response class below.
		 */
		public String ecid;
		public String ec_desc;
		public String go;
		
		public String toString(){
			StringBuilder s = new StringBuilder();
			
			s.append("Id: "+ this.ecid + "\n");
			s.append("Description: " + this.ec_desc + "\n");
			s.append("GO: " + this.go );
			
			return s.toString();
		}
		
		/**
		 * Hashing and equality rest on ecid alone, so a HashSet keeps one Enzyme per ecid; an
		 * Enzyme whose ecid is null equals nothing, not even itself.
		 */
		@Override
		public int hashCode() {
			return ecid.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Enzyme && ecid!=null) {
				return this.ecid.equals(((Enzyme) obj).ecid);
			}
			return false;
		}
	}
	
	/**
	 * Mirrors the GO term record returned by getGoDataById; the three int flags arrive as JSON
	 * numbers, and toString shows only name, type and acc.
	 */
	public static class GoData {
		public int id;
		public String name;
		public String term_type;
		public String acc;
		public int is_obsolete;
		public int is_root;
		public int is_relation;
		
		public String toString(){
			StringBuilder s = new StringBuilder();
			
			s.append("Name: "+ this.name + "\n");
			s.append("Term type: " + this.term_type + "\n");
			s.append("Acc: " + this.acc );
			
			return s.toString();
		}
	}
	
	/*
	 * Subject to GO
	 * */
	public static class GoEvidence { // subject
		public String go;
		public String evidence;
		
		public String toString(){
			StringBuilder s = new StringBuilder();
			
			s.append("GO: "+ this.go + "\n");
			s.append("EV: " + this.evidence );
			
			return s.toString();
		}
		
		public int getGoCount(){
			return StringUtils.countMatches(this.go, "GO:");
		}
		
		public List<String> getGoCodes(){
			return getGoCodes(this.go);
		}
		
		/**
		 * Extracts each "GO:" followed by digits, in order of appearance, so "GO:0001; GO:0002;"
		 * gives [GO:0001, GO:0002]; blank input gives an empty list.
		 */
		public static List<String> getGoCodes(String go){			
			List<String> listGoCodes = new ArrayList<String>();
			if(go.trim().isEmpty())
			{
				return listGoCodes;
			}
			
			Pattern pattern = Pattern.compile("GO:\\d+");
			
			Matcher m = pattern.matcher(go);
			int start = 0;
			
			while(start != -1)
			{
				// find(start) resets the matcher and scans from start, and start then moves to the
				// end of the match, so matches never overlap and the loop stops at the first
				// failed search.
				if(m.find(start))
				{
					String match = m.group().trim();
					listGoCodes.add(match);
					start = m.end();
				}else{
					start = -1;
				}
			}
			
			return listGoCodes;
		}
		
		/**
		 * Splits evidence on ';', trims each piece and drops blank ones, so "A; B;" gives [A, B]
		 * and the trailing separator adds nothing.
		 */
		public List<String> getEnzyme(){
			List<String> listEnzymeCodes = new ArrayList<String>();
			if(evidence.trim().isEmpty())
			{
				return listEnzymeCodes;
			}
			
			String[] parts = evidence.split(";");
			
			for(String p: parts)
			{
				if(!p.trim().isEmpty())
				{
					listEnzymeCodes.add(p.trim());
				}
			}
			
			return listEnzymeCodes;
		}
	}
	
	/**
	 * Single-field holders for the one-key JSON objects returned by the lookup endpoints; the
	 * field name must match the JSON key.
	 */
	public static class Gi{
		public String gi;
	}
	
	public static class AccessionSwissprot{
		public String accession_swissprot;
	}
	
	public static class AccessionUniprot{
		public String accession_uniprot;
	}
	
	public static class AccessionGenbank{
		public String accession_genbank;
	}
	
	public static class Go{
		public String go_id;
	}
	
	public static class Interpro{
		public String interpro;
	}
	
	public static class Gene{
		public String gene_name;
	}
	
	/**
	 * Collapses double slashes in the part of an http(s) URL after the scheme.
	 * @param url
	 * @return
	 */
	public static String sanitizeUrl(String url){
		Pattern pattern = Pattern.compile("(http[s]?://)(.+)");
		
		Matcher m = pattern.matcher(url);
		if(m.matches()){
			return m.group(1)+m.group(2).replace("//", "/");
		}
		return url;
	}
	
	
	/**
	 * Because the return value is fixed, every caller of getHost ignores ssh_host, unlike the
	 * later methods that read that preference directly.
	 */
	public static String getHost(){
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		// the configured host is not used; the API host is fixed
		return "http://gpro-api.example";
		
		
	}
	
	/**
	 * Reads the whole response of a GET request as a single string, without line breaks.
	 * @param urlLocation
	 * @return
	 * @throws IOException
	 */
	public static String doGetRequest(String urlLocation) throws IOException{
		// The URL goes through sanitizeUrl first, so doubled slashes from joining host and path
		// are collapsed; openStream can throw IOException before the try, when there is no reader
		// to close yet.
		URL url = new URL(sanitizeUrl(urlLocation));

		// The InputStreamReader has no charset argument, so the platform default charset decodes
		// the body.
		BufferedReader in = new BufferedReader(new InputStreamReader(url
				.openStream()));

		StringBuilder builder = new StringBuilder();
		try {
			String line;
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}
		} finally {
			// Closing in finally releases the stream even when a read fails partway.
			in.close();
		}
		
		return builder.toString();
	}
	
	
	/**
	 * UNIPROT
	 */
	
	/*
	 * UniProt entry to gi -> {"gi":...}
	 * */
	public static String uniprot2gi(String key) throws IOException {
		
		
		// URLEncoder applies form encoding, so a space in key becomes '+' in the path segment and
		// '/' becomes %2F, which keeps the key a single segment.
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/uniprot/to_gi/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Gi sv = gson.fromJson(jsonResponse, Gi.class);	
		
		System.out.println("aqui");
		// Gson returns null for an empty body, and in that case an empty string is returned
		// instead of a gi.
		if(sv!=null)
		return sv.gi;
		return "";
		
	}
	
	/*
	 * UniProt entry to accession swissprot -> {"accession_swissprot":...}
	 * */
	public static String uniprot2AccessionSwissprot(String key) throws IOException {
		
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/uniprot/to_accession_swissprot/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		AccessionSwissprot sv = gson.fromJson(jsonResponse, AccessionSwissprot.class);	
		
		return sv.accession_swissprot;
		
	}
	
	/*
	 * UniProt entry to GO -> [{"go_id":...}, ...]
	 * */
	public static List<String> uniprot2go(String key) throws IOException {
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/uniprot/to_go/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		// The reply must be a JSON array; each element's go_id is copied in response order.
		Go[] sv = gson.fromJson(jsonResponse, Go[].class);	
		
		List<String> listValues = new ArrayList<String>();
		
		for(Go s: sv)
		{
			listValues.add(s.go_id);
		}
		
		return listValues;
	}
	
	/*
	 * UniProt entry to InterPro -> [{"interpro":...}, ...]
	 * */
	public static List<String> uniprot2interpro(String key) throws IOException {
		
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/uniprot/to_interpro/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Interpro[] sv = gson.fromJson(jsonResponse, Interpro[].class);	
		
		List<String> listValues = new ArrayList<String>();
		
		for(Interpro s: sv)
		{
			listValues.add(s.interpro);
		}
		
		return listValues;
	}
	
	/*
	 * UniProt entry to gene name -> [{"gene_name":...}, ...]
	 * */
	public static List<String> uniprot2geneName(String key) throws IOException {
		
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/uniprot/to_gene_name/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Gene[] sv = gson.fromJson(jsonResponse, Gene[].class);	
		
		List<String> listValues = new ArrayList<String>();
		
		for(Gene s: sv)
		{
			listValues.add(s.gene_name);
		}
		
		return listValues;
	}
	
	/**
	 * Gi -> {"accession_swissprot":...}
	 */
	public static String gi2accessionSwissprot(String key) throws IOException {
		
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/gi/to_accession_swissprot/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		AccessionSwissprot sv = gson.fromJson(jsonResponse, AccessionSwissprot.class);	
		
		return sv.accession_swissprot;
		
	}
	
	/**
	 * Gi -> {"accession_uniprot":...}
	 */
	public static String gi2accessionUniprot(String key) throws IOException {
		
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/gi/to_accession_uniprot/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		AccessionUniprot sv = gson.fromJson(jsonResponse, AccessionUniprot.class);	
		
		return sv.accession_uniprot;
		
	}
	
	/**
	 * Gi -> {"gene_name":...}
	 */
	public static String gi2geneName(String key) throws IOException {
		
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/gi/to_gene_name/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		// Unlike uniprot2geneName, this endpoint's reply is parsed as a single object, not as an
		// array.
		Gene sv = gson.fromJson(jsonResponse, Gene.class);	
		
		return sv.gene_name;
		
	}
	
	/**
	 * Gi -> [{"go_id":...}, ...]
	 */
	public static List<String> gi2go(String key) throws IOException {
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/gi/to_go/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Go[] sv = gson.fromJson(jsonResponse, Go[].class);	
		
		List<String> listValues = new ArrayList<String>();
		
		for(Go s: sv)
		{
			listValues.add(s.go_id);
		}
		
		return listValues;
	}
	
	/**
	 * SwissProt -> {"accession_uniprot":...}
	 */
	public static String swissprot2accessionUniprot(String key) throws IOException {
				
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/swissprot/to_accession_uniprot/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		AccessionUniprot sv = gson.fromJson(jsonResponse, AccessionUniprot.class);	
		
		return sv.accession_uniprot;
	}
	
	/**
	 * SwissProt -> {"gi":...}
	 */	
	public static String swissprot2gi(String key) throws IOException {
				
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/swissprot/to_gi/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Gi sv = gson.fromJson(jsonResponse, Gi.class);	
		
		// An empty body makes Gson return null, which this method maps to an empty string.
		if(sv != null)
		{
			return sv.gi;
		}
		
		return "";
	}
	
	/**
	 * SwissProt -> [{"go_id":...}, ...]
	 */
	public static List<String> swissprot2go(String key) throws IOException {
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/swissprot/to_go/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Go[] sv = gson.fromJson(jsonResponse, Go[].class);	
		
		List<String> listValues = new ArrayList<String>();
		
		for(Go s: sv)
		{
			listValues.add(s.go_id);
		}
		
		return listValues;
	}
	
	/**
	 * Gene -> {"accession_genbank":...}
	 */
	public static String gene2accessionGenbank(String key) throws IOException {
				
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/gene/to_accession_genbank/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		AccessionGenbank sv = gson.fromJson(jsonResponse, AccessionGenbank.class);	
		
		return sv.accession_genbank; 
	}
	
	/**
	 * Gene -> {"gi":...}
	 */
	public static String gene2gi(String key) throws IOException {
				
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/gene/to_gi/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Gi sv = gson.fromJson(jsonResponse, Gi.class);	
		
		return sv.gi;
	}
	
	/**
	 * Genbank -> {"gene_name":...}
	 */
	public static String genbank2gene_name(String key) throws IOException {
				
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/genbank/to_gene_name/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Gene sv = gson.fromJson(jsonResponse, Gene.class);	
		
		return sv.gene_name; 
		
	}
	
	/**
	 * Subject -> {"go":"GO:...; GO:...;","evidence":"...; ..."}
	 * Returns the GO count, the GO codes, the evidence and the associated enzyme codes.
	 */
	public static List<String> subject2go(String key) throws IOException {
		
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/subject/to_go/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		GoEvidence sv = gson.fromJson(jsonResponse, GoEvidence.class);	
		
		// Result layout: index 0 holds the GO count as text, 1 the raw go string, 2 the raw
		// evidence and 3 the enzyme codes joined by ';', or an empty string when there are none.
		List<String> listValues = new ArrayList<String>();
		listValues.add(String.valueOf(sv.getGoCount()));
		listValues.add(sv.go);
		listValues.add(sv.evidence);
		
		List<String> goCodes = sv.getGoCodes();
		
		// goCodes is a List, so this call binds to the per-code GET overload that returns a merged
		// Set, not to the Collection overload that POSTs all codes and returns raw JSON.
		Collection<Enzyme> listEnzymes = getEnzymeByGo(goCodes);
		
		if(listEnzymes == null || listEnzymes.isEmpty()){
			listValues.add(""); // no associated enzyme
		}else{
			List<String> listEnzymeCodes = new ArrayList<String>();
			for(Enzyme enzyme: listEnzymes)
			{
				// Blank ecids are skipped and repeats dropped; order follows the HashSet's
				// iteration, not the GO code order, so enzymes E1 and E2 may come out as "E1;E2"
				// or "E2;E1".
				if(!enzyme.ecid.trim().isEmpty() && !listEnzymeCodes.contains(enzyme.ecid))
				{
					listEnzymeCodes.add(enzyme.ecid);
				}
			}
			
			listValues.add(StringUtils.join(listEnzymeCodes, ";"));
		}
		
		return listValues;
	}

	/**
	 * GO -> {"ecid":...,"ec_desc":...,"go":...}
	 */
	public static String go2enzyme(String key) throws IOException {
				
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/go/to_enzyme/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		Enzyme sv = gson.fromJson(jsonResponse, Enzyme.class);	
		
		// The result is the ecid and its description joined by ':'.
		return sv.ecid+ ":" + sv.ec_desc; 
	}
	
	/**
	 * GO -> {"accession_swissprot":"...;..."}
	 */
	public static String go2accessionSwissprot(String key) throws IOException {
				
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/go/to_accession_swissprot/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		AccessionSwissprot sv = gson.fromJson(jsonResponse, AccessionSwissprot.class);	
		
		return sv.accession_swissprot; 
	}
	
	/**
	 * GO -> {"accession_uniprot":...}
	 */
	public static String go2accessionUniprot(String key) throws IOException {
				
		String url = getHost()+ "/gpro/GPRO_API_V5/public/index.php/go/to_accession_uniprot/" + URLEncoder.encode(key, "UTF-8");
		String jsonResponse = doGetRequest(url);
		
		Gson gson = new Gson();
		AccessionUniprot sv = gson.fromJson(jsonResponse, AccessionUniprot.class);	
		
		return sv.accession_uniprot; 
	}
	
	public static String getAccessionSwissprotByGi(String key) throws IOException {
		
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		String url = host+ "/gpro/GPRO_API_V5/public/index.php/gi/to_accession_swissprot/" + URLEncoder.encode(key, "UTF-8");
		
		return doGetRequest(url);
		
	}
	
	public static String getEnzymeByGo(String goCode) throws IOException {
		
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		// The JSON returned here is an array of Enzyme objects, which getEnzymeInstanceByGo
		// parses.
		String url = host + "/gpro/GPRO_API_V5/public/index.php/enzyme/get_by_go/" + URLEncoder.encode(goCode, "UTF-8");
		
		return doGetRequest(url);
		
	}
	
	/**
	 * Adds each code under the repeated name gos[], so a single POST covers the whole collection
	 * and the reply is a JSON array of enzymes.
	 */
	public static String getEnzymeByGo(Collection<String> goCodes) throws IOException {
		
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		String url = host + "/gpro/GPRO_API_V5/public/index.php/enzyme/get_by_gos";
		
		DoPostRequest postRequest = new DoPostRequest();
		postRequest.setURL(url);
		
		for(String go: goCodes)
		{
			postRequest.addParamters("gos[]", go);
		}
		
		return postRequest.doPost();
	}	
	
	/**
	 * Collects the distinct enzymes associated with each GO code, one request per code.
	 */
	public static Collection<Enzyme> getEnzymeByGo(List<String> listGoCodes){
		
		// The HashSet, keyed on ecid, merges duplicates across codes; a code whose request fails
		// yields null and is skipped, so the result may be partial but is never null.
		Set<Enzyme> listEnzymes = new HashSet<Enzyme>();
		
		for(String goCode: listGoCodes)
		{
			List<Enzyme> enzymeSubList = getEnzymeInstanceByGo(goCode);
			if(enzymeSubList!=null)
			{
				listEnzymes.addAll(enzymeSubList);
			}
		}
		
		return listEnzymes;
	}
	
	/**
	 * SwissProt accession -> {"go":"GO:...; GO:...;","evidence":"...; ..."}
	 */
	public static String getGoBySwissprotAccession(String swissprotAccession) throws IOException {
		
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		// The reply is shaped like GoEvidence, which getGoBySwissprotAccessionInstance parses.
		String url = host + "/gpro/GPRO_API_V5/public/index.php/go/get_by_swissprot_accession/" + URLEncoder.encode(swissprotAccession, "UTF-8");
		
		return doGetRequest(url);
	}
	
	/**
	 * POST with one "accessions[]" parameter per accession.
	 */
	public static String getGoBySwissprotAccession(List<String> swissprotAccessions) throws IOException {
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		String url = host + "/gpro/GPRO_API_V5/public/index.php/go/get_by_swissprot_accessions";
		DoPostRequest postRequest = new DoPostRequest();
		postRequest.setURL(url);
		
		for(String accession: swissprotAccessions)
		{
			// One accessions[] entry per accession; the reply is parsed as a JSON array of
			// GoEvidence by the List overload of getGoBySwissprotAccessionInstance.
			postRequest.addParamters("accessions[]", accession);
		}
		
		return postRequest.doPost();
	}
	
	/**
	 * Description -> {"go":"GO:...; GO:...;","evidence":"...; ..."}
	 */
	public static String getGoByDescription(String description) throws IOException {
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		// The reply has the go and evidence keys that GoEvidence mirrors.
		String url = host + "/gpro/GPRO_API_V5/public/index.php/go/get_by_description/" + URLEncoder.encode(description, "UTF-8");
		
		return doGetRequest(url);
	}
	
	/**
	 * POST with one "descriptions[]" parameter per description.
	 */
	public static String getGoByDescription(List<String> descriptions) throws IOException {
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		String url = host + "/gpro/GPRO_API_V5/public/index.php/go/get_by_descriptions";
		DoPostRequest postRequest = new DoPostRequest();
		postRequest.setURL(url);
		
		for(String description: descriptions)
		{
			// One descriptions[] entry per description, all sent in a single POST.
			postRequest.addParamters("descriptions[]", description);
		}
		
		return postRequest.doPost();
	}

	/**
	 * GO id -> {"id":...,"name":...,"term_type":...,"acc":...,"is_obsolete":...,"is_root":...,"is_relation":...}
	 */	
	public static String getGoDataById(String goId) throws IOException {
		String host = PreferenceManager.getInstance().get("ssh_host", "http://gpro-api.example");
		if(!host.startsWith("http://")){
			host = "http://"+host;
		}
		
		String url = host + "/gpro/GPRO_API_V5/public/index.php/go/get_go_data/" + URLEncoder.encode(goId, "UTF-8");
		
		return doGetRequest(url);
	}
	
	/**
	 * An IOException yields null without any logging; a malformed body still throws Gson's runtime
	 * exception to the caller.
	 */
	public static GoData getGoDataByIdInstance(String goId){
		try
		{
			String response = getGoDataById(goId);
			
			Gson gson = new Gson();
			return gson.fromJson(response, GoData.class);
		}catch(IOException ioe){
			return null;
		}
	}
	
	/**
	 * Only IOException becomes null; a parse failure propagates.
	 */
	public static GoEvidence getGoByDescriptionInstance(String description){
		try
		{
			String response = getGoByDescription(description);
			
			Gson gson = new Gson();
			return gson.fromJson(response, GoEvidence.class);
		}catch(IOException ioe){
			return null;
		}
	}
	
	/**
	 * Besides IOException, this overload catches every other Exception, such as a JSON parse
	 * failure, prints it and returns null.
	 */
	public static List<GoEvidence> getGoByDescriptionInstance(List<String> descriptions){
		try
		{
			String response = getGoByDescription(descriptions);
			
			Gson gson = new Gson();
			// The TypeToken subclass carries the generic List<GoEvidence> type to Gson, which a
			// plain class literal cannot express.
			return gson.fromJson(response, new TypeToken<List<GoEvidence>>(){}.getType());
		}catch(IOException ioe){
			ioe.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * IOException is printed and becomes null; a parse failure propagates.
	 */
	public static GoEvidence getGoBySwissprotAccessionInstance(String swissprotAccession){
		
		try
		{
			String response = getGoBySwissprotAccession(swissprotAccession);
			
			Gson gson = new Gson();
			return gson.fromJson(response, GoEvidence.class);	
			
		}catch(IOException ioe){
			ioe.printStackTrace();
			return null;
		}
		
	}
	
	public static List<GoEvidence> getGoBySwissprotAccessionInstance(List<String> swissprotAccessions){
		
		try
		{
			String response = getGoBySwissprotAccession(swissprotAccessions);
			
			Gson gson = new Gson();
			return gson.fromJson(response, new TypeToken<List<GoEvidence>>(){}.getType());	
			
		}catch(IOException ioe){
			ioe.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Returns null on IOException, and getEnzymeByGo(List) relies on that null to skip the failed
	 * code.
	 */
	public static List<Enzyme> getEnzymeInstanceByGo(String goCode){
		
		try
		{
			String response = getEnzymeByGo(goCode);
			
			Gson gson = new Gson();
			return gson.fromJson(response, new TypeToken<List<Enzyme>>(){}.getType());	
			
		}catch(IOException ioe){
			ioe.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Batch form: one POST for all the codes, parsed as a JSON array of Enzyme, with null on
	 * IOException.
	 */
	public static List<Enzyme> getEnzymeInstanceByGo(Collection<String> goCodes){
		try
		{
			String response = getEnzymeByGo(goCodes);
			
			Gson gson = new Gson();
			return gson.fromJson(response, new TypeToken<List<Enzyme>>(){}.getType());	
			
		}catch(IOException ioe){
			ioe.printStackTrace();
			return null;
		}
	}
}
